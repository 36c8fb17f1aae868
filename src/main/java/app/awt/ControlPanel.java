package app.awt;

import java.awt.LayoutManager;
import java.awt.Panel;

/**
 * ControlPanel is the Panel that the program's control and display panels are built on.
 */
public class ControlPanel
    extends Panel
{
    public ControlPanel()
    {
        super();
    }

    public ControlPanel(LayoutManager layout)
    {
        super(layout);
    }
}
