/*
 * Callback that receives key-pressed events from KeyPressForwarder.
 */
package app.awt.event;

import java.awt.event.KeyEvent;
import java.util.EventListener;

public interface KeyPressHandler extends EventListener
{
  public void handleKeyPress(KeyEvent e);
}
