package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Receives action events passed on by FileOpenUrlHandlerAdapter.
 */
public interface FileOpenUrlHandler extends EventListener {
	
	public void handleFileOpenUrl( ActionEvent a );
}
