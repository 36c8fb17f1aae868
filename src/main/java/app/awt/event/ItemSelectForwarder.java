/*
 * Adapts an item listener into an ItemSelectHandler callback; every item event is passed on,
 * including deselections, since the state is not checked.
 */
package app.awt.event;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ItemSelectForwarder implements ItemListener
{
  private ItemSelectHandler selectHandler = null;

  public ItemSelectForwarder(ItemSelectHandler selectHandler)
  {
    this.selectHandler = selectHandler;
  }

  public void itemStateChanged(ItemEvent e)
  {
    this.selectHandler.handleItemSelect(e);
  }
}
