package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to handleFileSaveQuakeMap on the wrapped handler.
 */
public class FileSaveQuakeMapHandlerAdapter implements ActionListener {
	private FileSaveQuakeMapHandler handler;
	
	public FileSaveQuakeMapHandlerAdapter( FileSaveQuakeMapHandler handler ) {
		this.handler = handler;
	}
	
	public void actionPerformed( ActionEvent a ) {
		
		handler.handleFileSaveQuakeMap( a );
		
	}
}
