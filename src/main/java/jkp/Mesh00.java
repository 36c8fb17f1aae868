/*
 * Runs as a standalone program through main or as an applet through init, and both paths call
 * buildFrame to create a DecimateFrame, which is then handed a grid file name or URL if one was
 * given. Closing that frame reaches handleWindowClosed through a WindowClosedForwarder.
 */
package jkp;

import java.applet.Applet;
import java.awt.event.WindowEvent;

import app.awt.event.WindowClosedForwarder;
import app.awt.event.WindowClosedHandler;
import geometry.mesh.awt.DecimateFrame;

public class Mesh00 extends Applet
    implements WindowClosedHandler
{
    private DecimateFrame meshFrame;
    private boolean standalone = false;

    private final static String DEFAULT_TITLE = "Mesh00";
    private final static String GRIDFILE_PARAM = "gridfile";
    private final static String TITLE_PARAM = "title";

    public static void main(String[] args)
    {
        Mesh00 mesh00App = new Mesh00();
        // Set before any window can close, so that handleWindowClosed ends the process instead of
        // calling destroy.
        mesh00App.standalone = true;
        mesh00App.buildFrame(DEFAULT_TITLE);

        // A grid file is loaded only when there is exactly one argument.
        if (args.length == 1) {
            mesh00App.meshFrame.loadGridFromFile(args[0]);
        }
    }

    /**
     * Build the applet's user interface.
     */
    public void init()
    {
        String title = getParameter(TITLE_PARAM);

        if (title != null) {
            buildFrame(title);
        } else {
            buildFrame(DEFAULT_TITLE);
        }

        String gridfilename = getParameter(GRIDFILE_PARAM);

        if (gridfilename != null) {
            // Joined to the code base by plain concatenation, so the parameter must be a path
            // relative to it.
            String gridFileUrl = getCodeBase().toString().concat(gridfilename);
            meshFrame.loadGridFromUrl(gridFileUrl);
        }
    }

    private void buildFrame(String title)
    {
        meshFrame = new DecimateFrame(title);
        WindowClosedForwarder windowClosedForwarder =
            new WindowClosedForwarder(this);

        meshFrame.addWindowListener(windowClosedForwarder);
    }

    public void handleWindowClosed(WindowEvent windowevent)
    {
        if (standalone) {
            System.exit(0);
        } else {
            destroy();
        }
    }

}
