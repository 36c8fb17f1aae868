/*
 * Per-node callback from traverse, which returns how many triangles it wrote to target.
 */
package app.geometry.mesh;

public interface MeshVisitor
{
    public abstract int writeTriangles(BuildableMesh mesh, Object target);
}
