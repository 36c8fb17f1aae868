package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Receives action events passed on by ActionHandlerTenAdapter.
 */
public interface ActionHandlerTen extends EventListener {
	
	public void handleActionTen( ActionEvent a );
}
