package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Receives action events passed on by FileNewHandlerAdapter.
 */
public interface FileNewHandler extends EventListener {
	
	public void handleFileNew( ActionEvent a );
}
