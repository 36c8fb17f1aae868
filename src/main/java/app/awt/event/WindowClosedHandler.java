/*
 * Callback that receives window-closed events from WindowClosedForwarder, after disposal.
 */
package app.awt.event;

import java.awt.event.WindowEvent;
import java.util.EventListener;

public interface WindowClosedHandler extends EventListener
{
  public void handleWindowClosed(WindowEvent e);
}
