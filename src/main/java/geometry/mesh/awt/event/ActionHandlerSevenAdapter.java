package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to handleActionSeven on the wrapped handler.
 */
public class ActionHandlerSevenAdapter implements ActionListener {
	private ActionHandlerSeven handler;
	
	public ActionHandlerSevenAdapter( ActionHandlerSeven handler ) {
		this.handler = handler;
	}
	
	public void actionPerformed( ActionEvent a ) {
		
		handler.handleActionSeven( a );
		
	}
}
