/*
 * Drives the decimation window. It shows an elevation grid in a mesh panel, filled either from
 * Mandelbrot settings or from a grid read from a file, URL or bundled resource. It writes the
 * current mesh out as a node listing, a triangle listing or a .map file. Menu choices from the
 * base frame arrive as the protected operations, while button and settings events reach the three
 * handle methods through forwarder objects. The gridState field records which kind of grid is
 * shown, decides whether the control panel is attached, and is passed to the panel's display mode
 * and to the map exporter.
 */
package geometry.mesh.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

import app.awt.ControlPanel;
import app.awt.InputDialog;
import app.awt.MessageDialog;
import app.awt.event.ActionHandler;
import app.awt.event.ActionHandlerForwarder;
import app.awt.event.ActionPerformForwarder;
import app.awt.event.ActionPerformHandler;
import app.awt.event.ActionTriggerForwarder;
import app.awt.event.ActionTriggerHandler;
import jkp.geometry.grid.ElevationGrid;
import app.geometry.mandelbrot.MandelbrotPanel;
import app.geometry.mandelbrot.MandelbrotSettings;
import app.geometry.mesh.BuildableMesh;
import app.geometry.mesh.MeshNode;
import app.geometry.mesh.SpanMesh;
import app.geometry.mesh.quake.MeshQuakeConfig;
import app.geometry.mesh.quake.QuakeMapDialog;
import app.geometry.mesh.quake.QuakeMapWriter;

/**
 * Implements the three handler interfaces so that the forwarders built in the constructor can call
 * back into this frame; the menu operations are the base frame's abstract methods.
 */
public class DecimateFrame extends MeshMenuFrame
        implements ActionTriggerHandler, ActionPerformHandler, ActionHandler {

    /**
     * 9 is 2^3+1, already of the 2^n+1 form that the size checks in handleActionTrigger and
     * loadGrid test for through MeshNode, so the default grid goes straight to the panel.
     */
    private static final int DEFAULT_GRID_SIZE = 9;
    // 0 = nothing shown, 1 = Mandelbrot grid with controls, 2 = loaded grid without controls
    private int gridState = 0;

    /**
     * Package-visible so the base frame's menu labels show the same extensions the save dialogs
     * append.
     */
    static final String TXT_EXT = ".txt";
    static final String RAW_EXT = ".raw";
    static final String MAP_EXT = ".map";

    private MeshPanel theMeshPanel;
    private ControlPanel theControlPanel;

    private MandelbrotPanel mandelbrotPanel;
    private Button verboseButton;

    /**
     * Directory of the last confirmed file dialog, shared by open and all three saves so each
     * dialog starts where the previous one ended; null until a dialog first returns a directory.
     */
    private String lastDirectory;

    /**
     * Prefilled in the URL dialog and replaced by whatever text the user last submitted there.
     */
    private String defaultURL = "ftp://www.ngdc.noaa.gov/pub/seltopo/";

    public DecimateFrame() {
        this("Decimate");
    }

    /**
     * The base constructor builds the menu bar first; both panels must exist before
     * loadDefaultGrid, which uses the mesh panel and the Mandelbrot panel, and pack comes after it
     * so the frame is sized around the grid just loaded.
     */
    public DecimateFrame(String title) {
        super();
        // Set up the frame
        this.setTitle(title);
        this.setBackground(Color.lightGray);
        // Create the mesh panel
        theMeshPanel = new MeshPanel();

        // Control Panel
        mandelbrotPanel = new MandelbrotPanel();
        theControlPanel = new ControlPanel(new BorderLayout());
        verboseButton = new Button("Verbose");
        // Two forwarders are registered on one button, so each click is delivered to both, and
        // each calls back into this frame.
        verboseButton.addActionListener(new ActionHandlerForwarder(this));
        verboseButton.addActionListener(new ActionPerformForwarder(this));
        theControlPanel.add(verboseButton, BorderLayout.SOUTH);
        // Settings changes in the Mandelbrot panel reach this frame through this forwarder.
        ActionTriggerForwarder actionAdapter = new ActionTriggerForwarder(this);
        mandelbrotPanel.addActionListener(actionAdapter);
        theControlPanel.add(mandelbrotPanel, BorderLayout.NORTH);
        // Frame Layout
        this.add(theMeshPanel, BorderLayout.CENTER);
        // Attached while a Mandelbrot grid is shown; loadGrid removes it and loadDefaultGrid puts
        // it back.
        this.add(theControlPanel, BorderLayout.EAST);
        // Load the initial default grid
        this.loadDefaultGrid();
        // All Done
        this.pack();
        this.show();
    }

    // Action Handlers
    public final void handleActionTrigger(ActionEvent evnt) {
        // Rebuilds the Mandelbrot grid from the panel's current settings: when the requested size
        // equals the shown grid's size that grid is reused and only its image invalidated,
        // otherwise a new grid is made.
        theMeshPanel.setWaitCursor();
        ElevationGrid curGrid = theMeshPanel.getGrid();
        int curSize = curGrid.getSize();
        int newSize = mandelbrotPanel.getGridSize();
        if (curSize == newSize) {
            curGrid.invalidateImage();
        } else {
            // A size not of the 2^n+1 form is passed through MeshNode.toPowerOfTwoPlusOne, and the
            // result is written back to the panel so its control shows the size actually used.
            if (!MeshNode.isPowerOfTwoPlusOne(newSize)) {
                newSize = MeshNode.toPowerOfTwoPlusOne(newSize);
            }
            mandelbrotPanel.setGridSize(newSize);
            curGrid = new ElevationGrid(newSize);
        }
        theMeshPanel.setStatus("Calculating Mandelbrot Set data...");
        curGrid.fillMandelbrot(mandelbrotPanel.getSettings());
        theMeshPanel.setStatus("Setting grid...");
        theMeshPanel.loadGrid(curGrid);
        theMeshPanel.setStatus("Cleaning up...");
        // Requests a collection once the old grid may have been replaced; the JVM treats it only
        // as a hint.
        System.gc();
        theMeshPanel.setStatus("");
        theMeshPanel.clearWaitCursor();
    }

    public final void handleActionPerform(ActionEvent evnt) {
        // Redisplays the mesh the panel already holds, without recomputing the grid.
        theMeshPanel.showMesh(theMeshPanel.getMesh());
    }

    public final void handleAction(ActionEvent evnt) {
        // Flips the global MeshNode debug flag and labels the button with the new state; until the
        // first click the label reads just Verbose and shows no state.
        boolean newValue = !MeshNode.isDebugEnabled();
        MeshNode.setDebugEnabled(newValue);
        if (newValue)
            verboseButton.setLabel("Verbose ON");
        else
            verboseButton.setLabel("Verbose OFF");
    }

    // Protected Action Definitions
    protected void loadDefaultGrid() {
        // Coming from a loaded grid (state 2), loadGrid had removed the control panel, so it is
        // re-added and the layout revalidated; at construction the state is 0 and the panel is
        // already attached.
        if (gridState == 2) {
            this.add(theControlPanel, BorderLayout.EAST);
            this.validate();
        }
        gridState = 1;
        theMeshPanel.setDisplayMode(gridState);
        theMeshPanel.setWaitCursor();
        ElevationGrid defaultGrid = new ElevationGrid(DEFAULT_GRID_SIZE);
        MandelbrotSettings defaultValues = new MandelbrotSettings();
        theMeshPanel.setStatus("Calculating Mandelbrot Set data...");
        defaultGrid.fillMandelbrot(defaultValues);
        theMeshPanel.setStatus("Setting grid...");
        theMeshPanel.loadGrid(defaultGrid);
        // The settings and the grid size are pushed back to the Mandelbrot panel so its controls
        // match the grid just drawn.
        mandelbrotPanel.setSettings(defaultValues, defaultGrid.getSize());
        theMeshPanel.setStatus("Cleaning up...");
        System.gc();
        theMeshPanel.setStatus("");
        theMeshPanel.clearWaitCursor();
        this.setTitle("Decimate the Mandelbrot Set");
    }

    protected void openFile() {
        // Ask the user for the filename
        FileDialog openDialog = new FileDialog(this, "Load File", FileDialog.LOAD);
        if (lastDirectory != null) {
            openDialog.setDirectory(lastDirectory);
        }
        openDialog.show();
        String chosenDirectory = openDialog.getDirectory();
        // A null directory means the dialog was cancelled; once a directory comes back it is
        // remembered even if no file name does.
        if (chosenDirectory == null) {
            return;
        }
        lastDirectory = chosenDirectory;
        String fileName = openDialog.getFile();
        if (fileName == null) {
            return;
        }
        // Load the data grid
        loadGridFromFile(lastDirectory + fileName);
    }

    protected void openUrl() {
        InputDialog inputDialog = new InputDialog(this, "Open URL",
                "Enter WWW URL for word list:");
        if (defaultURL != null) {
            inputDialog.setResult(defaultURL);
        }
        inputDialog.show();
        String inputName = inputDialog.getResult();
        // Cancel (null) or an empty entry returns without loading and leaves the default text
        // unchanged.
        if (inputName == null || inputName.length() == 0) {
            return;
        }
        this.loadGridFromUrl(inputName);
        // Stored even when loading failed, because loadGridFromUrl reports errors in a dialog
        // instead of throwing, so the next dialog offers the same text for correction.
        defaultURL = inputName;
    }

    protected void loadResourceGrid(String dataFile) {
        // The name comes from a menu label; with a leading slash, getResourceAsStream resolves it
        // from the classpath root rather than this class's package.
        InputStream dataStream = this.getClass().getResourceAsStream(dataFile);
        theMeshPanel.setWaitCursor();
        theMeshPanel.setStatus(new StringBuffer("Reading grid from ").append(dataFile).toString());
        if (loadGrid(dataStream)) {
            this.setTitle(new StringBuffer("Decimate ").append(dataFile).toString());
        }
        theMeshPanel.setStatus("");
        theMeshPanel.clearWaitCursor();
        // The stream is closed only after status and cursor are reset, and a close failure is
        // shown in a dialog rather than thrown.
        try {
            dataStream.close();
        }
        catch (Exception e) {
            String className = this.getClass().getName();
            new MessageDialog(this, className, e.toString()).show();
        }
    }

    protected void saveMeshListing() {
        // Ask the user for the filename
        FileDialog saveDialog = new FileDialog(this, "Save As (Mesh Listing)", FileDialog.SAVE);
        if (lastDirectory != null) {
            saveDialog.setDirectory(lastDirectory);
        }
        // Prefills the name field with a wildcard pattern carrying the expected extension.
        saveDialog.setFile("*" + TXT_EXT);
        saveDialog.show();
        String chosenDirectory = saveDialog.getDirectory();
        if (chosenDirectory == null) {
            return;
        }
        lastDirectory = chosenDirectory;
        String originalName = saveDialog.getFile();
        if (originalName == null) {
            return;
        }
        // The extension is appended when the name has no dot or only a leading one: mesh becomes
        // mesh.txt, .hidden becomes .hidden.txt, mesh.dat is kept.
        if (originalName.indexOf('.') < 1) {
            originalName = originalName.concat(TXT_EXT);
        }
        String dumpName = lastDirectory.concat(originalName);
        BuildableMesh theMesh = theMeshPanel.getMesh();
        int nNodes;
        theMeshPanel.setWaitCursor();
        String statusLine = "Writing mesh nodes to ".concat(dumpName);
        theMeshPanel.setStatus(statusLine);
        try {
            // dumpNodes returns the count shown in the confirmation; any exception goes to a
            // dialog, and the finally block resets status and cursor on both paths.
            nNodes = theMesh.dumpNodes(dumpName);
            String outLine = new StringBuffer("Wrote ").append(nNodes).append(" mesh nodes to ").append(dumpName).toString();
            new MessageDialog(this, "Mesh nodes written...", outLine).show();
        }
        catch (Exception e) {
            String className = this.getClass().getName();
            new MessageDialog(this, className, e.toString()).show();
        }
        finally {
            theMeshPanel.setStatus("");
            theMeshPanel.clearWaitCursor();
        }
    }

    protected void saveTriangleListing() {
        // Ask the user for the filename
        FileDialog saveDialog = new FileDialog(this, "Save As (Triangle Listing)", FileDialog.SAVE);
        if (lastDirectory != null) {
            saveDialog.setDirectory(lastDirectory);
        }
        saveDialog.setFile("*" + RAW_EXT);
        saveDialog.show();
        String chosenDirectory = saveDialog.getDirectory();
        if (chosenDirectory == null) {
            return;
        }
        lastDirectory = chosenDirectory;
        String originalName = saveDialog.getFile();
        if (originalName == null) {
            return;
        }
        if (originalName.indexOf('.') < 1) {
            originalName = originalName.concat(RAW_EXT);
        }
        String dumpName = lastDirectory.concat(originalName);
        // Proceed
        BuildableMesh theMesh = theMeshPanel.getMesh();
        // Here the wait cursor is set inside the try, unlike the mesh listing, but the finally
        // block clears it either way.
        try {
            theMeshPanel.setWaitCursor();
            theMeshPanel.setStatus(new StringBuffer("Writing triangles to ").append(dumpName).toString());
            int nTriangles = theMesh.dumpTriangles(dumpName);
            String outLine = new StringBuffer("Wrote ").append(nTriangles).append(" triangles to ").append(dumpName).toString();
            new MessageDialog(this, "Triangles written...", outLine).show();
        }
        catch (Exception e) {
            String className = this.getClass().getName();
            new MessageDialog(this, className, e.toString()).show();
        }
        finally {
            theMeshPanel.setStatus("");
            theMeshPanel.clearWaitCursor();
        }
    }

    protected void saveQuakeMap() {
        // The same gridState is handed to this dialog and to the writer below; a null config means
        // the dialog was cancelled, and then no file dialog appears.
        QuakeMapDialog quakeDialog = new QuakeMapDialog(this, "Mesh to Quake Parameters", gridState);
        quakeDialog.show();
        MeshQuakeConfig quakeConfig = quakeDialog.getConfig();
        if (quakeConfig == null) {
            return;
        }
        // Ask the user for the filename
        FileDialog saveDialog = new FileDialog(this, "Save As (Quake Map)", FileDialog.SAVE);
        if (lastDirectory != null) {
            saveDialog.setDirectory(lastDirectory);
        }
        saveDialog.setFile("*" + MAP_EXT);
        saveDialog.show();
        String chosenDirectory = saveDialog.getDirectory();
        if (chosenDirectory == null) {
            return;
        }
        lastDirectory = chosenDirectory;
        String originalName = saveDialog.getFile();
        if (originalName == null) {
            return;
        }
        // Same extension rule as the other saves: level becomes level.map, while a name already
        // carrying an extension is kept.
        if (originalName.indexOf('.') < 1) {
            originalName = originalName.concat(MAP_EXT);
        }
        String dumpName = lastDirectory.concat(originalName);
        // Proceed
        QuakeMapWriter meshWriter = new QuakeMapWriter(quakeConfig);
        SpanMesh theMesh = theMeshPanel.getMesh();
        try {
            theMeshPanel.setWaitCursor();
            theMeshPanel.setStatus(new StringBuffer("Writing to ").append(dumpName).toString());
            // getLightCount is read only after dumpTriangles has run, and the returned triangle
            // count is what the message reports as brushes.
            int nTriangles = meshWriter.dumpTriangles(dumpName, theMesh, gridState);
            String outLine = new StringBuffer("Wrote ").append(nTriangles).append(" brushes and ").
                append(meshWriter.getLightCount()).append(" lights to ").append(dumpName).toString();
            new MessageDialog(this, ".MAP written...", outLine).show();
        }
        catch (Exception e) {
            String className = this.getClass().getName();
            new MessageDialog(this, className, e.toString()).show();
        }
        finally {
            theMeshPanel.setStatus("");
            theMeshPanel.clearWaitCursor();
        }
    }

    protected void exitApp() {
        // Disposes this window only; the base frame routes window closing here as well.
        this.dispose();
    }

    protected void showHelp() {
        new MessageDialog(this, "Not yet", "No help yet").show();
        // After show returns, a collection is requested and the mesh panel repainted.
        System.gc();
        theMeshPanel.repaint();
    }

    protected void showAbout() {
        // Put up the AboutDialog
        new AboutDialog(this).show();
        // Cleanup
        System.gc();
        theMeshPanel.repaint();
    }

    // Service Routines
    public void loadGridFromFile(String filename) {
        // A null name is rejected with an exception before any UI change; every other failure,
        // including a missing file, ends in a dialog.
        if (filename == null) {
            throw new NullPointerException("getGridFromFileName() - null filename");
        }
        // Load the grid from filename
        try (FileInputStream fstream = new FileInputStream(filename)) {
            theMeshPanel.setWaitCursor();
            theMeshPanel.setStatus(new StringBuffer("Reading grid from ").append(filename).toString());
            // If loadGrid returns false, the title is left as it was.
            if (loadGrid(fstream)) {
                this.setTitle(new StringBuffer("Decimate ").append(filename).toString());
            }
        }
        catch (Exception e) {
            String className = this.getClass().getName();
            new MessageDialog(this, className, e.toString()).show();
        }
        finally {
            // Also clears the Cleaning up message that a successful loadGrid leaves behind.
            theMeshPanel.setStatus("");
            theMeshPanel.clearWaitCursor();
        }
    }

    public void loadGridFromUrl(String filename) {
        if (filename == null) {
            throw new NullPointerException("getGridFromURLName() - null urlname");
        }
        // Load the grid from the URL
        try {
            theMeshPanel.setWaitCursor();
            theMeshPanel.setStatus(new StringBuffer("Reading grid from ").append(filename).toString());
            // A malformed address throws here and is reported by the same dialog as read errors.
            URL urlname = new java.net.URL(filename);
            try (InputStream openStream = urlname.openStream()) {
                if (loadGrid(openStream)) {
                    this.setTitle(new StringBuffer("Decimate ").append(filename).toString());
                }
            }
        }
        catch (Exception e) {
            String className = this.getClass().getName();
            new MessageDialog(this, className, e.toString()).show();
        }
        finally {
            theMeshPanel.setStatus("");
            theMeshPanel.clearWaitCursor();
        }
    }

    private boolean loadGrid(InputStream gridStream) {
        ElevationGrid newGrid = null;
        // 0x1000 gives a 4096-byte buffer; the stream is not closed here, as each caller opens and
        // closes its own.
        BufferedInputStream bstream = new BufferedInputStream(gridStream, 0x1000);
        try {
            newGrid = ElevationGrid.load(bstream);
        }
        catch (Exception e) {
            String className = this.getClass().getName();
            new MessageDialog(this, className, e.toString()).show();
            return false;
        }
        // Null or zero-size results return false after a dialog, so the caller keeps the old title
        // and the shown grid and gridState stay unchanged.
        if (newGrid == null) {
            new MessageDialog(this, "Null Grid???", "Error reading grid data").show();
            return false;
        }
        int newSize = newGrid.getSize();
        if (newSize == 0) {
            new MessageDialog(this, "Empty Grid???", "Error reading grid data").show();
            return false;
        }
        // Resample a grid whose size is not a power of two plus one
        if (!MeshNode.isPowerOfTwoPlusOne(newSize)) {
            // If the rounded size exceeds the loaded size, half of it is rounded again to pick a
            // smaller target; for example, if 100 were rounded to 129, the retry would work on 64,
            // and the grid is then resampled to that target.
            int targetSize = MeshNode.toPowerOfTwoPlusOne(newSize);
            if (targetSize > newSize) {
                targetSize = MeshNode.toPowerOfTwoPlusOne(targetSize / 2);
            }
            newGrid = new ElevationGrid(targetSize, newGrid);
        }
        // Paint The Grid
        theMeshPanel.loadGrid(newGrid);
        // Switching from Mandelbrot mode removes the controls and relays out the frame; from state
        // 2 they are already gone.
        if (gridState == 1) {
            this.remove(theControlPanel);
            this.validate();
        }
        gridState = 2;
        theMeshPanel.setDisplayMode(gridState);
        theMeshPanel.setStatus("Cleaning up...");
        System.gc();
        // All Done
        return true;
    }

} // DecimateFrame
