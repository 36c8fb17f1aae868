/*
 * Control strip under the mesh view. It shows grid ranges, grid size, triangle count, error
 * statistics and a thumbnail of the current sub-mesh, and holds two tolerance fields with their
 * buttons. Enter in the initial-tolerance field or the Re-Mesh button reaches handleActionTrigger
 * through one forwarder. The seam-tolerance field or Fix Mesh reaches handleActionPerform through
 * another. Each handler parses its field, keeps the old value on bad input and dispatches its
 * command string to this panel's action listeners. showMesh must run before selectPoint does
 * anything, because it sets the root mesh that selection searches.
 */
package geometry.mesh.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;

import app.awt.ActionPanel;
import app.awt.LabeledField;
import app.awt.event.ActionPerformForwarder;
import app.awt.event.ActionPerformHandler;
import app.awt.event.ActionTriggerForwarder;
import app.awt.event.ActionTriggerHandler;
import jkp.geometry.grid.ElevationGrid;
import jkp.geometry.grid.GridPoint;
import app.geometry.mesh.Bounds;
import app.geometry.mesh.SpanMesh;
import app.util.FormatUtil;

public class MeshControlPanel extends ActionPanel
	implements ActionTriggerHandler, ActionPerformHandler {

  /**
   * Command strings passed to dispatchAction, which listeners compare against to tell the two
   * requests apart.
   */
  public static final String FIX_MESH_COMMAND = "Fix Mesh";
  public static final String REMESH_COMMAND = "Re-Mesh";

  private static final int TEXT_COLUMNS = 10;
  private static final double DEFAULT_TOLERANCE = 1.0;

  /**
   * Root mesh from the last showMesh call, and the only mesh selectPoint searches.
   */
  private SpanMesh mesh;
  /**
   * Mesh shown in the label and the preview: either the root mesh or the result of the latest
   * point selection.
   */
  private SpanMesh currentMesh;
  private ElevationGrid grid;
  /**
   * Cycles 0, 1, 2, 3, 0 across clicks, so repeated clicks pass successive variants to find.
   */
  private int variantIndex;

  private double initialTolerance = DEFAULT_TOLERANCE;
  private double seamTolerance = DEFAULT_TOLERANCE;

  //---------------------------------------------------------------------
  //								Public Constructors

  public MeshControlPanel() {
    this(DEFAULT_TOLERANCE, 0, null);
  }

  public MeshControlPanel(double initFree, int initialTriangles,
		   ElevationGrid initialGrid) {
    // Field initializers run right after super() returns, including those for the text fields and
    // labels declared further down, so those components already exist when the bindings below use
    // them.
    super();
    grid = initialGrid;

		/* Add properties' bindings: */

    // initialTolerance
    ActionTriggerForwarder triggerForwarder = new ActionTriggerForwarder(this);
    // Enter in the field and a click on Re-Mesh share one forwarder, so both end up in
    // handleActionTrigger.
    initialToleranceField.addActionListener(triggerForwarder);
    Button remesh = new Button(REMESH_COMMAND);
    remesh.addActionListener(triggerForwarder);

    // seamTolerance
    ActionPerformForwarder actionPerform = new ActionPerformForwarder(this);
    // Enter in the seam field and a click on Fix Mesh both end up in handleActionPerform.
    seamToleranceField.addActionListener(actionPerform);
    Button fixMesh = new Button(FIX_MESH_COMMAND);
    fixMesh.addActionListener(actionPerform);

		/* Add the label components: */
    setLayout(new BorderLayout());

    // Four rows for the X, Y, Z and oldZ range labels on the west edge.
    Container labels = new Panel(new GridLayout(4, 1));
    labels.add(xLabel);
    labels.add(yLabel);
    labels.add(zLabel);
    labels.add(oldZLabel);
    add(labels, BorderLayout.WEST);

    Container stats = new Panel(new BorderLayout());
    // Three rows: the mesh description, the error statistics, and a row holding grid size and
    // triangle count side by side.
    Container info = new Panel(new GridLayout(3, 1));
    info.add(meshLabel);
    info.add(errorLabel);

    Container triLabels = new Panel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    triLabels.add(gridSizeLabel);
    triLabels.add(triangleCountLabel);
    info.add(triLabels);
    stats.add(info, BorderLayout.WEST);
    stats.add(meshPreview, BorderLayout.EAST);

    Container fields = new Panel(new FlowLayout(FlowLayout.CENTER, 5, 0));
    fields.add(initialToleranceField);
    fields.add(remesh);
    fields.add(seamToleranceField);
    fields.add(fixMesh);
    stats.add(fields, BorderLayout.SOUTH);
    add(stats, BorderLayout.CENTER);

    // Both tolerances start from the same value. The setters also write the value into the fields,
    // replacing the fields' default text.
    setInitialTolerance(initFree);
    setSeamTolerance(initFree);
    // Without a grid, the grid-size label keeps its placeholder text until showGridInfo runs.
    if (grid != null)
      setGridSize(grid.getSize());
    setTriangleCount(initialTriangles);
  }

  //---------------------------------------------------------------------
  //						Public methods and fields

  public final void handleActionTrigger(ActionEvent e) {
    // When the text does not parse, the NumberFormatException leaves selFree null, so the stored
    // tolerance stays unchanged and is written back. For example, typing "abc" while the tolerance
    // is 2.5 leaves 2.5 in both the field and the stored value.
    String tmp = initialToleranceField.getText();
    Double selFree = null;
    try {
      selFree = new Double(tmp);
    } catch (NumberFormatException nfe) {
      initialToleranceField.setText(Double.toString(initialTolerance));
    }
    if (selFree != null)
      initialTolerance = selFree.doubleValue();
    // Rewrites the field in Double's own format, so entering 3 shows 3.0.
    initialToleranceField.setText(Double.toString(initialTolerance));
    // The command is dispatched even after a parse failure, so the re-mesh then runs with the
    // unchanged tolerance.
    dispatchAction(REMESH_COMMAND);
  }

  public final void handleActionPerform(ActionEvent e) {
    // Same parse-or-keep steps as handleActionTrigger, applied to the seam tolerance, followed by
    // the Fix Mesh command.
    String tmp = seamToleranceField.getText();
    Double selFree = null;
    try {
      selFree = new Double(tmp);
    } catch (NumberFormatException nfe) {
      seamToleranceField.setText(Double.toString(seamTolerance));
    }
    if (selFree != null)
      seamTolerance = selFree.doubleValue();
    seamToleranceField.setText(Double.toString(seamTolerance));
    dispatchAction(FIX_MESH_COMMAND);
  }

	/*------------------------------------------------------------------
	 *	 				Properties accessed by user
	 *-------------------------------------------------------------------*/

  private LabeledField initialToleranceField =
		      new LabeledField("Initial Tolerance (+/-): ",
				       TEXT_COLUMNS, DEFAULT_TOLERANCE);
  private LabeledField seamToleranceField =
		      new LabeledField("Seam Tolerance (+/-): ",
				       TEXT_COLUMNS, DEFAULT_TOLERANCE);

  public double getInitialTolerance() {
    return initialTolerance;
  }

  public double getSeamTolerance() {
    return seamTolerance;
  }

  /**
   * Updates the value and the field only. Unlike the handlers, it dispatches no command.
   */
  public void setInitialTolerance(double initialTolerance) {
    this.initialTolerance = initialTolerance;
    initialToleranceField.setText(Double.toString(initialTolerance));
  }

  public void setSeamTolerance(double seamTolerance) {
    this.seamTolerance = seamTolerance;
    seamToleranceField.setText(Double.toString(seamTolerance));
  }

	/*------------------------------------------------------------------
	 *											Labels
	 *-------------------------------------------------------------------*/

  private Label xLabel = new Label("   X:X.XXXXX-X.XXXXX");
  private Label yLabel = new Label("   Y:X.XXXXX-X.XXXXX");
  private Label zLabel = new Label("   Z:X.XXXXX-X.XXXXX");
  private Label oldZLabel = new Label("oldZ:X.XXXXX-X.XXXXX");
  private Label triangleCountLabel = new Label("Triangle Count: XXXXX");
  private Label gridSizeLabel = new Label("Grid Size: (XXXX x XXXX) = XXXXX points");
  private Label errorLabel = new Label("Point Error - Avg: XX.XXXX  (XX.XXXX - XX.XXXX)");
  private Label meshLabel = new Label("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");

	// a canvas
  private MeshPreviewCanvas meshPreview = new MeshPreviewCanvas(60);

  /**
   * For example, 42 gives "Number of Triangles: 42". invalidate only marks the layout stale; the
   * container is laid out again when a caller such as showMesh calls validate.
   */
  public void setTriangleCount(int triangleCount) {
    String triMsg = new String("Number of Triangles: ")
		    .concat(Integer.toString(triangleCount));
    triangleCountLabel.setText(triMsg);
    triangleCountLabel.invalidate();
  }

  /**
   * The Bounds fields are read here as error statistics. minZ is the average data error and minX
   * to minY its range, while flags counts nontolerant points. maxZ, maxX and maxY are the seam
   * error average and range, and count is the number of seams. The bracketed part appears only
   * when flags is positive, and the whole seam part only when count is positive. For example,
   * flags 0 and count 3 omit the bracket and end with "3 seams".
   */
  public void showErrorStats(Bounds b) {
    String tmp = new String();
    tmp = tmp.concat(" Avg Data Error:")
	     .concat(FormatUtil.formatDouble(b.minZ)).concat(" (")
	    .concat(FormatUtil.formatDouble(b.minX)).concat(" to ")
	    .concat(FormatUtil.formatDouble(b.minY)).concat(")");
    if (b.flags > 0)
      tmp = tmp.concat(" [").concat(Integer.toString(b.flags))
			.concat(" nontolerant points]");
    if (b.count > 0)
      tmp = tmp.concat("  Avg Seam Error:")
	       .concat(FormatUtil.formatDouble(b.maxZ)).concat(" (")
	      .concat(FormatUtil.formatDouble(b.maxX)).concat(" to ")
	      .concat(FormatUtil.formatDouble(b.maxY)).concat(")")
	      .concat("  ").concat(Integer.toString(b.count))
	      .concat(" seams");
    errorLabel.setText(tmp);
    errorLabel.invalidate();
  }

  /**
   * The grid is treated as square, so a size of 65 gives "Grid Size: (65x65) = 4225 points".
   */
  public void setGridSize(int gridSize) {
    String gridMsg = new String("Grid Size: (");
    String tmp = Integer.toString(gridSize);
    gridMsg = gridMsg.concat(tmp).concat("x").concat(tmp).concat(") = ")
			 .concat(Integer.toString(gridSize * gridSize))
			 .concat(" points");
    gridSizeLabel.setText(gridMsg);
    gridSizeLabel.invalidate();
  }

  /**
   * Also replaces the grid that selectPoint uses to convert pixels. Z shows the range of final
   * heights and oldZ the range of original heights.
   */
  public void showGridInfo(ElevationGrid grid) {
    this.grid = grid;
    setGridSize(grid.getSize());
    GridPoint min = grid.getMinPoint();
    GridPoint max = grid.getMaxPoint();
    String tmp = new String("   X: ").concat(FormatUtil.formatDouble(min.x))
				 .concat(" - ").concat(FormatUtil.formatDouble(max.x));
    xLabel.setText(tmp);
    xLabel.invalidate();
    tmp = new String("   Y: ").concat(FormatUtil.formatDouble(min.y))
			      .concat(" - ").concat(FormatUtil.formatDouble(max.y));
    yLabel.setText(tmp);
    yLabel.invalidate();
    tmp = new String("   Z: ").concat(FormatUtil.formatDouble(min.finalZ))
			      .concat(" - ").concat(FormatUtil.formatDouble(max.finalZ));
    zLabel.setText(tmp);
    zLabel.invalidate();
    tmp = new String("oldZ: ").concat(FormatUtil.formatDouble(min.originalZ))
			      .concat(" - ").concat(FormatUtil.formatDouble(max.originalZ));
    oldZLabel.setText(tmp);
    oldZLabel.invalidate();
  }

	/*-----------------------------------------------------------------
	 *										All of Mesh:
	 *-----------------------------------------------------------------*/

  public void showMesh(SpanMesh m) {
    // The grid is taken from the mesh before the labels are filled in. Error statistics are
    // computed with the initial tolerance. A single validate at the end lays out all the labels
    // that were invalidated.
    mesh = m;
    grid = mesh.getGrid();
    showGridInfo(grid);
    setCurrentMesh(m);
    setTriangleCount(m.countNodes());
    showErrorStats(m.computeStats(getInitialTolerance()));
    validate();
  }

  private void setCurrentMesh(SpanMesh m) {
    currentMesh = m;
    String tmp = new String("M: ").concat(m.toString());
    meshLabel.setText(tmp);
    meshLabel.invalidate();
    meshPreview.setMesh(m);
    meshPreview.invalidate();
  }

  public SpanMesh getCurrentMesh() {
    return currentMesh;
  }

  //------------------------------------------------------------------------
  //			          Point Selection

  public void selectPoint(int x, int y, Dimension canvasSize) {
    // Ignored until showMesh has set a root mesh. Clicks that map outside the grid are ignored
    // too.
    if (mesh == null) return;
    int i = grid.pixelToGridX(x, canvasSize);
    int j = grid.pixelToGridY(y, canvasSize);
    if ((!grid.isInBounds(i, j))) return;
    GridPoint p = grid.pointAt(i, j);
    SpanMesh m = null;
    // Searches the root mesh, not the currently shown sub-mesh, for the given point and variant.
    m = (SpanMesh) mesh.find(p, variantIndex);
    // Four successive hits pass variants 0, 1, 2 and 3, then the count wraps back to 0.
    variantIndex++;
    if (variantIndex > 3)
      variantIndex = 0;
    setCurrentMesh(m);
    validate();
  }
}
