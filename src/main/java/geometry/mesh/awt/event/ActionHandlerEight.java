package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Receives action events passed on by ActionHandlerEightAdapter.
 */
public interface ActionHandlerEight extends EventListener {
	
	public void handleActionEight( ActionEvent a );
}
