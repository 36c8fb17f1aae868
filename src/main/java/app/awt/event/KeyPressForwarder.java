/*
 * Passes key-pressed events to a KeyPressHandler; typed and released events fall through to
 * KeyAdapter's empty methods and are dropped.
 */
package app.awt.event;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class KeyPressForwarder extends KeyAdapter implements KeyListener
{
  private KeyPressHandler keyHandler = null;

  public KeyPressForwarder(KeyPressHandler keyHandler)
  {
    this.keyHandler = keyHandler;
  }

  public void keyPressed(KeyEvent e)
  {
    this.keyHandler.handleKeyPress(e);
  }
}
