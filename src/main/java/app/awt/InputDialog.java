package app.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;

import app.awt.event.ActionPerformForwarder;
import app.awt.event.ActionTriggerForwarder;
import app.awt.event.ActionPerformHandler;
import app.awt.event.ActionTriggerHandler;

/**
 * A modal dialog for accepting simple text input.
 */
public class InputDialog extends Dialog
    implements ActionTriggerHandler, ActionPerformHandler
{

    private TextField textField;
    private String result;

    /**
     * Create an InputDialog derived from a Frame.
     *
     * @param parent the parent Frame for the InputDialog
     * @param title the title of the InputDialog window
     * @param message the message requesting input
     */
    public InputDialog (Frame parent, String title, String message)
    {
        // True makes the dialog modal, so show blocks until dispose and getResult can be read
        // straight afterwards.
        super(parent, title, true);

        // Return in the text field and the OK button share the trigger path, which stores the
        // text. Cancel uses the perform path, which stores null.
        ActionTriggerForwarder actionTriggerForwarder =
            new ActionTriggerForwarder(this);

        add(new Label(message), BorderLayout.NORTH);
        textField = new TextField(50);
        add(textField, BorderLayout.CENTER);

        // Pressing return in the text field accepts the input.

        textField.addActionListener(actionTriggerForwarder);

        Panel panel1 = new Panel();
        Panel panel2 = new Panel();

        // One row of two cells gives OK and Cancel equal widths, with a 10 pixel gap between them.
        GridLayout buttonPanelLayout = new GridLayout(1, 2);

        buttonPanelLayout.setHgap(10);

        panel2.setLayout(buttonPanelLayout);

        // Install buttons
        Button okButton = new Button("OK");

        okButton.addActionListener(new ActionTriggerForwarder(this));
        panel2.add(okButton);

        Button cancelButton = new Button("Cancel");

        cancelButton.addActionListener(new ActionPerformForwarder(this));
        panel2.add(cancelButton);
        // Nesting inside a FlowLayout panel keeps the buttons at their preferred size and centred,
        // instead of stretched across the south edge.
        panel1.add(panel2);
        add(panel1, BorderLayout.SOUTH);

        pack();
    }

    /**
     * Handle the actionTrigger action. Saves the input string and discards
     * the dialog.
     *
     * @param e the ActionEvent triggered
     */
    public final void handleActionTrigger (ActionEvent e)
    {
        // The result is stored before dispose, so the caller sees it as soon as the modal show
        // returns.
        result = textField.getText();
        dispose();
    }

    /**
     * Handle the actionPerform action. Discards the dialog.
     *
     * @param e the ActionEvent triggered
     */
    public final void handleActionPerform (ActionEvent e)
    {
        // Cancel discards any value given through setResult.
        result = null;
        dispose();
    }

    /**
     * The result of the input dialog. Null if Cancel pressed, otherwise the
     * contents of the text field at the time when OK was pressed.
     * @return the text in the field, else null if cancelled
     */
    public String getResult ()
    {
        return (result);
    }

    /**
     * The value is also shown in the field, so pressing OK without editing returns it.
     */
    public void setResult (String newResult)
    {
        result = newResult;
        textField.setText(result);
    }
}
