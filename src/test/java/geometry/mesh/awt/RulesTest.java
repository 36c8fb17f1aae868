/*
 * Drives the frame started by startMain through grid loading, the Mandelbrot settings fields and
 * canvas painting, and checks the results through the mesh panel's grid, the fields' text and the
 * painted pixels. Grid files come from gridFile, which fills each point from a lambda of row and
 * column. Load errors are read from the MessageDialog the frame shows.
 */
package geometry.mesh.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;

import org.junit.Test;

import app.awt.MessageDialog;
import app.geometry.mandelbrot.MandelbrotPanel;
import app.geometry.mandelbrot.MandelbrotSettings;
import jkp.geometry.grid.ElevationGrid;

/** The frame's rules under the jobs: resampling, text that does not parse, load errors, repaints. */
public class RulesTest extends GuiTestSupport {

  @Test public void gridsThatAreNot2kPlus1AreResampledDown() throws Exception {
    DecimateFrame frame = startMain();
    // 12 rounds down to 9; 8 rounds up to 9, above the grid, so half of that is rounded: 5
    int[][] sizes = {{12, 9}, {8, 5}};
    for (int[] size : sizes) {
      // Each value 10*c+r records where the point sat in the file, so the check below can tell
      // which loaded point survived resampling.
      File file = gridFile("grid" + size[0] + ".txt", size[0], size[0], (r, c) -> 10 * c + r);
      frame.loadGridFromFile(file.getPath());
      ElevationGrid grid = meshPanel(frame).getGrid();
      // For a size of 12, the check below expects 10*8 + 11 = 91, the value the lambda wrote at
      // row 11, column 8. For a size of 8, it expects 10*4 + 7 = 47.
      assertEquals(size[1], grid.getSize());
      // the kept points are the loaded ones: column i of the southern row j
      int last = size[1] - 1;
      assertEquals(10 * last + (size[0] - 1), grid.pointAt(last, 0).originalZ, 0.0);
    }
  }

  @Test public void mandelbrotFieldsThatDoNotParseGetTheirLastValueBack() {
    DecimateFrame frame = startMain();
    MandelbrotSettings settings = find(frame, MandelbrotPanel.class).getSettings();
    field(frame, "Grid Size:").setText("9.5");
    field(frame, "Max Iterations:").setText("many");
    field(frame, "Tolerance:").setText("x");
    field(frame, "Max Real:").setText("1e-1");
    // Re-Grid reads all four fields. The three that do not parse fall back to their previous
    // values, while 1e-1 parses as 0.1 and reaches both the settings and the rebuilt grid's
    // maximum x.
    click(button(frame, "Re-Grid"));
    assertEquals("9", field(frame, "Grid Size:").getText());
    assertEquals("1024", field(frame, "Max Iterations:").getText());
    assertEquals("2.0", field(frame, "Tolerance:").getText());
    assertEquals(1024, settings.maxIterations);
    assertEquals(0.1, settings.maxReal, 0.0);
    assertEquals(0.1, meshPanel(frame).getGrid().getMaxPoint().x, 0.0);
  }

  @Test public void loadErrorsShowADialogAndKeepTheTitle() throws Exception {
    DecimateFrame frame = startMain();
    File noDashes = gridFile("nodashes.txt", 9, 9, (r, c) -> c);
    // Drops the dashes between the two longitudes, which the loader reports as unreadable grid
    // data.
    Files.writeString(noDashes.toPath(), Files.readString(noDashes.toPath()).replace(" - - ", " "));
    File short17 = gridFile("short.txt", 17, 5, (r, c) -> c);
    // Changes the stated size to 17, so the header promises more values than were written.
    Files.writeString(short17.toPath(), Files.readString(short17.toPath()).replace("x 5", "x 17"));
    String[][] cases = {
      {new File(tmp.getRoot(), "missing.txt").getPath(), "java.io.FileNotFoundException"},
      {noDashes.getPath(), "Error reading grid data"},
      {short17.getPath(), "Error reading grid data"},
      {gridFile("empty.txt", 0, 0, (r, c) -> 0).getPath(), "Error reading grid data"},
      {gridFile("negative.txt", -3, -3, (r, c) -> 0).getPath(), "Invalid grid size: -3"},
      {"nosuchscheme:grid.txt", "java.net.MalformedURLException"},
    };
    for (String[] c : cases) {
      // Set up before the load call so that the dialog the call opens is caught and closed.
      FutureTask<MessageDialog> shown = whenShown(MessageDialog.class, CLOSE);
      if (c[0].startsWith("nosuchscheme"))
        frame.loadGridFromUrl(c[0]);
      else
        frame.loadGridFromFile(c[0]);
      String text = message(shown);
      assertTrue(c[0] + ": " + text, text.contains(c[1]));
      // A failed load leaves both the title and the 9-point grid loaded at startup in place.
      assertEquals("Decimate the Mandelbrot Set", frame.getTitle());
      assertEquals(9, meshPanel(frame).getGrid().getSize());
    }
  }

  @Test public void aRepaintOfACornerStillDrawsTheMeshLinesOverTheWholeView() {
    MeshCanvas canvas = find(startMain(), MeshCanvas.class);
    BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(),
        BufferedImage.TYPE_INT_ARGB);
    Graphics g = image.createGraphics();
    // Only the top-left 20 by 20 pixels are repainted. The image starts fully transparent, so any
    // opaque black counted outside that corner came from the paint call.
    g.setClip(0, 0, 20, 20);
    canvas.paint(g);
    int black = 0;
    for (int x = 20; x < image.getWidth(); x++)
      for (int y = 20; y < image.getHeight(); y++)
        if (image.getRGB(x, y) == 0xff000000) black++;
    assertTrue("mesh line pixels outside the repainted corner: " + black, black > 100);
  }
}
