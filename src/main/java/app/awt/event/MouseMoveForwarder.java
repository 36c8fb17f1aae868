/*
 * Passes mouse-moved events to a MouseMoveHandler; drag events fall through to
 * MouseMotionAdapter's empty method, so movement with a button held is not reported.
 */
package app.awt.event;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;

public class MouseMoveForwarder extends MouseMotionAdapter implements MouseMotionListener
{
  private MouseMoveHandler moveHandler = null;

  public MouseMoveForwarder(MouseMoveHandler moveHandler)
  {
    this.moveHandler = moveHandler;
  }

  public void mouseMoved(MouseEvent e)
  {
    this.moveHandler.handleMouseMove(e);
  }
}
