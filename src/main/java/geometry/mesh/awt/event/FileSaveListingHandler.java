package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Receives action events passed on by FileSaveListingHandlerAdapter.
 */
public interface FileSaveListingHandler extends EventListener {
	
	public void handleFileSaveListing( ActionEvent a );
}
