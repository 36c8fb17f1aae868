package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Receives action events passed on by ActionHandlerThreeAdapter.
 */
public interface ActionHandlerThree extends EventListener {
	
	public void handleActionThree( ActionEvent a );
}
