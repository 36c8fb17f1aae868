/*
 * Callback that receives action events passed on by ActionPerformForwarder.
 */
package app.awt.event;

import java.awt.event.ActionEvent;
import java.util.EventListener;

public interface ActionPerformHandler extends EventListener
{
  public void handleActionPerform(ActionEvent e);
}
