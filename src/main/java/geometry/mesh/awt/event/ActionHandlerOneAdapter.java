package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to handleActionOne on the wrapped handler.
 */
public class ActionHandlerOneAdapter implements ActionListener {
	private ActionHandlerOne handler;
	
	public ActionHandlerOneAdapter( ActionHandlerOne handler ) {
		this.handler = handler;
	}
	
	public void actionPerformed( ActionEvent a ) {
		
		handler.handleActionOne( a );
		
	}
}
