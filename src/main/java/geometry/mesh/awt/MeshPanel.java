package geometry.mesh.awt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import app.awt.ControlPanel;
import app.awt.event.ActionTriggerForwarder;
import app.awt.event.ActionTriggerHandler;
import app.awt.event.MouseClickForwarder;
import app.awt.event.MouseClickHandler;
import app.awt.event.MouseMoveForwarder;
import app.awt.event.MouseMoveHandler;
import jkp.geometry.grid.ElevationGrid;
import jkp.geometry.grid.Point3D;
import app.geometry.mesh.SpanMesh;

public class MeshPanel extends ControlPanel
                       implements ActionTriggerHandler,
                                  MouseMoveHandler,
                                  MouseClickHandler {

  private static final double DEFAULT_TOLERANCE = 10.0;

  private ElevationGrid grid;
  private MeshCanvas meshView;
  private MeshControlPanel controlPanel;
  private PointInfoPanel infoPanel;

  //------------------------------------------------------------------------
  //							 Public Constructors

  public MeshPanel() {
    super();
    initialize(null, DEFAULT_TOLERANCE);
  }

  public MeshPanel(SpanMesh mesh) {
    super();
    // A mesh supplied directly is shown as is, without resetting its grid's heights.
    grid = mesh.getGrid();
    initialize(mesh, DEFAULT_TOLERANCE);
  }

  public MeshPanel(ElevationGrid grid) {
    super();
    this.grid = grid;
    // Heights are reset before the first mesh is built from the grid, as remesh does.
    this.grid.resetHeights();
    initialize(SpanMesh.create(grid, DEFAULT_TOLERANCE), DEFAULT_TOLERANCE);
  }

  public MeshPanel(ElevationGrid grid, double initTol) {
    super();
    this.grid = grid;
    this.grid.resetHeights();
    initialize(SpanMesh.create(grid, initTol), initTol);
  }

  /**
   * With a null mesh, grid stays null, and Remesh and Fix Mesh do nothing until loadGrid supplies
   * a grid.
   */
  private void initialize(SpanMesh mesh, double initTol) {
    if (mesh == null) {
      meshView = new MeshCanvas();
      controlPanel = new MeshControlPanel();
      infoPanel = new PointInfoPanel();
    } else {
      meshView = new MeshCanvas(mesh);
      // The control panel starts with the mesh's node count as its triangle count.
      controlPanel = new MeshControlPanel(initTol, mesh.countNodes(), grid);
      infoPanel = new PointInfoPanel(grid);
    }

    // mouse move:
    MouseMoveForwarder moveForwarder = new MouseMoveForwarder(this);
    meshView.addMouseMotionListener(moveForwarder);

    // mouse click:
    MouseClickForwarder clickForwarder = new MouseClickForwarder(this);
    meshView.addMouseListener(clickForwarder);

		/* Listen to the control panel's buttons: */
    ActionTriggerForwarder actionForwarder = new ActionTriggerForwarder(this);
    // Commands dispatched by the control panel arrive in handleActionTrigger.
    controlPanel.addActionListener(actionForwarder);

    setLayout(new BorderLayout());

    /* Image panel gets the most space: */
    ControlPanel meshPanel = new ControlPanel(new GridLayout(1, 1));
    meshPanel.add(meshView);
    add(meshPanel, BorderLayout.CENTER);

    /* Control panel above the status panel: */
    Panel panels = new Panel(new BorderLayout());
    panels.add(controlPanel, BorderLayout.CENTER);
    panels.add(infoPanel, BorderLayout.SOUTH);
    add(panels, BorderLayout.SOUTH);
  }

  //------------------------------------------------------------------------
  //						Event Handlers

  public final void handleActionTrigger(ActionEvent event) {
    String name = event.getActionCommand();
    if (name.equals(MeshControlPanel.REMESH_COMMAND)) {
      remesh();
      return;
    } else if (name.equals(MeshControlPanel.FIX_MESH_COMMAND)) {
      fixMesh();
      return;
    } else {
      // Any other command only prints a message to standard output.
      System.out.println("Unknown ActionEvent on ActionListenerA???");
    }
  }

  public final void handleMouseMove(MouseEvent event) {
    int x = event.getX();
    int y = event.getY();
    infoPanel.showInfoAt(x, y, meshView.getSize());
  }

  public final void handleMouseClick(MouseEvent event) {
    int x = event.getX();
    int y = event.getY();
    // selectPoint must run first, because the highlight reads the current mesh it updates. When
    // the click is ignored, the previous current mesh is highlighted again.
    controlPanel.selectPoint(x, y, meshView.getSize());
    meshView.setHighlightMesh(controlPanel.getCurrentMesh());
  }

  //------------------------------------------------------------------------
  //						Mesh Operations

  private void remesh() {
    if (grid == null) return;
    setWaitCursor();

    setStatus("Resetting grid...");
    // Heights are reset so each new mesh starts from the grid's reset state rather than from a
    // previous fix.
    grid.resetHeights();

    // Generate a new mesh:
    double tolF = controlPanel.getInitialTolerance();
    // The seam tolerance is reset to the initial tolerance. After a re-mesh at 2.5, both fields
    // show 2.5.
    controlPanel.setSeamTolerance(tolF);
    setStatus("Creating mesh...");
    showMesh(SpanMesh.create(grid, tolF));

    clearWaitCursor();
    setStatus("");
  }

  /**
   * The displayed mesh is fixed in place with both tolerances and then redisplayed. Without a
   * mesh on the canvas it does nothing.
   */
  private void fixMesh() {
    SpanMesh mesh = getMesh();
    if (mesh == null) return;
    double seamEps = controlPanel.getSeamTolerance();
    double dataEps = controlPanel.getInitialTolerance();
    setWaitCursor();
    setStatus("Fixing mesh...");
    // The mesh is changed in place, and the same object is then shown again.
    mesh.fixMeshRoot(seamEps, dataEps);
    showMesh(mesh);
    clearWaitCursor();
    setStatus("");
  }

  public double getInitialTolerance() {
    return controlPanel.getInitialTolerance();
  }

  public void setStatus(String message) {
    infoPanel.setMessage(message);
  }

  public void showMesh(SpanMesh mesh) {
    meshView.setMesh(mesh);
    meshView.repaint();
    setStatus("Calculating mesh statistics...");
    controlPanel.showMesh(mesh);
    // The status strip is given the grid field, not the mesh's own grid, which also moves its
    // selected point back to the grid center.
    infoPanel.setGrid(grid);
    setStatus("");
  }

  public SpanMesh getMesh() {
    return meshView.getMesh();
  }

  public void loadGrid(ElevationGrid grid) {
    this.grid = grid;
    Point3D min = grid.getMinPoint();
    Point3D max = grid.getMaxPoint();
    // The starting tolerance is one tenth of the height range; heights from 0 to 250 give 25.0.
    // remesh then copies it into the seam tolerance too.
    double eps = (max.z - min.z) / 10.0;
    controlPanel.setInitialTolerance(eps);
    remesh();
  }

  public ElevationGrid getGrid() {
    return grid;
  }

  public void setDisplayMode(int mode) {
    // The same mode number sets the status strip's coordinate label and the canvas's maximum
    // sample count.
    infoPanel.setDisplayMode(mode);
    meshView.setMaxSamples(mode);
  }

  public void setWaitCursor() {
    // Walks up the parent chain to the outermost container, so the wait cursor shows over the
    // whole window rather than only this panel.
    Component c = getParent();
    Component last = c;
    while (c != null) {
      last = c;
      c = c.getParent();
    }
    last.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }

  public void clearWaitCursor() {
    // Same walk as setWaitCursor, restoring the default cursor on the outermost container.
    Component c = getParent();
    Component last = c;
    while (c != null) {
      last = c;
      c = c.getParent();
    }
    last.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }
}
