/*
 * Adapts an item listener into an ItemChangeHandler callback, passing every item event, selected
 * or deselected, unchanged to the stored handler.
 */
package app.awt.event;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ItemChangeForwarder implements ItemListener
{
  private ItemChangeHandler changeHandler = null;

  public ItemChangeForwarder(ItemChangeHandler changeHandler)
  {
    this.changeHandler = changeHandler;
  }

  public void itemStateChanged(ItemEvent e)
  {
    this.changeHandler.handleItemChange(e);
  }
}
