package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to handleFileExit on the wrapped handler.
 */
public class FileExitHandlerAdapter implements ActionListener {
	private FileExitHandler handler;
	
	public FileExitHandlerAdapter( FileExitHandler handler ) {
		this.handler = handler;
	}
	
	public void actionPerformed( ActionEvent a ) {
		
		handler.handleFileExit( a );
		
	}
}
