/*
 * Callback that receives item events passed on by ItemCheckForwarder.
 */
package app.awt.event;

import java.awt.event.ItemEvent;
import java.util.EventListener;

public interface ItemCheckHandler extends EventListener
{
  public void handleItemCheck(ItemEvent e);
}
