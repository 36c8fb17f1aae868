/*
 * Callback that receives item events passed on by ItemToggleForwarder.
 */
package app.awt.event;

import java.awt.event.ItemEvent;
import java.util.EventListener;

public interface ItemToggleHandler extends EventListener
{
  public void handleItemToggle(ItemEvent e);
}
