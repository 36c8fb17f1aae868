/*
 * Adapts an item listener into an ItemCheckHandler callback, passing every item event unchanged,
 * without filtering by state.
 */
package app.awt.event;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ItemCheckForwarder implements ItemListener
{
  private ItemCheckHandler checkHandler = null;

  public ItemCheckForwarder(ItemCheckHandler checkHandler)
  {
    this.checkHandler = checkHandler;
  }

  public void itemStateChanged(ItemEvent e)
  {
    this.checkHandler.handleItemCheck(e);
  }
}
