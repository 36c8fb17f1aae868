package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to handleFileNew on the wrapped handler.
 */
public class FileNewHandlerAdapter implements ActionListener {
	private FileNewHandler handler;
	
	public FileNewHandlerAdapter( FileNewHandler handler ) {
		this.handler = handler;
	}
	
	public void actionPerformed( ActionEvent a ) {
		
		handler.handleFileNew( a );
		
	}
}
