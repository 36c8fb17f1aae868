/*
 * Extends Point3D with a slot index and two extra heights. originalZ keeps the height the point
 * was created with, finalZ holds a separate result height, and the inherited z is the working
 * value. toString reports finalZ minus originalZ as the error.
 */
package jkp.geometry.grid;

import app.util.FormatUtil;

public class GridPoint extends Point3D {
    public double originalZ, finalZ;
    public int index;

    public GridPoint() {}

    public GridPoint(int position, double xValue, double yValue, double zValue) {
        this(xValue, yValue, zValue);
        index = position;
    }

    /**
     * All three heights start equal, so a new point shows zero error.
     */
    public GridPoint(double xValue, double yValue, double zValue) {
        super(xValue, yValue, zValue);
        finalZ = originalZ = zValue;
        index = 0;
    }

    public GridPoint(Point3D point) {
        this(point.x, point.y, point.z);
    }

    /**
     * Copies index, x, y and z only; originalZ and finalZ are reset to the source's z rather than
     * copied.
     */
    public GridPoint(GridPoint point) {
        this(point.index, point.x, point.y, point.z);
    }

    public String toString() {
        String source = new String("          ");
        String header = new String()
            .concat("i:")
            .concat(Integer.toString(index));
        // Pads "i:<index>" to eight characters so the output lines up; e.g. "i:5" gets five
        // spaces, and longer headers get none.
        String spacing = source.substring(0, Math.max(0, 8 - header.length()));
        String indexString = header.concat(spacing);

        return indexString
            .concat(" @ X:")
            .concat(FormatUtil.formatDouble(x))
            .concat(" Y:")
            .concat(FormatUtil.formatDouble(y))
            .concat(" FinalZ:")
            .concat(FormatUtil.formatDouble(finalZ))
            .concat("  [Error:")
            .concat(FormatUtil.formatDouble(finalZ - originalZ))
            .concat(" OriginalZ:")
            .concat(FormatUtil.formatDouble(originalZ))
            .concat(" LastZ:")
            .concat(FormatUtil.formatDouble(z))
            .concat("]");
    }
}
