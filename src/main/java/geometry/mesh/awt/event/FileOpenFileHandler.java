package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Receives action events passed on by FileOpenFileHandlerAdapter.
 */
public interface FileOpenFileHandler extends EventListener {
	
	public void handleFileOpenFile( ActionEvent a );
}
