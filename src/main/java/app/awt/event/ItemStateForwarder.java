/*
 * Adapts an item listener into an ItemStateHandler callback, passing every item event unchanged to
 * the stored handler.
 */
package app.awt.event;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ItemStateForwarder implements ItemListener
{
  private ItemStateHandler stateHandler = null;

  public ItemStateForwarder(ItemStateHandler stateHandler)
  {
    this.stateHandler = stateHandler;
  }

  public void itemStateChanged(ItemEvent e)
  {
    this.stateHandler.handleItemState(e);
  }
}
