package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to handleActionTwo on the wrapped handler.
 */
public class ActionHandlerTwoAdapter implements ActionListener {
	private ActionHandlerTwo handler;
	
	public ActionHandlerTwoAdapter( ActionHandlerTwo handler ) {
		this.handler = handler;
	}
	
	public void actionPerformed( ActionEvent a ) {
		
		handler.handleActionTwo( a );
		
	}
}
