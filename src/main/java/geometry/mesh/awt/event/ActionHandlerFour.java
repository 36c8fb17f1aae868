package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Receives action events passed on by ActionHandlerFourAdapter.
 */
public interface ActionHandlerFour extends EventListener {
	
	public void handleActionFour( ActionEvent a );
}
