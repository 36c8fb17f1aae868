/*
 * Small square canvas that paints a mesh through the mesh's own draw method. Its preferred size is
 * size by size pixels, 30 unless a constructor sets it. setMesh stores the mesh and requests a
 * repaint.
 */
package geometry.mesh.awt;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;

import app.geometry.mesh.SpanMesh;

public class MeshPreviewCanvas extends Canvas {

  private SpanMesh mesh;
  private int size = 30;

  //------------------------------------------------------------------------
  //							 Public Constructors

  public MeshPreviewCanvas() {
    super();
  }

  public MeshPreviewCanvas(SpanMesh mesh) {
    this();
    setMesh(mesh);
  }

  public MeshPreviewCanvas(SpanMesh mesh, int size) {
    this(mesh);
    this.size = size;
  }

  public MeshPreviewCanvas(int size) {
    this();
    this.size = size;
  }


  public void setMesh(SpanMesh mesh) {
    this.mesh = mesh;
    repaint();
  }

  public void paint(Graphics g) {
    // nothing to draw until a mesh has been set
    if (mesh != null)
      mesh.draw(g, this);
  }

  public Dimension getPreferredSize() {
    return new Dimension(size, size);
  }
}
