package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to handleFileSaveTriangles on the wrapped handler.
 */
public class FileSaveTrianglesHandlerAdapter implements ActionListener {
	private FileSaveTrianglesHandler handler;
	
	public FileSaveTrianglesHandlerAdapter( FileSaveTrianglesHandler handler ) {
		this.handler = handler;
	}
	
	public void actionPerformed( ActionEvent a ) {
		
		handler.handleFileSaveTriangles( a );
		
	}
}
