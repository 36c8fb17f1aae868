package app.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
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
 * Generic version of an About dialog. Displays some system and JVM information,
 * with left and right hand panels for displaying application specific
 * information.
 *
 * Left panel consists of an image as well as the aforementioned
 * system information. Subclasses provide a suitable panel for the right
 * hand side.
 **/
public abstract class AboutDialog extends Dialog
    implements ActionTriggerHandler, KeyPressHandler,
               WindowCloseHandler
{

    /**
     * Constructor for AboutDialog
     *
     * @param parentFrame parent frame
     * @param title title
     * @param resourceName the GIF image to show resource name
     * @param imageWidth  the width to use for showing the image.
     * Makes sure the image doesn't mess up the size of the panel by giving it
     * a width and height by scaling the image up or down as necessary.
     * @param imageHeight  the height to use for showing the image.
     * See imageWidth's doc
     */
    public AboutDialog (Frame parentFrame, String title,
                        String resourceName, int imageWidth, int imageHeight)
    {
        // True makes the dialog modal, so it blocks its parent frame until it is dismissed.
        super(parentFrame, title, true);

        addWindowListener(new WindowCloseForwarder(this));

        Panel connectPanel = new Panel(new BorderLayout());
        // Zero rows means a single column that grows by one row per label added.
        Panel lhsPanel = new Panel(new GridLayout(0, 1));
        // Passing this means getClass gives the concrete subclass, so resourceName is resolved in
        // the subclass's package.
        connectPanel.add(new ImageCanvas(this, resourceName,
                                         imageWidth, imageHeight),
                         BorderLayout.NORTH);
        lhsPanel.add(new Label());  // we want a blank line - w/o a background
        lhsPanel.add(new Label("System Properties", Label.CENTER));
        lhsPanel.add(new Label("-----------------", Label.CENTER));
        lhsPanel.add(new Label("Java v.: " +
                               System.getProperty("java.version") + " by " +
                               System.getProperty("java.vendor"), Label.CENTER));
        lhsPanel.add(new Label("Vendor URL: " +
                               System.getProperty("java.vendor.url"), Label.CENTER));
        lhsPanel.add(new Label("-----------------", Label.CENTER));
        lhsPanel.add(new Label("OS: " + System.getProperty("os.name") +
                               "v." + System.getProperty("os.version") +
                               " on a " + System.getProperty("os.arch"), Label.CENTER));
        SecurityManager secMgr = System.getSecurityManager();
        // Shown as "none" when no security manager is installed.
        String tempString = new String("none");

        if (null != secMgr) {
            tempString = secMgr.toString();
        }

        lhsPanel.add(new Label("Security Manager: " + tempString, Label.CENTER));

        Runtime        runtime = Runtime.getRuntime();

        // Garbage is collected first, so the free memory figure excludes memory that can be
        // reclaimed at once.
        runtime.runFinalization();
        runtime.gc();
        System.runFinalization();
        System.gc();

        // Total memory is read before free memory, so both describe the heap after collection.
        long totalMemory = runtime.totalMemory();

        tempString = Long.toString(totalMemory);
        long freeMemory = runtime.freeMemory();

        lhsPanel.add(new Label("JVM: " + freeMemory +" bytes of free memory" +
                               " (out of " + totalMemory +" total)", Label.CENTER));
        lhsPanel.add(new Label());
        connectPanel.add(lhsPanel, BorderLayout.SOUTH);
        add(connectPanel, BorderLayout.WEST);

        // make the side panel for the about dialog
        add(createSidePanel(), BorderLayout.EAST);

        // This overridable hook runs during construction, as does createSidePanel, before any
        // subclass fields are initialised.
        Button okButton = createOkButton();
        Panel buttonPanel = new Panel();

        okButton.addActionListener(new ActionTriggerForwarder(this));
        okButton.addKeyListener(new KeyPressForwarder(this));
        buttonPanel.add(okButton);
        add(buttonPanel, BorderLayout.SOUTH);

        pack();
    }

    /**
     * Creates an "OK" button.  Subclasses should provide their own
     * implementation if its different than the base implemntation simply
     * returns a button class labled, "OK"
     *
     * @return a button labled "OK"
     */
    protected Button createOkButton ()
    {
        return (new Button("OK"));
    }

    /**
     * Make's the side panel.  See class level documentation.
     *
     * @return the panel to display on the right, never null
     */
    protected abstract Panel createSidePanel ();

    // Method overrides
    /**
     * Handle the actionTrigger action
     *
     * @param e the ActionEvent trigger
     */
    public final void handleActionTrigger (ActionEvent e)
    {
        dispose();
    }

    /**
     * Handler for any key dowsn on the OK button.
     *
     * @param e the key event to handle
     */
    public final void handleKeyPress (KeyEvent e)
    {
        // Only Enter dismisses the dialog. VK_ENTER equals '\n', the character delivered for the
        // Enter key.
        if (e.getKeyChar() != KeyEvent.VK_ENTER) {
        } else {
            dispose();
        }
    }

    /**
     * Handler for any window close event.
     *
     * @param e the window event to handle
     */
    public final void handleWindowClose (WindowEvent e)
    {
        // Without this, a title-bar close would leave the modal dialog open.
        dispose();
    }
}
