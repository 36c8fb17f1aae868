package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Receives action events passed on by FileSaveTrianglesHandlerAdapter.
 */
public interface FileSaveTrianglesHandler extends EventListener {
	
	public void handleFileSaveTriangles( ActionEvent a );
}
