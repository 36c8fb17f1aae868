package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to handleHelpContents on the wrapped handler.
 */
public class HelpContentsHandlerAdapter implements ActionListener {
	private HelpContentsHandler handler;
	
	public HelpContentsHandlerAdapter( HelpContentsHandler handler ) {
		this.handler = handler;
	}
	
	public void actionPerformed( ActionEvent a ) {
		
		handler.handleHelpContents( a );
		
	}
}
