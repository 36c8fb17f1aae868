package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Receives action events passed on by FileSaveQuakeMapHandlerAdapter.
 */
public interface FileSaveQuakeMapHandler extends EventListener {
	
	public void handleFileSaveQuakeMap( ActionEvent a );
}
