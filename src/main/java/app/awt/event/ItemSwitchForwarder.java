/*
 * Adapts an item listener into an ItemSwitchHandler callback, passing every item event, selected
 * or deselected, unchanged to the stored handler.
 */
package app.awt.event;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ItemSwitchForwarder implements ItemListener
{
  private ItemSwitchHandler switchHandler = null;

  public ItemSwitchForwarder(ItemSwitchHandler switchHandler)
  {
    this.switchHandler = switchHandler;
  }

  public void itemStateChanged(ItemEvent e)
  {
    this.switchHandler.handleItemSwitch(e);
  }
}
