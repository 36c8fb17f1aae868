package app.awt;

import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionListener;

/**
 * A text field with a label.
 **/
public class LabeledField
    extends Panel
{
    private Label labelText;
    private TextField field;

    /**
     * A Panel's default FlowLayout puts the label to the left of the field.
     */
    public LabeledField (String label, int columns)
    {
        labelText = new Label(label, Label.RIGHT);
        add(labelText);
        field = new TextField(columns);
        add(field);
    }

    public LabeledField (String label, int columns, String initialString)
    {
        this(label, columns);
        setText(initialString);
    }

    public LabeledField (String label, int columns, double initialDouble)
    {
        this(label, columns);
        setText(Double.toString(initialDouble));
    }

    public LabeledField (String label, int columns, int initialInt)
    {
        this(label, columns);
        setText(Integer.toString(initialInt));
    }

    public void addActionListener (ActionListener listener)
    {
        field.addActionListener(listener);
    }

    public void setEnabled (boolean enabledFlag)
    {
        // The enabled state is passed to both children, so the label and the field grey out
        // together with the panel.
        super.setEnabled(enabledFlag);
        field.setEnabled(enabledFlag);
        labelText.setEnabled(enabledFlag);
    }

    public void setText (String valueString)
    {
        field.setText(valueString);
    }

    public void setDouble (double value)
    {
        setText(Double.toString(value));
    }

    public void setInt (int value)
    {
        setText(Integer.toString(value));
    }

    public String getText ()
    {
        return (field.getText());
    }

    /**
     * Tell if string arg is a valid decimal double
     * @param str value to test
     * @return true if str is a valid decimal double, false otherwise.
     */
    boolean isValidDouble (String str)
    {
        try {
            // This accepts anything Double(String) parses, including surrounding spaces,
            // exponents, "NaN", "Infinity" and a trailing d or f. An empty field gives false.
            Double d = new Double(str);
            return true;
        } catch (NumberFormatException  nfe) {
            return (false);
        }
    }

    /**
     * Tell if string arg is a valid decimal integer
     * @param str value to test
     * @return true if str is a valid decimal integer, false otherwise.
     */
    boolean isValidInt (String str)
    {
        try {
            // This accepts optional signs and decimal digits only. Values outside the int range,
            // such as "2147483648", throw, so they give false.
            Integer i = new Integer(str);
            return true;
        } catch (NumberFormatException  nfe) {
            return (false);
        }
    }

    /**
     * Get the value as an integer.
     * @return the value of field.  If the field has no data, 0 is
     * returned, if the field data is not a valid integer, 0 is returned.
     */
    public int getInt ()
    {
        String itemString = field.getText();

        // An invalid or empty field returns 0, which cannot be told apart from an entered "0".
        return isValidInt(itemString)
            ? (new Integer(itemString)).intValue()
            : 0;
    }

    /**
     * Get the value as a double
     * @return the value of field.  If the field has no data, 0 is
     * returned, if the field data is not a valid double, 0 is returned.
     */
    public double getDouble ()
    {
        String itemString = field.getText();

        // An invalid or empty field returns 0.0, which cannot be told apart from an entered zero.
        return isValidDouble(itemString)
            ? (new Double(itemString)).doubleValue()
            : 0;
    }

}
