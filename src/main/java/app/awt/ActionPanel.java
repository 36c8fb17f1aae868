package app.awt;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionPanel is extremely similar to a Panel, except that it can trigger
 * ActionEvent object creation and routing.
 */
public class ActionPanel
    extends ControlPanel
{
    /**
     * This is a multicaster chain that is null while no listener is registered. Being transient,
     * it is not serialized with the panel.
     */
    private transient ActionListener actionListener;
    private String actionCommand;

    public ActionPanel()
    {
        super();
    }

    public ActionPanel(LayoutManager layout)
    {
        super(layout);
    }

    /**
     * Set the action command string that gets included in the
     * ActionEvent created by the panel
     *
     * @param command the command string
     */
    public void setActionCommand (String command)
    {
        actionCommand = command;
    }

    /**
     * What action command string does the panel use?
     *
     * @return the action command string
     */
    public String getActionCommand ()
    {
        return (actionCommand);
    }

    /**
     * Register an ActionListener. The ActionListeners will receive a copy of
     * each ActionEvent that is triggered.
     *
     * @param listener the ActionListener to add
     */
    public synchronized void addActionListener (ActionListener listener)
    {
        // The multicaster returns the chain unchanged for a null listener. Adding the same
        // listener twice registers it twice.
        actionListener =
            AWTEventMulticaster.add(actionListener, listener);

        // Force the events to arrive!
        enableEvents(AWTEvent.ACTION_EVENT_MASK);

    }

    /**
     * Remove the specified ActionListener
     *
     * @param listener the ActionListener to remove
     */
    public synchronized void removeActionListener (ActionListener listener)
    {
        // Removing the last listener leaves null, and fireActionPerformed then does nothing.
        actionListener =
            AWTEventMulticaster.remove(actionListener, listener);
    }

    protected void processEvent (AWTEvent anEvent)
    {
        // ActionEvents go only to the registered listeners and are not passed on to the
        // superclass.
        if (anEvent instanceof ActionEvent) {
            fireActionPerformed((ActionEvent)anEvent);
        } else {
            super.processEvent(anEvent);
        }
    }

    /**
     * Send a copy of the passed ActionEvent to all registered ActionListeners.
     *
     * @param event the ActionEvent to be sent
     */
    protected void fireActionPerformed (ActionEvent event)
    {
        // Without listeners the event is silently dropped.
        if (null != actionListener) {
            actionListener.actionPerformed(event);
        }
    }

    /**
     * Create and dispatch an ActionEvent based on the provided action
     * command string.
     *
     * @param command the action command string to include in the
     * ActionEvent
     */
    public void dispatchAction (String command)
    {
        // processEvent is called directly on the caller's thread, not through the event queue, so
        // listeners run before dispatchAction returns.
        processEvent(new ActionEvent(this,
                                     ActionEvent.ACTION_PERFORMED,
                                     command));
    }

}
