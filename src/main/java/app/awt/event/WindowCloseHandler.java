/*
 * Callback that receives closing requests from WindowCloseForwarder, before disposal.
 */
package app.awt.event;

import java.awt.event.WindowEvent;
import java.util.EventListener;

public interface WindowCloseHandler extends EventListener
{
  public void handleWindowClose(WindowEvent e);
}
