package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to handleActionThree on the wrapped handler.
 */
public class ActionHandlerThreeAdapter implements ActionListener {
	private ActionHandlerThree handler;
	
	public ActionHandlerThreeAdapter( ActionHandlerThree handler ) {
		this.handler = handler;
	}
	
	public void actionPerformed( ActionEvent a ) {
		
		handler.handleActionThree( a );
		
	}
}
