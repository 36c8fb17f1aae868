package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Receives action events passed on by HelpContentsHandlerAdapter.
 */
public interface HelpContentsHandler extends EventListener {
	
	public void handleHelpContents( ActionEvent a );
}
