package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Receives action events passed on by ActionHandlerTwoAdapter.
 */
public interface ActionHandlerTwo extends EventListener {
	
	public void handleActionTwo( ActionEvent a );
}
