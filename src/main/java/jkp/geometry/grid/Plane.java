/*
 * Holds the plane through three points as the coefficients of normalX*x + normalY*y + normalZ*z +
 * offset = 0.
 */
package jkp.geometry.grid;

public class Plane {
    public double normalX, normalY, normalZ, offset;

    public Plane(Point3D a, Point3D b, Point3D c) {
        computeCoefficients(a, b, c);
    }

    public Plane(GridPoint a, GridPoint b, GridPoint c) {
        computeCoefficients(new Point3D(a), new Point3D(b), new Point3D(c));
    }

    /**
     * The normal is the cross product (b-a)x(c-a) written out, and offset is minus the triple
     * product a.(b x c). E.g. (0,0,0), (1,0,0) and (0,1,0) give normal (0,0,1) and offset 0.
     */
    private void computeCoefficients(Point3D a, Point3D b, Point3D c) {
        normalX = (a.y * (b.z - c.z)) + (b.y * (c.z - a.z)) + (c.y * (a.z - b.z));

        normalY = (a.z * (b.x - c.x)) + (b.z * (c.x - a.x)) + (c.z * (a.x - b.x));

        normalZ = (a.x * (b.y - c.y)) + (b.x * (c.y - a.y)) + (c.x * (a.y - b.y));

        offset = -(a.x * (b.y * c.z - c.y * b.z))
            -(b.x * (c.y * a.z - a.y * c.z))
            -(c.x * (a.y * b.z - b.y * a.z));
    }

    // signed distance from the point to the plane
    double distanceTo(Point3D point) {
        // Dividing by the normal's length makes the result a true distance, positive on the side
        // the normal points to; in the example above, (0,0,5) lies at 5. Collinear points give a
        // zero normal, and the result is then NaN or infinite.
        return (normalX * point.x + normalY * point.y + normalZ * point.z + offset) /
            Math.sqrt(normalX * normalX + normalY * normalY + normalZ * normalZ);
    }
}
