package app.awt;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.MenuComponent;

/**
 * Base class for AWT Frames which use a Menu. The preferred size of the
 * frame includes room for the MenuBar, so that the MenuBar does not obscure
 * any part of the internal panel of the Frame.
 */
public abstract class MenuBarFrame
    extends Frame
{
    public MenuBarFrame ()
    {
        super();
    }

    public MenuBarFrame (String title)
    {
        super(title);
    }

    /**
     * Adds an estimated menu bar height, so that pack leaves the inner panel fully visible below
     * the menu.
     */
    public Dimension getPreferredSize()
    {
        Dimension frameDimension = new Dimension(super.getPreferredSize());
        // Make sure the MenuBar size is added to the frame dimension
        // used for packing.
        MenuComponent menuBar = getMenuBar();

        // The MenuBar height is estimated from the MenuBar's Font size.
        if (null != menuBar) {
            Font menuFont = menuBar.getFont();

            // The estimate is the font size plus 8 pixels. For example, a 12-point menu font adds
            // 20 to the height.
            frameDimension.height += ((menuFont.getSize())+ 8);
        }

        return (frameDimension);
    }
}
