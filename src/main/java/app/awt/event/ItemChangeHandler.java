/*
 * Callback that receives item events passed on by ItemChangeForwarder.
 */
package app.awt.event;

import java.awt.event.ItemEvent;
import java.util.EventListener;

public interface ItemChangeHandler extends EventListener
{
  public void handleItemChange(ItemEvent e);
}
