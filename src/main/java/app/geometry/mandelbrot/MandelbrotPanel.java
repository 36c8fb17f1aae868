/*
 * Builds an AWT form for editing a Mandelbrot view: a grid-size field, six fields bound to a
 * MandelbrotSettings object, and a Re-Grid button. Pressing Enter in any field or clicking the
 * button sends the event through one ActionTriggerForwarder to handleActionTrigger. That method
 * re-reads every field, stores each valid value, puts the last accepted value back into each
 * invalid field, and then dispatches a "click" action. Callers read the result through getSettings
 * and getGridSize, or push new values into the form with setSettings and setGridSize.
 */
package app.geometry.mandelbrot;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;

import app.awt.ActionPanel;
import app.awt.LabeledField;
import app.awt.event.ActionTriggerForwarder;
import app.awt.event.ActionTriggerHandler;

public class MandelbrotPanel
  extends ActionPanel
  implements ActionTriggerHandler
{
	/**
	 * The same object that handleActionTrigger writes into and getSettings returns, so any holder
	 * of the reference sees edits made in the form.
	 */
	private MandelbrotSettings settings;
	private int gridSize;
	private LabeledField gridSizeField;
	private LabeledField minRealField;
	private LabeledField maxRealField;
	private LabeledField minImaginaryField;
	private LabeledField maxImaginaryField;
	private LabeledField toleranceField;
	private LabeledField maxIterationsField;
	/**
	 * Field initializers run before the constructor body, so this width is already set when the
	 * fields are built.
	 */
	private int columns = 10;
	static final int DEFAULT_GRID_SIZE = 17;

	public MandelbrotPanel()
	{
		this(new MandelbrotSettings());
	}

	public MandelbrotPanel(MandelbrotSettings settings)
	{
		this(settings, DEFAULT_GRID_SIZE);
	}

	public MandelbrotPanel(int gridSize)
	{
		this(new MandelbrotSettings(), gridSize);
	}

	public MandelbrotPanel(MandelbrotSettings settings, int gridSize)
	{
		setLayout(new BorderLayout());
		setBackground(Color.lightGray);

		this.settings = settings;
		this.gridSize = gridSize;

		// A single forwarder, built with this panel as its handler, is shared by all seven fields
		// and the button.
		ActionTriggerForwarder forwarder = new ActionTriggerForwarder(this);

		Container settingsPanel = new Panel();
		// One row per field; adding or removing a field means changing the row count of 7.
		settingsPanel.setLayout(new GridLayout(7, 1));

		gridSizeField = new LabeledField("Grid Size: ", columns, gridSize);
		settingsPanel.add(gridSizeField);

		minRealField = new LabeledField("Min Real: ", columns, settings.minReal);
		settingsPanel.add(minRealField);

		maxRealField = new LabeledField("Max Real: ", columns, settings.maxReal);
		settingsPanel.add(maxRealField);

		minImaginaryField
		= new LabeledField("Min Imaginary: ", columns, settings.minImaginary);
		settingsPanel.add(minImaginaryField);

		maxImaginaryField
		= new LabeledField("Max Imaginary: ", columns, settings.maxImaginary);
		settingsPanel.add(maxImaginaryField);

		toleranceField
		= new LabeledField("Tolerance: ", columns, settings.tolerance);
		settingsPanel.add(toleranceField);

		maxIterationsField
		= new LabeledField("Max Iterations: ", columns, settings.maxIterations);
		settingsPanel.add(maxIterationsField);

		gridSizeField.addActionListener(forwarder);
		minRealField.addActionListener(forwarder);
		maxRealField.addActionListener(forwarder);
		minImaginaryField.addActionListener(forwarder);
		maxImaginaryField.addActionListener(forwarder);
		toleranceField.addActionListener(forwarder);
		maxIterationsField.addActionListener(forwarder);

		this.add(settingsPanel, "North");

		Container buttonPanel = new Panel();
		Button button = new Button("Re-Grid");
		buttonPanel.add(button);
		button.addActionListener(forwarder);

		this.add(buttonPanel, "Center");
	}

	/**
	 * Returns true only when the Double constructor parses the text, for example "1e3" or "-0.5";
	 * "abc" or "" give false.
	 */
	boolean isDouble(String string)
	{
		try
		{
			new Double(string);
			return true;
		}
		catch (NumberFormatException exception)
		{
			return false;
		}
	}

	/**
	 * Same test for integers: "12" passes, while "12.0" or "3e2" fail.
	 */
	boolean isInteger(String string)
	{
		try
		{
			new Integer(string);
			return true;
		}
		catch (NumberFormatException exception)
		{
			return false;
		}
	}

	/**
	 * Each field is handled on its own, so one bad entry does not block the others. For example,
	 * grid text "x" is replaced by the previous value (17 by default), while a valid "-1.5" in Min
	 * Real is still stored. The action is dispatched even when some fields were reverted.
	 */
	public final void handleActionTrigger(ActionEvent event)
	{
		String gridSizeText = gridSizeField.getText();
		if (isInteger(gridSizeText))
		{
			gridSize = new Integer(gridSizeText).intValue();
		}
		else
		{
			// Puts the last accepted grid size back into the field, so the text always matches the
			// stored value.
			gridSizeField.setText(Integer.toString(gridSize));
		}

		String minRealText = minRealField.getText();
		if (isDouble(minRealText))
		{
			Number number = new Double(minRealText);
			settings.minReal = number.doubleValue();
		}
		else
		{
			minRealField.setText(Double.toString(settings.minReal));
		}

		String maxRealText = maxRealField.getText();
		if (isDouble(maxRealText))
		{
			Number number = new Double(maxRealText);
			settings.maxReal = number.doubleValue();
		}
		else
		{
			maxRealField.setText(Double.toString(settings.maxReal));
		}

		String minImaginaryText = minImaginaryField.getText();
		if (isDouble(minImaginaryText))
		{
			Number number = new Double(minImaginaryText);
			settings.minImaginary = number.doubleValue();
		}
		else
		{
			minImaginaryField.setText(Double.toString(settings.minImaginary));
		}

		String maxImaginaryText = maxImaginaryField.getText();
		if (isDouble(maxImaginaryText))
		{
			Number number = new Double(maxImaginaryText);
			settings.maxImaginary = number.doubleValue();
		}
		else
		{
			maxImaginaryField.setText(Double.toString(settings.maxImaginary));
		}

		String maxIterationsText = maxIterationsField.getText();
		if (isInteger(maxIterationsText))
		{
			Number number = new Integer(maxIterationsText);
			settings.maxIterations = number.intValue();
		}
		else
		{
			maxIterationsField.setText(Integer.toString(settings.maxIterations));
		}

		String toleranceText = toleranceField.getText();
		if (isDouble(toleranceText))
		{
			Number number = new Double(toleranceText);
			settings.tolerance = number.doubleValue();
		}
		else
		{
			toleranceField.setText(Double.toString(settings.tolerance));
		}

		// Sent after every field has been read, so listeners see the fully updated settings.
		dispatchAction("click");
	}

	public MandelbrotSettings getSettings()
	{
		return settings;
	}

	/**
	 * Replaces the settings reference rather than copying it, then refreshes every field from the
	 * new object.
	 */
	public void setSettings(MandelbrotSettings settings, int gridSize)
	{
		setGridSize(gridSize);
		this.settings = settings;
		minRealField.setText(Double.toString(settings.minReal));
		maxRealField.setText(Double.toString(settings.maxReal));
		minImaginaryField.setText(Double.toString(settings.minImaginary));
		maxImaginaryField.setText(Double.toString(settings.maxImaginary));
		toleranceField.setText(Double.toString(settings.tolerance));
		maxIterationsField.setText(Integer.toString(settings.maxIterations));
	}

	public int getGridSize()
	{
		return gridSize;
	}

	/**
	 * Also rewrites the field, so a later handleActionTrigger reads back this value instead of
	 * stale text.
	 */
	public void setGridSize(int gridSize)
	{
		this.gridSize = gridSize;
		gridSizeField.setText(Integer.toString(gridSize));
	}
}
