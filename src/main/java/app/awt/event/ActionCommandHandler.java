/*
 * Callback that receives action events passed on by ActionCommandForwarder.
 */
package app.awt.event;

import java.awt.event.ActionEvent;
import java.util.EventListener;

public interface ActionCommandHandler extends EventListener
{
  public void handleActionCommand(ActionEvent e);
}
