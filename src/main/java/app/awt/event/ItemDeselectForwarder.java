/*
 * Adapts an item listener into an ItemDeselectHandler callback; every item event is passed on,
 * including selections, since the state is not checked.
 */
package app.awt.event;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ItemDeselectForwarder implements ItemListener
{
  private ItemDeselectHandler deselectHandler = null;

  public ItemDeselectForwarder(ItemDeselectHandler deselectHandler)
  {
    this.deselectHandler = deselectHandler;
  }

  public void itemStateChanged(ItemEvent e)
  {
    this.deselectHandler.handleItemDeselect(e);
  }
}
