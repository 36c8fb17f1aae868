/*
 * Adapts an item listener into an ItemFocusHandler callback, passing every item event unchanged to
 * the stored handler.
 */
package app.awt.event;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ItemFocusForwarder implements ItemListener
{
  private ItemFocusHandler focusHandler = null;

  public ItemFocusForwarder(ItemFocusHandler focusHandler)
  {
    this.focusHandler = focusHandler;
  }

  public void itemStateChanged(ItemEvent e)
  {
    this.focusHandler.handleItemFocus(e);
  }
}
