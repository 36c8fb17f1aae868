package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to handleFileOpenData on the wrapped handler.
 */
public class FileOpenDataHandlerAdapter implements ActionListener {
	private FileOpenDataHandler handler;
	
	public FileOpenDataHandlerAdapter( FileOpenDataHandler handler ) {
		this.handler = handler;
	}
	
	public void actionPerformed( ActionEvent a ) {
		
		handler.handleFileOpenData( a );
		
	}
}
