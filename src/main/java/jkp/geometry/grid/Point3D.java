/*
 * A mutable point with public x, y and z coordinates and two text forms: formatted doubles, or
 * each coordinate rounded to an integer.
 */
package jkp.geometry.grid;

import app.util.FormatUtil;

public class Point3D {
    public double x, y, z;

    public Point3D() {
        this(0.0, 0.0, 0.0);
    }

    public Point3D(Point3D point) {
        this(point.x, point.y, point.z);
    }

    public Point3D(double xValue, double yValue, double zValue) {
        x = xValue;
        y = yValue;
        z = zValue;
    }

    /**
     * Copies only the inherited x, y and z; a GridPoint's extra heights and index are dropped.
     */
    public Point3D(GridPoint point) {
        x = point.x;
        y = point.y;
        z = point.z;
    }

    public String toString() {
        return new String()
            .concat("( ")
            .concat(FormatUtil.formatDouble(x))
            .concat(" ")
            .concat(FormatUtil.formatDouble(y))
            .concat(" ")
            .concat(FormatUtil.formatDouble(z))
            .concat(" )");
    }

    /**
     * Rounds half up via floor(v + 0.5): 2.5 gives 3 and -2.5 gives -2.
     */
    public String format(boolean rounded) {
        if (!rounded) {
            return toString();
        }

        return new String()
            .concat("( ")
            .concat(Integer.toString((int)Math.floor(x + 0.5)))
            .concat(" ")
            .concat(Integer.toString((int)Math.floor(y + 0.5)))
            .concat(" ")
            .concat(Integer.toString((int)Math.floor(z + 0.5)))
            .concat(" )");
    }
}
