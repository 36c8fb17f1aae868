/*
 * Runs each job of the program end to end. Each test starts it through Mesh00.main or as an applet
 * with a stub, then selects menus, clicks buttons, types into fields and dispatches mouse events.
 * It checks titles, labels, written files and mesh state. The file, input, message and Quake
 * option dialogs are modal, so each whenShown answer must be set up before the select or click
 * that opens its dialog, because that call blocks in show(). Grid files are written into the
 * temporary folder.
 */
package geometry.mesh.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.Menu;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import app.awt.ImageButton;
import app.awt.ImageCanvas;
import app.awt.InputDialog;
import app.awt.MessageDialog;
import app.geometry.mandelbrot.MandelbrotPanel;
import app.geometry.mesh.MeshNode;
import app.geometry.mesh.SpanMesh;
import app.geometry.mesh.quake.QuakeMapDialog;
import jkp.Mesh00;
import jkp.geometry.grid.ElevationGrid;

/** One test for each job of the program, driven through its own start, menus and controls. */
public class JobsTest extends GuiTestSupport {

  /**
   * A square grid whose height climbs 10 per column and stays the same down each row. It is always
   * named grid.txt, so the applet and Open tests can refer to it by that name.
   */
  private File slopeGrid(int size) throws Exception {
    return gridFile("grid.txt", size, size, (r, c) -> 10 * c);
  }

  /**
   * AWT's setState fires no item events, so this passes a matching ItemEvent to the box's first
   * item listener by hand. Every checkbox with that label is changed.
   */
  private static void tick(QuakeMapDialog dialog, String label, boolean state) {
    for (Checkbox box : all(dialog, Checkbox.class))
      if (box.getLabel().equals(label)) {
        box.setState(state);
        box.getItemListeners()[0].itemStateChanged(new ItemEvent(box,
            ItemEvent.ITEM_STATE_CHANGED, box, state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
      }
  }

  /**
   * Returns the first capture group of the first match as an int. For example, "Wrote 12 brushes"
   * with "Wrote (\\d+) brushes" gives 12. The assertion shows the whole text when nothing matches.
   */
  private static int number(String text, String regex) {
    Matcher m = Pattern.compile(regex).matcher(text);
    assertTrue(text, m.find());
    return Integer.parseInt(m.group(1));
  }

  /**
   * With no argument, the program is expected to show a 9-point Mandelbrot grid, a triangle label
   * equal to countNodes, the Mandelbrot controls and the Verbose button.
   */
  @Test public void startWithoutArgumentShowsTheMandelbrotGridMeshAndControls() {
    DecimateFrame frame = startMain();
    assertEquals("Decimate the Mandelbrot Set", frame.getTitle());
    MeshPanel panel = meshPanel(frame);
    assertEquals(9, panel.getGrid().getSize());
    assertEquals("Number of Triangles: " + panel.getMesh().countNodes(),
                 labelStarting(frame, "Number of Triangles"));
    assertTrue(find(frame, MandelbrotPanel.class).isShowing());
    assertTrue(button(frame, "Verbose").isShowing());
  }

  @Test public void startWithAGridFileShowsThatGridWithoutMandelbrotControls() throws Exception {
    File grid = slopeGrid(17);
    DecimateFrame frame = startMain(grid.getPath());
    assertEquals("Decimate " + grid.getPath(), frame.getTitle());
    assertEquals(17, meshPanel(frame).getGrid().getSize());
    // find returns null when no component of that type is in the frame at all.
    assertNull(find(frame, MandelbrotPanel.class));
  }

  /**
   * The code base is the temp folder's URL ending in "/", so "grid.txt" resolves beside it. The
   * title is expected to carry that URL form, not a file path. init alone is expected to show the
   * frame; start is never called.
   */
  @Test public void appletStartLoadsTheGridFromItsCodeBase() throws Exception {
    slopeGrid(17);
    Mesh00 applet = new Mesh00();
    applet.setStub(stub(tmp.getRoot().toURI().toURL(), "grid.txt", "Applet"));
    applet.init();
    DecimateFrame frame = showingFrame();
    assertEquals("Decimate " + tmp.getRoot().toURI() + "grid.txt", frame.getTitle());
    assertEquals(17, meshPanel(frame).getGrid().getSize());
  }

  @Test public void fileNewGoesBackToTheMandelbrotGridAndItsControls() throws Exception {
    DecimateFrame frame = startMain(slopeGrid(17).getPath());
    select(frame, "File", "New");
    assertEquals("Decimate the Mandelbrot Set", frame.getTitle());
    assertEquals(9, meshPanel(frame).getGrid().getSize());
    assertTrue(find(frame, MandelbrotPanel.class).isShowing());
  }

  @Test public void openFileLoadsTheChosenGrid() throws Exception {
    slopeGrid(17);
    DecimateFrame frame = startMain();
    // Set up before select, because select blocks in the FileDialog's show() until this task
    // answers it; result then confirms a load-mode dialog.
    FutureTask<FileDialog> chooser = whenShown(FileDialog.class, choose(tmp.getRoot(), "grid.txt"));
    select(frame, "File", "Open", "File");
    assertEquals(FileDialog.LOAD, result(chooser).getMode());
    assertEquals("Decimate " + new File(tmp.getRoot(), "grid.txt").getPath(), frame.getTitle());
    assertEquals(17, meshPanel(frame).getGrid().getSize());
  }

  @Test public void openUrlReadsTheGridFromALocalServer() throws Exception {
    byte[] grid = Files.readAllBytes(slopeGrid(17).toPath());
    // Port 0 lets the system pick a free port on the loopback address; the handler sends the grid
    // bytes with their exact length.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/grid.txt", exchange -> {
      exchange.sendResponseHeaders(200, grid.length);
      exchange.getResponseBody().write(grid);
      exchange.close();
    });
    server.start();
    try {
      // The URL uses the port actually bound, which is read back from the running server.
      String url = "http://localhost:" + server.getAddress().getPort() + "/grid.txt";
      DecimateFrame frame = startMain();
      // The answer sets the dialog's text, then clicks OK as a user would.
      whenShown(InputDialog.class, d -> { d.setResult(url); click(button(d, "OK")); });
      select(frame, "File", "Open", "URL");
      assertEquals("Decimate " + url, frame.getTitle());
      assertEquals(17, meshPanel(frame).getGrid().getSize());
    } finally {
      // Stopping in finally keeps the server from outliving a failed assertion.
      server.stop(0);
    }
  }

  @Test public void eachDataItemLoadsTheBundledGridItNames() {
    DecimateFrame frame = startMain();
    Menu data = (Menu) menuItem(frame.getMenuBar(), "File", "Open", "Data");
    // Eight bundled items are expected. Each must load a 9-point grid that is not flat, so its
    // highest point is above its lowest.
    assertEquals(8, data.getItemCount());
    for (int i = 0; i < data.getItemCount(); i++) {
      MenuItem item = data.getItem(i);
      select(frame, "File", "Open", "Data", item.getLabel());
      assertEquals("Decimate " + item.getLabel(), frame.getTitle());
      ElevationGrid grid = meshPanel(frame).getGrid();
      assertEquals(9, grid.getSize());
      assertTrue(grid.getMaxPoint().originalZ > grid.getMinPoint().originalZ);
    }
  }

  @Test public void saveMeshListingWritesTheNodeTree() throws Exception {
    DecimateFrame frame = startMain();
    SpanMesh mesh = meshPanel(frame).getMesh();
    whenShown(FileDialog.class, choose(tmp.getRoot(), "nodes"));
    // Two answer tasks run at once, each polling for its own window type, so the file dialog and
    // the later message dialog are both handled.
    FutureTask<MessageDialog> done = whenShown(MessageDialog.class, CLOSE);
    select(frame, "File", "Save As", "Mesh Listing (.TXT)");
    // Only "nodes" is typed; the ".txt" extension is expected to be added by the save.
    File written = new File(tmp.getRoot(), "nodes.txt");
    String text = message(done);
    assertTrue(text, text.endsWith(" mesh nodes to " + written.getPath()));
    List<String> lines = Files.readAllLines(written.toPath());
    int nodes = number(text, "Wrote (\\d+) mesh nodes");
    // The count comes from the message, and the file must hold three lines per node, so both must
    // agree.
    assertEquals(3 * nodes, lines.size());
    assertEquals("0 - " + mesh, lines.get(0));
    assertEquals("0 - " + mesh + "  Total: " + nodes + " meshnodess", lines.get(lines.size() - 1));
  }

  @Test public void saveTriangleListingWritesTheTrianglesTheViewDraws() throws Exception {
    DecimateFrame frame = startMain();
    MeshPanel panel = meshPanel(frame);
    whenShown(FileDialog.class, choose(tmp.getRoot(), "tris"));
    FutureTask<MessageDialog> done = whenShown(MessageDialog.class, CLOSE);
    select(frame, "File", "Save As", "Triangle Listing (.RAW)");
    List<String> lines = Files.readAllLines(new File(tmp.getRoot(), "tris.raw").toPath());
    // Counts the triangles the view would draw by traversing into a throwaway 10x10 image; the
    // file must hold exactly that many lines.
    int drawn = panel.getMesh().traverse(find(frame, MeshCanvas.class),
        new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).getGraphics());
    assertEquals(drawn, number(message(done), "Wrote (\\d+) triangles"));
    assertEquals(drawn, lines.size());
    ElevationGrid grid = panel.getGrid();
    for (String line : lines) {
      // Each line must hold nine numbers, three per vertex. The first two of each three must lie
      // inside the grid's x and y range.
      String[] v = line.trim().split("\\s+");
      assertEquals(line, 9, v.length);
      for (int k = 0; k < 9; k += 3) {
        double x = Double.parseDouble(v[k]);
        double y = Double.parseDouble(v[k + 1]);
        assertTrue(line, x >= grid.getMinPoint().x && x <= grid.getMaxPoint().x);
        assertTrue(line, y >= grid.getMinPoint().y && y <= grid.getMaxPoint().y);
      }
    }
  }

  @Test public void saveQuakeMapWritesWorldspawnTerrainBrushesAndLights() throws Exception {
    DecimateFrame frame = startMain();
    // The three answers match the order the save opens its dialogs: options, then file name, then
    // result message.
    FutureTask<QuakeMapDialog> options = whenShown(QuakeMapDialog.class,
        d -> click(button(d, "OK")));
    whenShown(FileDialog.class, choose(tmp.getRoot(), "terrain"));
    FutureTask<MessageDialog> done = whenShown(MessageDialog.class, CLOSE);
    select(frame, "File", "Save As", "Quake Map (.MAP)");
    // OK on the options dialog must leave it holding a config.
    assertNotNull(result(options).getConfig());
    String text = message(done);
    int brushes = number(text, "Wrote (\\d+) brushes");
    int lights = number(text, "and (\\d+) lights");
    List<String> lines = Files.readAllLines(new File(tmp.getRoot(), "terrain.map").toPath());
    assertEquals("\"classname\" \"worldspawn\"", lines.get(1));
    assertEquals("\"message\" \"Decimate the Mandelbrot Set\"", lines.get(3));
    // Every "{" line opens a block. With 4 lights and 30 brushes, for example, 36 blocks are
    // expected.
    long blocks = lines.stream().filter(l -> l.equals("{")).count();
    long lightEntities = lines.stream().filter(l -> l.equals("\"classname\" \"light\"")).count();
    assertEquals(lights, lightEntities);
    assertTrue(lights > 0);
    // every block but the worldspawn, the player start and the lights is a brush
    assertEquals(brushes, blocks - 2 - lights);
    // At least one face must use the mandel texture with zero offsets and rotation and unit scale,
    // as the map face format lists them.
    assertTrue(lines.stream().anyMatch(l -> l.endsWith(" mandel 0 0 0 1.000000 1.000000")));

    // flat terrain has no height range to scale by
    frame.loadGridFromFile(gridFile("flat.txt", 9, 9, (r, c) -> 100).getPath());
    whenShown(QuakeMapDialog.class, d -> click(button(d, "OK")));
    whenShown(FileDialog.class, choose(tmp.getRoot(), "flat"));
    done = whenShown(MessageDialog.class, CLOSE);
    select(frame, "File", "Save As", "Quake Map (.MAP)");
    message(done);
    // Only the text matters here: the flat grid's map must not contain NaN anywhere.
    assertFalse(Files.readString(new File(tmp.getRoot(), "flat.map").toPath()).contains("NaN"));
  }

  @Test public void quakeDialogCheckboxesConfigFilesAndCancel() throws Exception {
    DecimateFrame frame = startMain();
    // Built directly and never shown, so its controls are driven without a whenShown answer.
    QuakeMapDialog dialog = new QuakeMapDialog(frame, "Quake", 1);
    for (String label : new String[] {"Add Lights?", "Include info_player_start?",
                                      "Include worldspawn?"})
      tick(dialog, label, false);
    // Unticking worldspawn is expected to disable CD Track, and unticking lights to disable the
    // per-direction light count.
    assertFalse(field(dialog, "CD Track:").isEnabled());
    assertFalse(field(dialog, "#Lights/Direction:").isEnabled());
    // worldspawn back on: the unticked lights and player start stay off
    tick(dialog, "Include worldspawn?", true);
    assertTrue(field(dialog, "CD Track:").isEnabled());
    assertFalse(field(dialog, "#Lights/Direction:").isEnabled());

    field(dialog, "Terrain Texture:").setText("rock");
    // Save Config opens a modal file dialog, so its answer must be in place before the click.
    whenShown(FileDialog.class, choose(tmp.getRoot(), "terrain"));
    click(button(dialog, "Save Config"));
    File cfg = new File(tmp.getRoot(), "terrain.cfg");
    List<String> saved = Files.readAllLines(cfg.toPath());
    // Saved lines are expected as lower-case key=value pairs, with unticked boxes written as 0.
    assertTrue(saved.contains("terraintexture=rock"));
    assertTrue(saved.contains("autolight=0"));
    assertTrue(saved.contains("autostart=0"));

    // Changing the field to sand first proves that loading really puts rock back.
    field(dialog, "Terrain Texture:").setText("sand");
    whenShown(FileDialog.class, choose(tmp.getRoot(), "terrain.cfg"));
    click(button(dialog, "Load Config"));
    assertEquals("rock", field(dialog, "Terrain Texture:").getText());

    click(button(dialog, "Cancel"));
    // Cancel must leave no config, even after the fields were edited.
    assertNull(dialog.getConfig());
  }

  @Test public void exitAndWindowCloseDisposeTheFrameAndReachTheApplet() throws Exception {
    AtomicInteger destroyed = new AtomicInteger();
    // Way 0 closes through File > Exit and way 1 through a WINDOW_CLOSING event; both must count
    // one destroy on the applet.
    for (int way = 0; way < 2; way++) {
      Mesh00 applet = new Mesh00() {
        public void destroy() { destroyed.incrementAndGet(); }
      };
      // A null gridfile and title, so the applet starts on its default grid.
      applet.setStub(stub(tmp.getRoot().toURI().toURL(), null, null));
      applet.init();
      DecimateFrame frame = showingFrame();
      if (way == 0)
        select(frame, "File", "Exit");
      else
        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
      // Not displayable means the frame has been disposed.
      assertFalse(frame.isDisplayable());
      // Polls for up to 100 × 50 ms, or 5 s, until destroy has been called once more than before
      // this way began.
      for (int wait = 0; wait < 100 && destroyed.get() <= way; wait++)
        Thread.sleep(50);
      assertEquals(way + 1, destroyed.get());
    }
  }

  @Test public void helpContentsSaysNoHelpYet() throws Exception {
    DecimateFrame frame = startMain();
    FutureTask<MessageDialog> shown = whenShown(MessageDialog.class, CLOSE);
    select(frame, "Help", "Contents");
    // The title and the text are both checked against the same answered dialog.
    assertEquals("Not yet", result(shown).getTitle());
    assertEquals("No help yet", message(shown));
  }

  @Test public void helpAboutShowsLabelsImagesAndClosesWithItsButton() throws Exception {
    DecimateFrame frame = startMain();
    // Clicking the ImageButton is expected to close the dialog, so it must not be showing once the
    // answer returns.
    FutureTask<AboutDialog> shown = whenShown(AboutDialog.class,
        d -> click(find(d, ImageButton.class)));
    select(frame, "Help", "About");
    AboutDialog about = result(shown);
    assertFalse(about.isShowing());
    assertEquals("About Mesh...", about.getTitle());
    assertTrue(texts(about).contains("Decimate the World (Mesh00)"));
    assertEquals(new Dimension(88, 31), find(about, ImageButton.class).getPreferredSize());
    List<ImageCanvas> images = all(about, ImageCanvas.class);
    // Image sizes are checked in component order: the first is 320x192 and the second 146x150.
    assertEquals(new Dimension(320, 192), images.get(0).getPreferredSize());
    assertEquals(new Dimension(146, 150), images.get(1).getPreferredSize());
  }

  @Test public void mandelbrotControlsRegridWithTheEditedSettings() {
    DecimateFrame frame = startMain();
    // 12 is not of the form 2^k + 1, so the grid is expected to come out at 9 points. The field
    // must then be rewritten to 9.
    field(frame, "Grid Size:").setText("12");
    field(frame, "Min Real:").setText("-1.5");
    click(button(frame, "Re-Grid"));
    ElevationGrid grid = meshPanel(frame).getGrid();
    assertEquals(9, grid.getSize());
    assertEquals("9", field(frame, "Grid Size:").getText());
    assertEquals(-1.5, grid.getMinPoint().x, 0.0);

    field(frame, "Grid Size:").setText("17");
    // Enter in any Mandelbrot field, here Max Imaginary, is expected to regrid with every edited
    // value, picking up 17.
    enter(field(frame, "Max Imaginary:"));
    assertEquals(17, meshPanel(frame).getGrid().getSize());
  }

  @Test public void verboseTogglesTheTraceAndShowsTheMeshAgain() {
    DecimateFrame frame = startMain();
    MeshCanvas view = find(frame, MeshCanvas.class);
    String rootLine = labelStarting(frame, "M: ");
    // A click at (5, 5) must move the "M: " label away from the root line it showed at start.
    view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
    assertNotEquals(rootLine, labelStarting(frame, "M: "));
    try {
      click(button(frame, "Verbose"));
      assertTrue(MeshNode.isDebugEnabled());
      assertNotNull(button(frame, "Verbose ON"));
      // Turning Verbose on is expected to bring the label back to the whole mesh's root line.
      assertEquals(rootLine, labelStarting(frame, "M: "));
      click(button(frame, "Verbose ON"));
      assertFalse(MeshNode.isDebugEnabled());
      assertNotNull(button(frame, "Verbose OFF"));
    } finally {
      // The debug flag lives on the class, so it is reset in finally to keep later tests from
      // starting in verbose mode.
      MeshNode.setDebugEnabled(false);
    }
  }

  @Test public void remeshRebuildsWithTheInitialToleranceAndRestoresBadText() {
    DecimateFrame frame = startMain();
    MeshPanel panel = meshPanel(frame);
    SpanMesh coarse = panel.getMesh();
    field(frame, "Initial Tolerance").setText("1");
    click(button(frame, MeshControlPanel.REMESH_COMMAND));
    SpanMesh fine = panel.getMesh();
    assertNotSame(coarse, fine);
    // A tolerance of 1 must give a finer mesh than the starting one, so it is a new object with
    // more nodes.
    assertTrue(fine.countNodes() > coarse.countNodes());
    assertEquals("Number of Triangles: " + fine.countNodes(),
                 labelStarting(frame, "Number of Triangles"));
    // The seam tolerance field is expected to follow the new initial tolerance, reading "1.0".
    assertEquals("1.0", field(frame, "Seam Tolerance").getText());

    field(frame, "Initial Tolerance").setText("abc");
    enter(field(frame, "Initial Tolerance"));
    // Text that is not a number is expected to be replaced by the last good value. The mesh is
    // still rebuilt as a new object with the same node count.
    assertEquals("1.0", field(frame, "Initial Tolerance").getText());
    assertNotSame(fine, panel.getMesh());
    assertEquals(fine.countNodes(), panel.getMesh().countNodes());

    // a panel with no grid yet ignores both commands
    MeshPanel bare = new MeshPanel();
    new Frame().add(bare);
    for (String command : new String[] {MeshControlPanel.REMESH_COMMAND,
                                        MeshControlPanel.FIX_MESH_COMMAND})
      bare.handleActionTrigger(new ActionEvent(bare, ActionEvent.ACTION_PERFORMED, command));
    // The commands go straight to handleActionTrigger; the panel must still hold no mesh
    // afterwards.
    assertNull(bare.getMesh());
  }

  @Test public void fixMeshClosesSeamsAndUpdatesTheStatistics() {
    DecimateFrame frame = startMain();
    field(frame, "Grid Size:").setText("17");
    click(button(frame, "Re-Grid"));
    SpanMesh mesh = meshPanel(frame).getMesh();
    int before = mesh.countNodes();
    // The 17-point grid is expected to start with four seams, shown at the end of the error label.
    assertTrue(labelStarting(frame, " Avg Data Error").endsWith("  4 seams"));
    field(frame, "Seam Tolerance").setText("1");
    click(button(frame, MeshControlPanel.FIX_MESH_COMMAND));
    // Fix Mesh must change the existing mesh in place by adding nodes, not replace it.
    assertSame(mesh, meshPanel(frame).getMesh());
    assertTrue(mesh.countNodes() > before);
    assertFalse(labelStarting(frame, " Avg Data Error").contains("seams"));
    // After the fix, the statistics must report no seams and a maxZ of 0 from computeStats(1).
    assertEquals(0.0, mesh.computeStats(1).maxZ, 0.0);
    assertEquals("Number of Triangles: " + mesh.countNodes(),
                 labelStarting(frame, "Number of Triangles"));
  }

  @Test public void mouseMoveShowsTheCellWorldPointAndScreenPosition() {
    DecimateFrame frame = startMain();
    MeshCanvas view = find(frame, MeshCanvas.class);
    ElevationGrid grid = meshPanel(frame).getGrid();
    int bottom = view.getSize().height - 1;
    // The bottom-left pixel is expected to map to grid cell (0, 0). That cell reads real -2.000
    // and imaginary -1.300, and the label must end with that grid point.
    view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_MOVED, 0, 0, 0, bottom, 0, false));
    String status = labelStarting(frame, "Grid: (");
    assertTrue(status, status.contains("Real/Imag.: (-2.000,-1.300)"));
    assertTrue(status, status.contains("Screen: ("));
    assertTrue(status, status.endsWith("Point: " + grid.pointAt(0, 0)));
  }

  @Test public void mouseClicksSelectTheSubMeshCyclingTheLookupVariants() {
    DecimateFrame frame = startMain();
    MeshCanvas view = find(frame, MeshCanvas.class);
    SpanMesh mesh = meshPanel(frame).getMesh();
    Dimension size = view.getSize();
    ElevationGrid grid = mesh.getGrid();
    // The click pixel comes from the grid's own mapping for cell (2, 6), so it lands on that cell
    // at any canvas size.
    int x = grid.gridToPixelX(2, size);
    int y = grid.gridToPixelY(6, size);
    // Five clicks on one spot cycle the lookup variants 0, 1, 2, 3 and then 0 again, since variant
    // % 4 wraps. Each click's label must match mesh.find with that variant.
    for (int variant = 0; variant < 5; variant++) {
      view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0,
          InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false));
      assertEquals("M: " + mesh.find(grid.pointAt(2, 6), variant % 4),
                   labelStarting(frame, "M: "));
    }
  }
}
