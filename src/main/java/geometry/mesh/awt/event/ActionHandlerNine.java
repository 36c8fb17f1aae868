package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Receives action events passed on by ActionHandlerNineAdapter.
 */
public interface ActionHandlerNine extends EventListener {
	
	public void handleActionNine( ActionEvent a );
}
