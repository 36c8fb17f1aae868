package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to handleHelpAbout on the wrapped handler.
 */
public class HelpAboutHandlerAdapter implements ActionListener {
	private HelpAboutHandler handler;
	
	public HelpAboutHandlerAdapter( HelpAboutHandler handler ) {
		this.handler = handler;
	}
	
	public void actionPerformed( ActionEvent a ) {
		
		handler.handleHelpAbout( a );
		
	}
}
