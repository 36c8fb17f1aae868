package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Receives action events passed on by ActionHandlerSevenAdapter.
 */
public interface ActionHandlerSeven extends EventListener {
	
	public void handleActionSeven( ActionEvent a );
}
