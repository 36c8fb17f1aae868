package app.awt;

import java.awt.GridLayout;
import java.awt.Label;

/**
 * LabelPanel is a simple panel that is provides a one-line Label
 */
public class LabelPanel
    extends ControlPanel
{
    private Label label;

    /**
     * Create a panel with a one-line width label.
     */
    public LabelPanel()
    {
        super();

        // The placeholder text sets the label's preferred width, so packing leaves room for a
        // message of about that many characters.
        label = new Label("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX",
                          Label.LEFT);
        // A single-cell grid makes the label fill the whole panel.
        setLayout(new GridLayout(1, 1));
        add(label);
    }

    /**
     * Displays a one-line status message on the label.  Formatting of the
     * label is not controlled.
     *
     * @param theMessage   status message string
     */
    public void setMessage (String theMessage)
    {
        label.setText(theMessage);
    }

}
