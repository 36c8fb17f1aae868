/*
 * Passes window-closing events, raised when a close is requested, to a WindowCloseHandler; other
 * window events fall through to WindowAdapter's empty methods.
 */
package app.awt.event;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class WindowCloseForwarder extends WindowAdapter implements WindowListener
{
  private WindowCloseHandler closeHandler = null;

  public WindowCloseForwarder(WindowCloseHandler closeHandler)
  {
    this.closeHandler = closeHandler;
  }

  public void windowClosing(WindowEvent e)
  {
    this.closeHandler.handleWindowClose(e);
  }
}
