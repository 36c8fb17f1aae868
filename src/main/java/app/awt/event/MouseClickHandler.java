/*
 * Callback that receives mouse-click events from MouseClickForwarder.
 */
package app.awt.event;

import java.awt.event.MouseEvent;
import java.util.EventListener;

public interface MouseClickHandler extends EventListener
{
  public void handleMouseClick(MouseEvent e);
}
