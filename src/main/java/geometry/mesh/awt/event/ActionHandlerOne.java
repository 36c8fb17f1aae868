package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Receives action events passed on by ActionHandlerOneAdapter.
 */
public interface ActionHandlerOne extends EventListener {
	
	public void handleActionOne( ActionEvent a );
}
