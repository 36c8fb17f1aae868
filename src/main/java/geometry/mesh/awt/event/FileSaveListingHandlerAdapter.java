package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to handleFileSaveListing on the wrapped handler.
 */
public class FileSaveListingHandlerAdapter implements ActionListener {
	private FileSaveListingHandler handler;
	
	public FileSaveListingHandlerAdapter( FileSaveListingHandler handler ) {
		this.handler = handler;
	}
	
	public void actionPerformed( ActionEvent a ) {
		
		handler.handleFileSaveListing( a );
		
	}
}
