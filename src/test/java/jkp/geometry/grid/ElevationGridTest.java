/*
 * Feeds hand-built grid text through ElevationGrid.load and checks header parsing, hemisphere
 * signs, row order, date-line wrapping and the two ways a bad header fails. Every input is built
 * by the load helper, so each test supplies only the header values and the rows.
 */
package jkp.geometry.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

/** The grid file rules that every loaded grid rests on. */
public class ElevationGridTest {

  private static ElevationGrid load(String minLat, String longitudes, String maxLat, String size,
                                    String rows) throws IOException {
    String text = "header\n" + minLat + "\n\n" + longitudes + "\n\n" + maxLat
        + "\n\n\n\n\n\n\n" + size + "\n\n\n\n\n\n\n\n" + rows;
    return ElevationGrid.load(new ByteArrayInputStream(text.getBytes()));
  }

  @Test public void headerSignsSizeAndRowsPlaceTheNorthWestCornerFirst() throws IOException {
    // South and West make their values negative. The size comes out as 3, matching the three rows
    // of three values, not the 5 in the header.
    ElevationGrid grid = load("10.0 South", "20.0 West - - 10.0 East", "30.0 North",
                              "Grid size: 5 x 3", "9 8 7\n1 2 3\n1 2 3\n");
    assertEquals(3, grid.getSize());
    assertEquals(-20.0, grid.getMinPoint().x, 0.0);
    assertEquals(10.0, grid.getMaxPoint().x, 0.0);
    assertEquals(-10.0, grid.getMinPoint().y, 0.0);
    assertEquals(30.0, grid.getMaxPoint().y, 0.0);
    assertEquals(1.0, grid.getMinPoint().originalZ, 0.0);
    assertEquals(9.0, grid.getMaxPoint().originalZ, 0.0);
    // the first row read is the north row, its first value the west end
    GridPoint northWest = grid.pointAt(0, 2);
    assertEquals(9.0, northWest.z, 0.0);
    assertEquals(-20.0, northWest.x, 0.0);
    assertEquals(30.0, northWest.y, 0.0);
    GridPoint southEast = grid.pointAt(2, 0);
    assertEquals(3.0, southEast.z, 0.0);
    assertEquals(10.0, southEast.x, 0.0);
    assertEquals(-10.0, southEast.y, 0.0);
    // the point drawn at a pixel is the point whose world position that pixel shows
    Dimension screen = new Dimension(101, 101);
    // On a 101 by 101 screen, turning row index 2 into a pixel and that pixel back into a latitude
    // must give 30.0 again.
    assertEquals(northWest.y, grid.pixelToWorldY(grid.gridToPixelY(2, screen), screen), 1e-9);
  }

  @Test public void longitudesAcrossTheDateLineWrapTheMaximum() throws IOException {
    ElevationGrid grid = load("1.0 North", "170.0 East - - 170.0 West", "2.0 North",
                              "Grid size: 2 x 2", "1 2\n3 4\n");
    // 170 West would be -170. It is stored as -170 + 360 = 190, so the maximum stays above the
    // minimum.
    assertEquals(170.0, grid.getMinPoint().x, 0.0);
    assertEquals(190.0, grid.getMaxPoint().x, 0.0);
  }

  @Test public void badHeadersGiveNoGridOrAnIOException() throws IOException {
    // A longitude line without the dashes gives null rather than an exception. The frame reports
    // this case as Error reading grid data.
    assertNull(load("1.0 North", "170.0 East 170.0 West", "2.0 North", "Grid size: 2 x 2", ""));
    try {
      load("1.0 North", "1.0 East - - 2.0 East", "2.0 North", "Grid size: -3 x -3", "");
      fail("a negative size was read");
    } catch (IOException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("Invalid grid size: -3"));
    }
  }
}
