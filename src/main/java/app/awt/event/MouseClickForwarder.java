/*
 * Passes mouse-click events to a MouseClickHandler; press, release, enter and exit fall through to
 * MouseAdapter's empty methods and are dropped.
 */
package app.awt.event;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class MouseClickForwarder extends MouseAdapter implements MouseListener
{
  private MouseClickHandler clickHandler = null;

  public MouseClickForwarder(MouseClickHandler clickHandler)
  {
    this.clickHandler = clickHandler;
  }

  public void mouseClicked(MouseEvent e)
  {
    this.clickHandler.handleMouseClick(e);
  }
}
