/*
 * Callback that receives mouse-moved events from MouseMoveForwarder, not drags.
 */
package app.awt.event;

import java.awt.event.MouseEvent;
import java.util.EventListener;

public interface MouseMoveHandler extends EventListener
{
  public void handleMouseMove(MouseEvent e);
}
