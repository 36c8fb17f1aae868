/*
 * Callback that receives item events passed on by ItemDeselectForwarder.
 */
package app.awt.event;

import java.awt.event.ItemEvent;
import java.util.EventListener;

public interface ItemDeselectHandler extends EventListener
{
  public void handleItemDeselect(ItemEvent e);
}
