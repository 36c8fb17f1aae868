/*
 * Callback that receives action events passed on by ActionTriggerForwarder.
 */
package app.awt.event;

import java.awt.event.ActionEvent;
import java.util.EventListener;

public interface ActionTriggerHandler extends EventListener
{
  public void handleActionTrigger(ActionEvent e);
}
