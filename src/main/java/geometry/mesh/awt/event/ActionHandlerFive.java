package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Receives action events passed on by ActionHandlerFiveAdapter.
 */
public interface ActionHandlerFive extends EventListener {
	
	public void handleActionFive( ActionEvent a );
}
