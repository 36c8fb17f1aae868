package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Receives action events passed on by FileOpenDataHandlerAdapter.
 */
public interface FileOpenDataHandler extends EventListener {
	
	public void handleFileOpenData( ActionEvent a );
}
