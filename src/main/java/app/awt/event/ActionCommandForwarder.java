/*
 * Adapts an action listener into an ActionCommandHandler callback by passing each action event
 * unchanged to the handler given at construction.
 */
package app.awt.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ActionCommandForwarder implements ActionListener
{
  private ActionCommandHandler commandHandler = null;

  public ActionCommandForwarder(ActionCommandHandler commandHandler)
  {
    this.commandHandler = commandHandler;
  }

  public void actionPerformed(ActionEvent e)
  {
    this.commandHandler.handleActionCommand(e);
  }
}
