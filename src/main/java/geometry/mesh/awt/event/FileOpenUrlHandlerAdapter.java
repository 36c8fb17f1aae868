package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to handleFileOpenUrl on the wrapped handler.
 */
public class FileOpenUrlHandlerAdapter implements ActionListener {
	private FileOpenUrlHandler handler;
	
	public FileOpenUrlHandlerAdapter( FileOpenUrlHandler handler ) {
		this.handler = handler;
	}
	
	public void actionPerformed( ActionEvent a ) {
		
		handler.handleFileOpenUrl( a );
		
	}
}
