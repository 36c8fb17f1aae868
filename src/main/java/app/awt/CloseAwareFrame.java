package app.awt;

import java.awt.event.WindowEvent;

import app.awt.event.WindowCloseHandler;
import app.awt.event.WindowCloseForwarder;

/**
 * CloseAwareFrame is a Frame that is aware when it is being closed
 * and has a menubar.
 */
abstract public class CloseAwareFrame
    extends MenuBarFrame
    implements WindowCloseHandler
{
    /**
     * Creates a CloseAwareFrame
     */
    public CloseAwareFrame()
    {
        super();
        addWindowListener(new WindowCloseForwarder(this));
    }

    /**
     * Creates a CloseAwareFrame
     *
     * @param title the frame title
     */
    public CloseAwareFrame(String title)
    {
        // Chaining to this() ensures the close listener is registered whichever constructor is
        // used.
        this();
        setTitle(title);
    }

    /**
     * Subclasses decide what a close does. The frame is not hidden or disposed unless they do it
     * themselves.
     */
    protected abstract void handleWindowClosing(WindowEvent e);

    /**
     * Deals with a windowClosing  event.
     *
     * @param windowEvent the window event to handle
     */
    public final void handleWindowClose(WindowEvent windowEvent)
    {
        // Declared final so every close request from the forwarder reaches handleWindowClosing.
        handleWindowClosing(windowEvent);
    }

}
