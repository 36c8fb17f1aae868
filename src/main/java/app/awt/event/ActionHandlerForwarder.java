/*
 * Adapts an action listener into an ActionHandler callback by passing each action event unchanged
 * to the handler given at construction.
 */
package app.awt.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionHandlerForwarder implements ActionListener
{
  private ActionHandler actionHandler = null;

  public ActionHandlerForwarder(ActionHandler actionHandler)
  {
    this.actionHandler = actionHandler;
  }

  public void actionPerformed(ActionEvent e)
  {
    this.actionHandler.handleAction(e);
  }
}
