/*
 * Status strip that turns a mouse position on the mesh canvas into a one-line message. The message
 * holds grid indices, world coordinates labeled by the display mode, the screen pixel and the grid
 * point, and that point is remembered as the selected one. setGrid selects the grid's center
 * point.
 */
package geometry.mesh.awt;

import java.awt.Dimension;

import app.awt.LabelPanel;
import jkp.geometry.grid.ElevationGrid;
import jkp.geometry.grid.GridPoint;
import app.util.FormatUtil;

public class PointInfoPanel extends LabelPanel {

  private ElevationGrid grid;
  private GridPoint selectedPoint;
  private int displayMode = 0;

  //------------------------------------------------------------------------
  //							 Public Constructors

  public PointInfoPanel() {
    super();
  }

  public PointInfoPanel(ElevationGrid grid) {
    this();
    setGrid(grid);
  }

  public void setGrid(ElevationGrid grid) {
    this.grid = grid;
    // With integer division a size of 65 gives 32, so point (32, 32) is selected.
    int midSize = (grid.getSize() / 2);
    setSelectedPoint(grid.pointAt(midSize, midSize));
  }

  public void setDisplayMode(int mode) {
    displayMode = mode;
  }

  private void setSelectedPoint(GridPoint point) {
    selectedPoint = point;
  }

  public GridPoint getSelectedPoint() {
    return selectedPoint;
  }

  public void showInfoAt(int x, int y, Dimension canvasSize) {
    GridPoint point = null;
    String info = new String();
    if (grid != null) {
      int i = grid.pixelToGridX(x, canvasSize);
      int j = grid.pixelToGridY(y, canvasSize);
      // Outside the grid the method returns before setMessage, so the previous message stays on
      // screen.
      if (!grid.isInBounds(i, j)) return;
      info = info.concat("Grid: (").concat(FormatUtil.padInt(i)).concat(",")
                 .concat(FormatUtil.padInt(j)).concat(")");
      double p = grid.pixelToWorldX(x, canvasSize);
      double q = grid.pixelToWorldY(y, canvasSize);
      info = info.concat("  ");
      // Mode 1 labels the coordinates Real/Imag. and mode 2 Longitude/Latitude. Any other mode,
      // including the default 0, labels them Data.
      switch (displayMode) {
        case 1:
          info = info.concat("Real/Imag.");
          break;
        case 2:
          info = info.concat("Longitude/Latitude");
          break;
        default:
          info = info.concat("Data");
          break;
      }
      info = info.concat(": (").concat(FormatUtil.formatDouble(p)).concat(",").
                  concat(FormatUtil.formatDouble(q)).concat(")");
      point = grid.pointAt(i, j);
      setSelectedPoint(point);
    }
    // Without a grid, the message holds only the screen position.
    info = info.concat("  Screen: (").concat(FormatUtil.padInt(x)).concat(",")
               .concat(FormatUtil.padInt(y)).concat(")");
    if (point != null)
      info = info.concat("  Point: ").concat(point.toString());
    setMessage(info);
  }
}
