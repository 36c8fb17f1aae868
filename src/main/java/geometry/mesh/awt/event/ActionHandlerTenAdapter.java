package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to handleActionTen on the wrapped handler.
 */
public class ActionHandlerTenAdapter implements ActionListener {
	private ActionHandlerTen handler;
	
	public ActionHandlerTenAdapter( ActionHandlerTen handler ) {
		this.handler = handler;
	}
	
	public void actionPerformed( ActionEvent a ) {
		
		handler.handleActionTen( a );
		
	}
}
