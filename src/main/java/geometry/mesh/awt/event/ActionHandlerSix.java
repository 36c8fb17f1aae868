package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Receives action events passed on by ActionHandlerSixAdapter.
 */
public interface ActionHandlerSix extends EventListener {
	
	public void handleActionSix( ActionEvent a );
}
