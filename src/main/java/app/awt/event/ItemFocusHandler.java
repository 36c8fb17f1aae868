/*
 * Callback that receives item events passed on by ItemFocusForwarder.
 */
package app.awt.event;

import java.awt.event.ItemEvent;
import java.util.EventListener;

public interface ItemFocusHandler extends EventListener
{
  public void handleItemFocus(ItemEvent e);
}
