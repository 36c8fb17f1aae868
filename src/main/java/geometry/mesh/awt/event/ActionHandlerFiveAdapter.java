package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to handleActionFive on the wrapped handler.
 */
public class ActionHandlerFiveAdapter implements ActionListener {
	private ActionHandlerFive handler;
	
	public ActionHandlerFiveAdapter( ActionHandlerFive handler ) {
		this.handler = handler;
	}
	
	public void actionPerformed( ActionEvent a ) {
		
		handler.handleActionFive( a );
		
	}
}
