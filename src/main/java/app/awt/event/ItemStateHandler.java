/*
 * Callback that receives item events passed on by ItemStateForwarder.
 */
package app.awt.event;

import java.awt.event.ItemEvent;
import java.util.EventListener;

public interface ItemStateHandler extends EventListener
{
  public void handleItemState(ItemEvent e);
}
