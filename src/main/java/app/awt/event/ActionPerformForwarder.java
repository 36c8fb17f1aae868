/*
 * Adapts an action listener into an ActionPerformHandler callback by passing each action event
 * unchanged to the handler given at construction.
 */
package app.awt.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionPerformForwarder implements ActionListener
{
  private ActionPerformHandler performHandler = null;

  public ActionPerformForwarder(ActionPerformHandler performHandler)
  {
    this.performHandler = performHandler;
  }

  public void actionPerformed(ActionEvent e)
  {
    this.performHandler.handleActionPerform(e);
  }
}
