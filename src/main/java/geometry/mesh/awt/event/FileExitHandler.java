package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Receives action events passed on by FileExitHandlerAdapter.
 */
public interface FileExitHandler extends EventListener {
	
	public void handleFileExit( ActionEvent a );
}
