package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to handleActionSix on the wrapped handler.
 */
public class ActionHandlerSixAdapter implements ActionListener {
	private ActionHandlerSix handler;
	
	public ActionHandlerSixAdapter( ActionHandlerSix handler ) {
		this.handler = handler;
	}
	
	public void actionPerformed( ActionEvent a ) {
		
		handler.handleActionSix( a );
		
	}
}
