package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards every action event to handleActionNine on the wrapped handler.
 */
public class ActionHandlerNineAdapter implements ActionListener {
	private ActionHandlerNine handler;
	
	public ActionHandlerNineAdapter( ActionHandlerNine handler ) {
		this.handler = handler;
	}
	
	public void actionPerformed( ActionEvent a ) {
		
		handler.handleActionNine( a );
		
	}
}
