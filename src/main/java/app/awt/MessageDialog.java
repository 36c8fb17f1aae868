package app.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import app.awt.event.WindowCloseHandler;
import app.awt.event.KeyPressHandler;
import app.awt.event.KeyPressForwarder;
import app.awt.event.ActionTriggerForwarder;
import app.awt.event.WindowCloseForwarder;
import app.awt.event.ActionTriggerHandler;

/**
 * MessageDialog displays a modal dialog which can be dismissed by clicking
 * the OK button
 */
public class MessageDialog extends Dialog
    implements ActionTriggerHandler, KeyPressHandler,
               WindowCloseHandler
{
    /**
     * 
     * @param parent parent frame
     * @param title the dialog title
     * @param message the message to display
     */
    public MessageDialog (Frame parent, String title, String message)
    {
        super(parent, title, true);
        // A Dialog does nothing on a title-bar close by default. This listener makes that close
        // dispose the dialog.
        addWindowListener(new WindowCloseForwarder(this));
        add(new Label(message, Label.CENTER), BorderLayout.CENTER);

        Panel buttonPanel = new Panel();
        // Install the OK button
        Button okButton = new Button("OK");

        okButton.addActionListener(new ActionTriggerForwarder(this));
        // The key listener lets Enter dismiss the dialog while OK has focus. The action listener
        // covers clicks.
        okButton.addKeyListener(new KeyPressForwarder(this));
        buttonPanel.add(okButton);
        add(buttonPanel, BorderLayout.SOUTH);

        pack();
    }

    // Method overrides

    /**
     * Handle the actionTrigger action
     *
     * @param actionEvent the ActionEvent triggered
     */
    public final void handleActionTrigger (ActionEvent actionEvent)
    {
        dispose();
    }

    /**
     * Event handler for key press events from the OK button
     *
     * @param keyEvent the KeyEvent triggered
     */
    public final void handleKeyPress (KeyEvent keyEvent)
    {
        // Only Enter dismisses the dialog. VK_ENTER equals '\n', the character a key event carries
        // for Enter, so comparing it with getKeyChar works.
        if (keyEvent.getKeyChar() != KeyEvent.VK_ENTER) {
        } else {
            dispose();
        }
    }

    /**
     * Event handler for WindowClose events. Will dispose of the MessageDialog.
     * Overrides the default behaviour.
     *
     * @param windowEvent the WindowEvent to handle
     */
    public final void handleWindowClose (WindowEvent windowEvent)
    {
        dispose();
    }

}
