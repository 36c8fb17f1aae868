/*
 * Callback that receives action events passed on by ActionHandlerForwarder.
 */
package app.awt.event;

import java.awt.event.ActionEvent;
import java.util.EventListener;

public interface ActionHandler extends EventListener
{
  public void handleAction(ActionEvent e);
}
