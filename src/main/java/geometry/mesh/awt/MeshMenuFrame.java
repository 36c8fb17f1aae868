/*
 * Builds the File and Help menus for the mesh windows and turns each menu choice into a call to
 * one protected abstract operation. The constructor wires every item to an adapter, the adapter
 * calls a final handle method here, and that method calls the operation. The data items load
 * bundled grids whose resource path is the item's label, so the labels double as data. Window
 * closing and File > Exit both end in exitApp.
 */
package geometry.mesh.awt;

import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import app.awt.CloseAwareFrame;
import geometry.mesh.awt.event.FileExitHandler;
import geometry.mesh.awt.event.FileExitHandlerAdapter;
import geometry.mesh.awt.event.FileNewHandler;
import geometry.mesh.awt.event.FileNewHandlerAdapter;
import geometry.mesh.awt.event.FileOpenDataHandler;
import geometry.mesh.awt.event.FileOpenDataHandlerAdapter;
import geometry.mesh.awt.event.FileOpenFileHandler;
import geometry.mesh.awt.event.FileOpenFileHandlerAdapter;
import geometry.mesh.awt.event.FileOpenUrlHandler;
import geometry.mesh.awt.event.FileOpenUrlHandlerAdapter;
import geometry.mesh.awt.event.FileSaveListingHandler;
import geometry.mesh.awt.event.FileSaveListingHandlerAdapter;
import geometry.mesh.awt.event.FileSaveQuakeMapHandler;
import geometry.mesh.awt.event.FileSaveQuakeMapHandlerAdapter;
import geometry.mesh.awt.event.FileSaveTrianglesHandler;
import geometry.mesh.awt.event.FileSaveTrianglesHandlerAdapter;
import geometry.mesh.awt.event.HelpAboutHandler;
import geometry.mesh.awt.event.HelpAboutHandlerAdapter;
import geometry.mesh.awt.event.HelpContentsHandler;
import geometry.mesh.awt.event.HelpContentsHandlerAdapter;

/**
 * Base frame that builds the menu bar and routes each menu item through an adapter to a final
 * handle method. Each of those calls one abstract operation, so subclasses supply behaviour
 * by implementing the operations, not by overriding the handlers.
 */
public abstract class MeshMenuFrame extends CloseAwareFrame implements
        FileNewHandler, FileOpenFileHandler, FileOpenUrlHandler, FileSaveListingHandler,
        FileSaveTrianglesHandler, FileSaveQuakeMapHandler, FileOpenDataHandler, FileExitHandler,
        HelpContentsHandler, HelpAboutHandler {

    /**
     * Only creates menus, registers listeners and installs the bar; no abstract operation is
     * called while it runs, so subclass fields that are not yet initialized are never reached from
     * here.
     */
    public MeshMenuFrame() {
        super();
        // File
        Menu fileMenu = new Menu("File");
        // File::New
        MenuItem fileNew = new MenuItem("New");
        // Every handler interface has its own adapter class, so each menu item reaches exactly one
        // handle method.
        FileNewHandlerAdapter handleFileNew = new FileNewHandlerAdapter(this);
        fileNew.addActionListener(handleFileNew);
        fileMenu.add(fileNew);
        // File::Open
        Menu fileOpenMenu = new Menu("Open");
        // File::Open::File
        MenuItem fileOpenFile = new MenuItem("File");
        FileOpenFileHandlerAdapter handleFileOpenFile = new FileOpenFileHandlerAdapter(this);
        fileOpenFile.addActionListener(handleFileOpenFile);
        fileOpenMenu.add(fileOpenFile);
        // File::Open::URL
        MenuItem fileOpenURL = new MenuItem("URL");
        FileOpenUrlHandlerAdapter handleFileOpenURL = new FileOpenUrlHandlerAdapter(this);
        fileOpenURL.addActionListener(handleFileOpenURL);
        fileOpenMenu.add(fileOpenURL);
        // File::Open::Data
        Menu fileOpenDataMenu = new Menu("Data");
        // File::Open::Data::(*)
        FileOpenDataHandlerAdapter openDataAction = new FileOpenDataHandlerAdapter(this);
        // All data items share one adapter. No action command is set, so AWT reports the label as
        // the command, and handleFileOpenData passes it to loadResourceGrid as the resource name.
        // Changing a label changes the resource that is loaded.
        MenuItem fileOpenPentiumCpuHills = new MenuItem("/jkp/geometry/mesh/data/boot33.txt");
        fileOpenPentiumCpuHills.addActionListener(openDataAction);
        fileOpenDataMenu.add(fileOpenPentiumCpuHills);
        MenuItem fileOpenPentiumMmxCpuHills = new MenuItem("/jkp/geometry/mesh/data/boot65.txt");
        fileOpenPentiumMmxCpuHills.addActionListener(openDataAction);
        fileOpenDataMenu.add(fileOpenPentiumMmxCpuHills);
        MenuItem fileOpenCanberra257 = new MenuItem("/jkp/geometry/mesh/data/canberra257.txt");
        fileOpenCanberra257.addActionListener(openDataAction);
        fileOpenDataMenu.add(fileOpenCanberra257);
        MenuItem fileOpenItaly129 = new MenuItem("/jkp/geometry/mesh/data/italy129.txt");
        fileOpenItaly129.addActionListener(openDataAction);
        fileOpenDataMenu.add(fileOpenItaly129);
        MenuItem fileOpenItaly257 = new MenuItem("/jkp/geometry/mesh/data/italy257.txt");
        fileOpenItaly257.addActionListener(openDataAction);
        fileOpenDataMenu.add(fileOpenItaly257);
        MenuItem fileOpenPadova65 = new MenuItem("/jkp/geometry/mesh/data/padova65.txt");
        fileOpenPadova65.addActionListener(openDataAction);
        fileOpenDataMenu.add(fileOpenPadova65);
        MenuItem fileOpenTexas129 = new MenuItem("/jkp/geometry/mesh/data/texas129.txt");
        fileOpenTexas129.addActionListener(openDataAction);
        fileOpenDataMenu.add(fileOpenTexas129);
        MenuItem fileOpenTexas257 = new MenuItem("/jkp/geometry/mesh/data/texas257a.txt");
        fileOpenTexas257.addActionListener(openDataAction);
        fileOpenDataMenu.add(fileOpenTexas257);
        // The Data submenu nests under Open, giving the path File > Open > Data.
        fileOpenMenu.add(fileOpenDataMenu);
        fileMenu.add(fileOpenMenu);
        // File::Save As
        Menu fileSaveMenu = new Menu("Save As");
        // File::Save As::Mesh Listing
        MenuItem fileSaveListing = new MenuItem("Mesh Listing (" + DecimateFrame.TXT_EXT.toUpperCase() + ")");
        FileSaveListingHandlerAdapter handleFileSaveListing = new FileSaveListingHandlerAdapter(this);
        fileSaveListing.addActionListener(handleFileSaveListing);
        fileSaveMenu.add(fileSaveListing);
        // File::Save As::Triangle Listing
        MenuItem fileSaveTriangle = new MenuItem("Triangle Listing (" + DecimateFrame.RAW_EXT.toUpperCase() + ")");
        FileSaveTrianglesHandlerAdapter handleFileSaveTriangle = new FileSaveTrianglesHandlerAdapter(this);
        fileSaveTriangle.addActionListener(handleFileSaveTriangle);
        fileSaveMenu.add(fileSaveTriangle);
        // File::Save As::Quake Map
        MenuItem fileSaveQuakeMap = new MenuItem("Quake Map (" + DecimateFrame.MAP_EXT.toUpperCase() + ")");
        FileSaveQuakeMapHandlerAdapter handleFileSaveQuakeMap = new FileSaveQuakeMapHandlerAdapter(this);
        fileSaveQuakeMap.addActionListener(handleFileSaveQuakeMap);
        fileSaveMenu.add(fileSaveQuakeMap);
        fileMenu.add(fileSaveMenu);
        // File::Exit
        fileMenu.addSeparator();
        MenuItem fileExit = new MenuItem("Exit");
        FileExitHandlerAdapter handleFileExit = new FileExitHandlerAdapter(this);
        fileExit.addActionListener(handleFileExit);
        fileMenu.add(fileExit);
        // Help
        Menu helpMenu = new Menu("Help");
        // Help::Contents
        MenuItem helpContents = new MenuItem("Contents");
        HelpContentsHandlerAdapter handleHelpContents = new HelpContentsHandlerAdapter(this);
        helpContents.addActionListener(handleHelpContents);
        helpMenu.add(helpContents);
        // Help::About
        helpMenu.addSeparator();
        MenuItem helpAbout = new MenuItem("About");
        HelpAboutHandlerAdapter handleHelpAbout = new HelpAboutHandlerAdapter(this);
        helpAbout.addActionListener(handleHelpAbout);
        helpMenu.add(helpAbout);
        // Menu Bar Assembly
        MenuBar mainMenuBar = new MenuBar();
        mainMenuBar.add(fileMenu);
        mainMenuBar.add(helpMenu);
        // Installed only after both menus are complete.
        this.setMenuBar(mainMenuBar);
    }

    // Action Handler
    public void handleWindowClosing(WindowEvent event) {
        // Closing the window is treated like File > Exit, so both paths go through the same
        // exitApp.
        exitApp();
    }

    /**
     * The handlers ignore their event, except handleFileOpenData, which reads the action command.
     */
    public final void handleFileNew(ActionEvent evnt) {
        // The same operation DecimateFrame's constructor calls, so New returns the window to its
        // Mandelbrot start state.
        loadDefaultGrid();
    }
    public final void handleFileOpenFile(ActionEvent evnt) {
        openFile();
    }
    public final void handleFileOpenUrl(ActionEvent evnt) {
        openUrl();
    }
    public final void handleFileSaveListing(ActionEvent evnt) {
        saveMeshListing();
    }
    public final void handleFileSaveTriangles(ActionEvent evnt) {
        saveTriangleListing();
    }
    public final void handleFileSaveQuakeMap(ActionEvent evnt) {
        saveQuakeMap();
    }
    public final void handleFileOpenData(ActionEvent evnt) {
        // AWT returns the label only because no command is set; setting an action command on a
        // data item would make this pass that command instead.
        loadResourceGrid(evnt.getActionCommand());
    }
    public final void handleFileExit(ActionEvent evnt) {
        exitApp();
    }
    public final void handleHelpContents(ActionEvent evnt) {
        showHelp();
    }
    public final void handleHelpAbout(ActionEvent evnt) {
        showAbout();
    }

    // Protected Action Definitions
    protected abstract void loadDefaultGrid();
    protected abstract void openFile();
    protected abstract void openUrl();
    /**
     * The only operation taking a parameter: the resource name read from the chosen data item.
     */
    protected abstract void loadResourceGrid(String resName);
    protected abstract void saveMeshListing();
    protected abstract void saveTriangleListing();
    protected abstract void saveQuakeMap();
    /**
     * Reached from both File > Exit and window closing.
     */
    protected abstract void exitApp();
    protected abstract void showHelp();
    protected abstract void showAbout();
}
