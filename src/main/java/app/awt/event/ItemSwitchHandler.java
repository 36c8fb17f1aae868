/*
 * Callback that receives item events passed on by ItemSwitchForwarder.
 */
package app.awt.event;

import java.awt.event.ItemEvent;
import java.util.EventListener;

public interface ItemSwitchHandler extends EventListener
{
  public void handleItemSwitch(ItemEvent e);
}
