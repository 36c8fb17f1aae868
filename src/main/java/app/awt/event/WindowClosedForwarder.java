/*
 * Passes window-closed events, raised after the window is disposed, to a WindowClosedHandler;
 * other window events fall through to WindowAdapter's empty methods.
 */
package app.awt.event;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class WindowClosedForwarder extends WindowAdapter implements WindowListener
{
  private WindowClosedHandler closedHandler = null;

  public WindowClosedForwarder(WindowClosedHandler closedHandler)
  {
    this.closedHandler = closedHandler;
  }

  public void windowClosed(WindowEvent e)
  {
    this.closedHandler.handleWindowClosed(e);
  }
}
