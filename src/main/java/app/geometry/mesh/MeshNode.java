/*
 * A node of a recursive subdivision mesh laid over an ElevationGrid. A bitmask records which
 * triangles of the node's cell are filled: four edge halves, four corner quadrants, quadrants
 * marked for further descent, and a point bit that makes the node a leaf. The north, south, west
 * and east links lead to child nodes. countNodes, isValid and the two direction lookups walk these
 * links recursively, skip null links and stop at point nodes. draw paints one node's flags into an
 * AWT component, and toString and flagsToString give text for debugging; static helpers test and
 * produce sizes of the form 2^k+1.
 */
package app.geometry.mesh;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import jkp.geometry.grid.ElevationGrid;
import jkp.geometry.grid.GridPoint;

public class MeshNode {
    /**
     * Each flag is a single bit, so flags combine with | and are tested with testFlag. FLAG_POINT
     * is the highest bit, so FLAG_POINT - 1 (4095) is a mask of all twelve other flags, which
     * isValid relies on.
     */
    public static final int FLAG_NONE = 0;
    public static final int FLAG_N = 1;
    public static final int FLAG_S = 2;
    public static final int FLAG_W = 4;
    public static final int FLAG_E = 8;
    public static final int FLAG_NW = 16;
    public static final int FLAG_NE = 32;
    public static final int FLAG_SE = 64;
    public static final int FLAG_SW = 128;
    /**
     * The DO_ bits choose which child links countNodes adds into its total. draw paints them over
     * the plain corner triangles of the same quadrant.
     */
    public static final int FLAG_DO_NW = 256;
    public static final int FLAG_DO_NE = 512;
    public static final int FLAG_DO_SE = 1024;
    public static final int FLAG_DO_SW = 2048;
    public static final int FLAG_POINT = 4096;

    /**
     * Direction codes are plain values 1 to 4, not bits. They are accepted by directionName and
     * the two direction lookups and must not be ORed with flags.
     */
    public static final int DIR_NORTH = 1;
    public static final int DIR_SOUTH = 2;
    public static final int DIR_WEST = 3;
    public static final int DIR_EAST = 4;

    public static final int MODE_NONE = 0;
    public static final int MODE_PRIMARY = 1;
    public static final int MODE_SECONDARY = 2;

    public static final double EPSILON = 0.000001;

    /**
     * Static, so the setting is shared by every node rather than held per node.
     */
    protected static boolean debugEnabled = false;
    protected final static boolean ENABLE_CHECKS = false;

    /**
     * Public and written directly by callers. FLAG_NONE (0) marks an empty node, for which
     * countNodes returns 0 without looking at the children.
     */
    public int flags;
    public GridPoint point;
    /**
     * Child links; null means no child in that direction, and every recursive method checks for
     * null before descending.
     */
    public MeshNode north, south, west, east;
    /**
     * These links start out pointing at the node itself, and toString prints "[me]" when the far
     * node has the same point index as this one.
     */
    public MeshNode farNorth, farSouth, farWest, farEast;

    protected ElevationGrid grid;

    protected static double scale;

    public MeshNode() {
        this.flags = FLAG_NONE;
        this.point = null;
        this.west = this.east = this.south = this.north = null;
        // The far links point at the node itself, not null, so toString can dereference them
        // without null checks.
        this.farWest = this.farEast = this.farSouth = this.farNorth = this;
        this.grid = null;
    }

    /**
     * Shallow copy: point, grid and child nodes are shared with the source, not duplicated. A copy
     * of a freshly built node therefore has far links that point at the source node, not at the
     * copy.
     */
    public MeshNode(MeshNode mesh) {
        this.flags = mesh.flags;
        this.point = mesh.point;
        this.north = mesh.north;
        this.south = mesh.south;
        this.west = mesh.west;
        this.east = mesh.east;
        this.grid = mesh.grid;
        this.farNorth = mesh.farNorth;
        this.farSouth = mesh.farSouth;
        this.farWest = mesh.farWest;
        this.farEast = mesh.farEast;
    }

    public MeshNode(ElevationGrid grid) {
        this();
        this.grid = grid;
    }

    /**
     * Needs a square span. An uneven span prints a message and returns false instead of throwing.
     */
    protected final boolean isOnGrid(ElevationGrid grid, int minX, int maxX, int minY, int maxY) {
        int xSpan = maxX - minX;
        int ySpan = maxY - minY;

        if (xSpan != ySpan) {
            System.out.println("onGrid() - uneven span !!!");
            return false;
        }
        // Tests the span's midpoint, rounded up. For minX 0 and maxX 8 the span is 8 and (8+1)/2 =
        // 4, so the point (4, minY + 4) is checked; for span 3 the offset is 2.
        return (grid.isInBounds((minX + ((xSpan + 1) / 2)), (minY + ((ySpan + 1) / 2))));
    }

    /**
     * True when any bit of flag is set in flags. With a multi-bit mask, as flagError passes, one
     * overlapping bit is enough.
     */
    public final static boolean testFlag(int flag, int flags) {
        if ((flag & flags) != FLAG_NONE) {
            return true;
        }
        else {
            return false;
        }
    }

    public final boolean hasFlag(int flag) {
        return testFlag(flag, this.flags);
    }

    public final int getFlags() {
        return this.flags;
    }

    public final ElevationGrid getGrid() {
        return this.grid;
    }

    public final GridPoint getPoint() {
        return this.point;
    }

    /**
     * Accepts only odd values from 1 up, strips the +1, and halves until the value is odd; the
     * result is true only if that odd value is 1.
     */
    public static final boolean isPowerOfTwoPlusOne(int granularity) {
        int range;

        range = granularity;

        if (range < 1) {
            return false;
        }
        else if ((range % 2) == 1) {
            // Removes the +1. Input 1 gives 0 and counts as 2^0 + 1 by the early return below.
            range--;

            if (range == 0) {
                return true;
            }
            else {
                // The loop always ends because range is positive and even here. Example: 9 gives
                // 8, 4, 2, 1, which is true; 7 gives 6, then 3, which is false; 3 gives 2, then 1,
                // which is true.
                while ((range % 2) != 1) {
                    range /= 2;
                }

                if (range == 1) {
                    return true;
                }
                else {
                    return false;
                }
            }
        }
        else {
            return false;
        }
    }

    /**
     * Valid input is returned unchanged. Any other input is replaced by its absolute value, then
     * by the highest power of two at or below it, plus one.
     */
    public static final int toPowerOfTwoPlusOne(int range) {
        int result;

        if (isPowerOfTwoPlusOne(range) == false) {
            if (range < 0) {
                result = -range;
            }
            else {
                result = range;
            }

            // log ends as the bit length of result. Example: 10 (binary 1010) gives log 4, so the
            // result is 2^3 + 1 = 9; 16 gives log 5 and 17; -10 gives 9.
            int log = 0;

            while (result != 0) {
                result /= 2;
                log++;
            }

            // A bit length of 0 (input 0) gives 1, which is already 2^0 + 1.
            if (log > 1) {
                log--;
                result = 1 << log;
                result++;
            }
            else {
                result = 1;
            }
        }
        else {
            result = range;
        }
        return result;
    }

    /**
     * Counts only the eight triangle bits; the DO_ bits and FLAG_POINT are not included.
     */
    protected final int countNeighbors() {
        int count = 0;

        if (hasFlag(FLAG_N))
            count++;

        if (hasFlag(FLAG_S))
            count++;

        if (hasFlag(FLAG_W))
            count++;

        if (hasFlag(FLAG_E))
            count++;

        if (hasFlag(FLAG_NW))
            count++;

        if (hasFlag(FLAG_NE))
            count++;

        if (hasFlag(FLAG_SW))
            count++;

        if (hasFlag(FLAG_SE))
            count++;

        return count;
    }


    /**
     * Point nodes and empty nodes count 0. Otherwise the total is this node's set triangle bits
     * plus the counts of children, each added only if a DO_ bit in its half is set.
     */
    public final int countNodes() {
        int count = 0;

        if (flags == FLAG_NONE)
            return count;

        if (hasFlag(FLAG_POINT)) {
            return count;
        }

        count = countNeighbors();

        int northCount = 0;
        int southCount = 0;
        int westCount = 0;
        int eastCount = 0;

        // All four existing children are counted recursively first. Each count is then added only
        // if the DO_ checks below allow it.
        if (north != null) {
            northCount = north.countNodes();
        }

        if (south != null) {
            southCount = south.countNodes();
        }

        if (west != null) {
            westCount = west.countNodes();
        }

        if (east != null) {
            eastCount = east.countNodes();
        }

        // A child is added once per matching half. With only DO_NW set, the north and west counts
        // are both added and the south and east counts are discarded.
        if (hasFlag(FLAG_DO_NW) || hasFlag(FLAG_DO_NE)) {
            count += northCount;
        }

        if (hasFlag(FLAG_DO_SW) || hasFlag(FLAG_DO_SE)) {
            count += southCount;
        }

        if (hasFlag(FLAG_DO_NW) || hasFlag(FLAG_DO_SW)) {
            count += westCount;
        }

        if (hasFlag(FLAG_DO_NE) || hasFlag(FLAG_DO_SE)) {
            count += eastCount;
        }

        return count;
    }

    /**
     * Any value other than the four DIR_ constants gives "UNKNOWN" rather than an exception.
     */
    public final static String directionName(int dir) {
        if (dir == DIR_NORTH) {
            return "NORTH";
        }
        else if (dir == DIR_SOUTH) {
            return "SOUTH";
        }
        else if (dir == DIR_WEST) {
            return "WEST";
        }
        else if (dir == DIR_EAST) {
            return "EAST";
        }
        else {
            return "UNKNOWN";
        }
    }

    /**
     * Names are listed in a fixed order with the point marker first, whatever order the bits were
     * set in. Each name carries a trailing space, and zero flags give an empty string.
     */
    public final static String flagsToString(int flags) {
        String result = new String();

        if (MeshNode.testFlag(MeshNode.FLAG_POINT, flags)) {
            result = result.concat("<pt> ");
        }

        if (MeshNode.testFlag(MeshNode.FLAG_N, flags)) {
            result = result.concat("N ");
        }

        if (MeshNode.testFlag(MeshNode.FLAG_S, flags)) {
            result = result.concat("S ");
        }

        if (MeshNode.testFlag(MeshNode.FLAG_W, flags)) {
            result = result.concat("W ");
        }

        if (MeshNode.testFlag(MeshNode.FLAG_E, flags)) {
            result = result.concat("E ");
        }

        if (MeshNode.testFlag(MeshNode.FLAG_NW, flags)) {
            result = result.concat("NW ");
        }

        if (MeshNode.testFlag(MeshNode.FLAG_NE, flags)) {
            result = result.concat("NE ");
        }

        if (MeshNode.testFlag(MeshNode.FLAG_SW, flags)) {
            result = result.concat("SW ");
        }

        if (MeshNode.testFlag(MeshNode.FLAG_SE, flags)) {
            result = result.concat("SE ");
        }

        if (MeshNode.testFlag(MeshNode.FLAG_DO_NW, flags)) {
            result = result.concat("doNW ");
        }

        if (MeshNode.testFlag(MeshNode.FLAG_DO_NE, flags)) {
            result = result.concat("doNE ");
        }

        if (MeshNode.testFlag(MeshNode.FLAG_DO_SW, flags)) {
            result = result.concat("doSW ");
        }

        if (MeshNode.testFlag(MeshNode.FLAG_DO_SE, flags)) {
            result = result.concat("doSE ");
        }

        return result;
    }

    /**
     * Reads point.index on this node, on each non-null child and on all four far links. point must
     * be set on every one of these nodes, or this throws NullPointerException; flagError prints
     * the node through this method.
     */
    public final String toString() {
        String result = new String();

        result = result.concat("i:").concat(Integer.toString(point.index));

        if (north != null) {
            result = result.concat(" n:").concat(Integer.toString(north.point.index));
        }

        if (south != null) {
            result = result.concat(" s:").concat(Integer.toString(south.point.index));
        }

        if (west != null) {
            result = result.concat(" w:").concat(Integer.toString(west.point.index));
        }

        if (east != null) {
            result = result.concat(" e:").concat(Integer.toString(east.point.index));
        }

        result = result.concat(" farN:");

        // The far links are compared by point index, not by reference. A copy made by the copy
        // constructor therefore also prints "[me]" for links pointing at its source.
        if (farNorth.point.index != point.index) {
            result = result.concat(Integer.toString(farNorth.point.index));
        }
        else {
            result = result.concat("[me]");
        }

        result = result.concat(" farS:");

        if (farSouth.point.index != point.index) {
            result = result.concat(Integer.toString(farSouth.point.index));
        }
        else {
            result = result.concat("[me]");
        }

        result = result.concat(" farW:");

        if (farWest.point.index != point.index) {
            result = result.concat(Integer.toString(farWest.point.index));
        }
        else {
            result = result.concat("[me]");
        }

        result = result.concat(" farE:");

        if (farEast.point.index != point.index) {
            result = result.concat(Integer.toString(farEast.point.index));
        }
        else {
            result = result.concat("[me]");
        }

        result = result.concat("  f:").concat(MeshNode.flagsToString(flags));

        return result;
    }

    /**
     * Paints this node alone into the component's area, without following children. Later steps
     * paint over earlier ones: edge triangles first, then corners, then DO_ quadrants, then the
     * center marker.
     */
    public final void draw(Graphics g, Component container) {
        Dimension dim = container.getSize();
        int x[], y[];
        // Subtracting 1 puts the far edge on the last pixel. A 101-pixel-wide component gives
        // width 100, halfWidth 50 and quarterWidth 25.
        int width = dim.width - 1;
        int height = dim.height - 1;
        int halfWidth = width / 2;
        int halfHeight = height / 2;
        int quarterWidth = halfWidth / 2;
        int quarterHeight = halfHeight / 2;
        final int ppc = 3;

        // north
        if (hasFlag(FLAG_N)) {
            x = new int[]{0, halfWidth, width};
            y = new int[]{halfHeight, 0, halfHeight};
            g.setColor(Color.green);
            // fillPolygon paints the inside and drawPolygon then adds a black outline; this pair
            // is repeated for each flag below.
            g.fillPolygon(x, y, ppc);
            g.setColor(Color.black);
            g.drawPolygon(x, y, ppc);
        }

        // south
        if (hasFlag(FLAG_S)) {
            x = new int[]{0, halfWidth, width};
            y = new int[]{halfHeight, height, halfHeight};
            g.setColor(Color.green);
            g.fillPolygon(x, y, ppc);
            g.setColor(Color.black);
            g.drawPolygon(x, y, ppc);
        }

        // west
        if (hasFlag(FLAG_W)) {
            x = new int[]{halfWidth, 0, halfWidth};
            y = new int[]{0, halfHeight, height};
            g.setColor(Color.green);
            g.fillPolygon(x, y, ppc);
            g.setColor(Color.black);
            g.drawPolygon(x, y, ppc);
        }

        // east
        if (hasFlag(FLAG_E)) {
            x = new int[]{halfWidth, width, halfWidth};
            y = new int[]{0, halfHeight, height};
            g.setColor(Color.green);
            g.fillPolygon(x, y, ppc);
            g.setColor(Color.black);
            g.drawPolygon(x, y, ppc);
        }

        // northwest
        if (hasFlag(FLAG_NW)) {
            x = new int[]{halfWidth, 0, halfWidth};
            y = new int[]{0, halfHeight, halfHeight};
            // A corner triangle lies inside the half drawn by an adjacent edge flag. Cyan marks
            // such an overlap and yellow a corner standing alone.
            if (hasFlag(FLAG_N) == true || hasFlag(FLAG_W) == true) {
                g.setColor(Color.cyan);
            }
            else {
                g.setColor(Color.yellow);
            }
            g.fillPolygon(x, y, ppc);
            g.setColor(Color.black);
            g.drawPolygon(x, y, ppc);
        }

        // northeast
        if (hasFlag(FLAG_NE)) {
            x = new int[]{halfWidth, width, halfWidth};
            y = new int[]{0, halfHeight, halfHeight};
            if (hasFlag(FLAG_N) == true || hasFlag(FLAG_E) == true) {
                g.setColor(Color.cyan);
            }
            else {
                g.setColor(Color.yellow);
            }
            g.fillPolygon(x, y, ppc);
            g.setColor(Color.black);
            g.drawPolygon(x, y, ppc);
        }

        // southwest
        if (hasFlag(FLAG_SW)) {
            x = new int[]{halfWidth, 0, halfWidth};
            y = new int[]{height, halfHeight, halfHeight};
            if (hasFlag(FLAG_S) == true || hasFlag(FLAG_W) == true) {
                g.setColor(Color.cyan);
            }
            else {
                g.setColor(Color.yellow);
            }
            g.fillPolygon(x, y, ppc);
            g.setColor(Color.black);
            g.drawPolygon(x, y, ppc);
        }

        // southeast
        if (hasFlag(FLAG_SE)) {
            x = new int[]{halfWidth, width, halfWidth};
            y = new int[]{height, halfHeight, halfHeight};
            if (hasFlag(FLAG_S) == true || hasFlag(FLAG_E) == true) {
                g.setColor(Color.cyan);
            }
            else {
                g.setColor(Color.yellow);
            }
            g.fillPolygon(x, y, ppc);
            g.setColor(Color.black);
            g.drawPolygon(x, y, ppc);
        }

        // doNorthwest
        if (hasFlag(FLAG_DO_NW)) {
            // Same geometry as the NW corner. Magenta marks overlap with the corner or either
            // adjacent edge, red a DO_ quadrant alone; the extra line runs from the center toward
            // the quadrant's quarter point.
            x = new int[]{halfWidth, 0, halfWidth};
            y = new int[]{0, halfHeight, halfHeight};
            if (hasFlag(FLAG_NW) == true || hasFlag(FLAG_N) == true || hasFlag(FLAG_W) == true) {
                g.setColor(Color.magenta);
            }
            else {
                g.setColor(Color.red);
            }
            g.fillPolygon(x, y, ppc);
            g.setColor(Color.black);
            g.drawPolygon(x, y, ppc);
            g.drawLine(halfWidth, halfHeight, quarterWidth, quarterHeight);
        }

        // doNortheast
        if (hasFlag(FLAG_DO_NE)) {
            x = new int[]{halfWidth, width, halfWidth};
            y = new int[]{0, halfHeight, halfHeight};
            if (hasFlag(FLAG_NE) == true || hasFlag(FLAG_N) == true || hasFlag(FLAG_E) == true) {
                g.setColor(Color.magenta);
            }
            else {
                g.setColor(Color.red);
            }
            g.fillPolygon(x, y, ppc);
            g.setColor(Color.black);
            g.drawPolygon(x, y, ppc);
            g.drawLine(halfWidth, halfHeight, (3 * quarterWidth), quarterHeight);
        }

        // doSouthwest
        if (hasFlag(FLAG_DO_SW)) {
            x = new int[]{halfWidth, 0, halfWidth};
            y = new int[]{height, halfHeight, halfHeight};
            if (hasFlag(FLAG_SW) == true || hasFlag(FLAG_S) == true || hasFlag(FLAG_W) == true) {
                g.setColor(Color.magenta);
            }
            else {
                g.setColor(Color.red);
            }
            g.fillPolygon(x, y, ppc);
            g.setColor(Color.black);
            g.drawPolygon(x, y, ppc);
            g.drawLine(halfWidth, halfHeight, quarterWidth, (3 * quarterHeight));
        }

        // doSoutheast
        if (hasFlag(FLAG_DO_SE)) {
            x = new int[]{halfWidth, width, halfWidth};
            y = new int[]{height, halfHeight, halfHeight};
            if (hasFlag(FLAG_SE) == true || hasFlag(FLAG_S) == true || hasFlag(FLAG_E) == true) {
                g.setColor(Color.magenta);
            }
            else {
                g.setColor(Color.red);
            }
            g.fillPolygon(x, y, ppc);
            g.setColor(Color.black);
            g.drawPolygon(x, y, ppc);
            g.drawLine(halfWidth, halfHeight, (3 * quarterWidth), (3 * quarterHeight));
        }

        // Needs grid and point to be non-null, even for a node with no flags.
        int size = grid.getSize();
        // Row-major index of the grid's middle cell in a square grid of side size. For size 9 this
        // is 4 * 9 + 4 = 40.
        int center = ((size / 2) * size) + (size / 2);

        // the grid's center point gets an extra marker
        if (point.index == center) {
            g.setColor(Color.blue);

            // Four blue triangles on the cell's edges and a black square with diagonals, drawn on
            // top of everything painted above.
            x = new int[]{quarterWidth, 0, quarterWidth};
            y = new int[]{quarterHeight, halfHeight, (3 * quarterHeight)};
            g.fillPolygon(x, y, 3);
            x = new int[]{quarterWidth, halfWidth, (3 * quarterWidth)};
            y = new int[]{quarterHeight, 0, quarterHeight};
            g.fillPolygon(x, y, 3);
            x = new int[]{(3 * quarterWidth), width, (3 * quarterWidth)};
            y = new int[]{quarterHeight, halfHeight, (3 * quarterHeight)};
            g.fillPolygon(x, y, 3);
            x = new int[]{quarterWidth, halfWidth, (3 * quarterWidth)};
            y = new int[]{(3 * quarterHeight), height, (3 * quarterHeight)};
            g.fillPolygon(x, y, 3);
            g.setColor(Color.black);
            x = new int[]{quarterWidth, (3 * quarterWidth), (3 * quarterWidth), quarterWidth};
            y = new int[]{quarterHeight, quarterHeight, (3 * quarterHeight), (3 * quarterHeight)};
            g.drawPolygon(x, y, 4);
            g.drawLine(halfWidth, halfHeight, quarterWidth, quarterHeight);
            g.drawLine(halfWidth, halfHeight, (3 * quarterWidth), quarterHeight);
            g.drawLine(halfWidth, halfHeight, quarterWidth, (3 * quarterHeight));
            g.drawLine(halfWidth, halfHeight, (3 * quarterWidth), (3 * quarterHeight));
        }
    }

    public static final boolean isDebugEnabled() {
        return (MeshNode.debugEnabled);
    }

    public static final void setDebugEnabled(boolean state) {
        MeshNode.debugEnabled = state;
    }

    /**
     * Returns true and prints the node when any bit of filter is set. The printing goes through
     * toString, so point must be non-null here.
     */
    protected final boolean flagError(int filter) {
        if (hasFlag(filter)) {
            System.out.println("BasicMesh.flagError() - invalid flag setting");
            System.out.println(this);
            return true;
        }
        return false;
    }

    // each set flag rules out the flags in its mask; children are checked recursively
    protected final boolean isValid() {
        if (hasFlag(FLAG_POINT)) {
            // FLAG_POINT - 1 covers every other flag, so a point node must carry FLAG_POINT and
            // nothing else.
            if (flagError(FLAG_POINT - 1))
                return false;
        }

        if (hasFlag(FLAG_N)) {
            // An edge half excludes the two crossing edges and every corner and DO_ bit on its own
            // side. The opposite edge is not excluded, so N and S may be set together.
            if (flagError(FLAG_W | FLAG_E | FLAG_NW | FLAG_NE | FLAG_DO_NW | FLAG_DO_NE))
                return false;
        }

        if (hasFlag(FLAG_S)) {
            if (flagError(FLAG_W | FLAG_E | FLAG_SW | FLAG_SE | FLAG_DO_SW | FLAG_DO_SE))
                return false;
        }

        if (hasFlag(FLAG_W)) {
            if (flagError(FLAG_N | FLAG_S | FLAG_NW | FLAG_SW | FLAG_DO_NW | FLAG_DO_SW))
                return false;

        }

        if (hasFlag(FLAG_E)) {
            if (flagError(FLAG_N | FLAG_S | FLAG_NE | FLAG_SE | FLAG_DO_NE | FLAG_DO_SE))
                return false;
        }

        // A corner triangle and the DO_ bit of the same quadrant may not be set together.
        if (hasFlag(FLAG_NW)) {
            if (flagError(FLAG_DO_NW))
                return false;
        }

        if (hasFlag(FLAG_NE)) {
            if (flagError(FLAG_DO_NE))
                return false;
        }

        if (hasFlag(FLAG_SE)) {
            if (flagError(FLAG_DO_SE))
                return false;
        }

        if (hasFlag(FLAG_SW)) {
            if (flagError(FLAG_DO_SW))
                return false;
        }

        // Reached only after this node's own flags pass. Returns false at the first invalid child,
        // so children after it are not checked or printed.
        if (north != null) {
            if (north.isValid() == false) {
                return false;
            }
        }

        if (south != null) {
            if (south.isValid() == false) {
                return false;
            }
        }

        if (west != null) {
            if (west.isValid() == false) {
                return false;
            }
        }

        if (east != null) {
            if (east.isValid() == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Follows only the links in the one given direction until a point node is reached. Returns
     * null if the chain ends at a non-point node with no child that way.
     */
    public final GridPoint getPointInDirection(int dir) {
        // Checked before the direction, so a point node returns its point even for an invalid
        // direction code.
        if (hasFlag(FLAG_POINT))
            return point;

        switch (dir) {
            case DIR_NORTH:
                if (north != null)
                    return north.getPointInDirection(dir);
                break;

            case DIR_SOUTH:
                if (south != null)
                    return south.getPointInDirection(dir);
                break;

            case DIR_WEST:
                if (west != null)
                    return west.getPointInDirection(dir);
                break;

            case DIR_EAST:
                if (east != null)
                    return east.getPointInDirection(dir);
                break;

            default:
                // An unknown code throws only when this node is not a point.
                throw new IllegalArgumentException("getPoint() - invalid direction");
        }
        return null;
    }

    /**
     * Same walk as getPointInDirection, but returns the point node itself, so a caller gets its
     * links and flags rather than its GridPoint.
     */
    public final MeshNode getMeshInDirection(int dir) {
        if (hasFlag(FLAG_POINT))
            return this;

        switch (dir) {
            case DIR_NORTH:
                if (north != null)
                    return north.getMeshInDirection(dir);
                break;

            case DIR_SOUTH:
                if (south != null)
                    return south.getMeshInDirection(dir);
                break;

            case DIR_WEST:
                if (west != null)
                    return west.getMeshInDirection(dir);
                break;

            case DIR_EAST:
                if (east != null)
                    return east.getMeshInDirection(dir);
                break;

            default:
                throw new IllegalArgumentException("getMesh() - invalid direction");
        }
        return null;
    }
}
