/*
 * Adapts an item listener into an ItemToggleHandler callback, passing every item event, selected
 * or deselected, unchanged to the stored handler.
 */
package app.awt.event;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ItemToggleForwarder implements ItemListener
{
  private ItemToggleHandler toggleHandler = null;

  public ItemToggleForwarder(ItemToggleHandler toggleHandler)
  {
    this.toggleHandler = toggleHandler;
  }

  public void itemStateChanged(ItemEvent e)
  {
    this.toggleHandler.handleItemToggle(e);
  }
}
