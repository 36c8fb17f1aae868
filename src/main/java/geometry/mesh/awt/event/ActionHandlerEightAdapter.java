package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to handleActionEight on the wrapped handler.
 */
public class ActionHandlerEightAdapter implements ActionListener {
	private ActionHandlerEight handler;
	
	public ActionHandlerEightAdapter( ActionHandlerEight handler ) {
		this.handler = handler;
	}
	
	public void actionPerformed( ActionEvent a ) {
		
		handler.handleActionEight( a );
		
	}
}
