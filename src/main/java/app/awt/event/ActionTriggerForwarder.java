/*
 * Adapts an action listener into an ActionTriggerHandler callback by passing each action event
 * unchanged to the handler given at construction.
 */
package app.awt.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionTriggerForwarder implements ActionListener
{
  private ActionTriggerHandler triggerHandler = null;

  public ActionTriggerForwarder(ActionTriggerHandler triggerHandler)
  {
    this.triggerHandler = triggerHandler;
  }

  public void actionPerformed(ActionEvent e)
  {
    this.triggerHandler.handleActionTrigger(e);
  }
}
