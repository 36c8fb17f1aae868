/*
 * Mutable holder for minimum and maximum x, y and z values, plus two ints.
 */
package app.geometry.mesh;

public class Bounds
{
    public double minX;
    public double minY;
    public double minZ;
    public int flags;
    public double maxX;
    public double maxY;
    public double maxZ;
    public int count;
}
