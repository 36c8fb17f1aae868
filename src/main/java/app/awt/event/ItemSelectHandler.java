/*
 * Callback that receives item events passed on by ItemSelectForwarder.
 */
package app.awt.event;

import java.awt.event.ItemEvent;
import java.util.EventListener;

public interface ItemSelectHandler extends EventListener
{
  public void handleItemSelect(ItemEvent e);
}
