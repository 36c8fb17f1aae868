package geometry.mesh.awt.event;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Receives action events passed on by HelpAboutHandlerAdapter.
 */
public interface HelpAboutHandler extends EventListener {
	
	public void handleHelpAbout( ActionEvent a );
}
