package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to handleActionFour on the wrapped handler.
 */
public class ActionHandlerFourAdapter implements ActionListener {
	private ActionHandlerFour handler;
	
	public ActionHandlerFourAdapter( ActionHandlerFour handler ) {
		this.handler = handler;
	}
	
	public void actionPerformed( ActionEvent a ) {
		
		handler.handleActionFour( a );
		
	}
}
