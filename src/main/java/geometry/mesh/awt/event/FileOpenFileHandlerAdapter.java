package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to handleFileOpenFile on the wrapped handler.
 */
public class FileOpenFileHandlerAdapter implements ActionListener {
	private FileOpenFileHandler handler;
	
	public FileOpenFileHandlerAdapter( FileOpenFileHandler handler ) {
		this.handler = handler;
	}
	
	public void actionPerformed( ActionEvent a ) {
		
		handler.handleFileOpenFile( a );
		
	}
}
