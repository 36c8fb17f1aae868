/*
 * Holds a square grid of GridPoint samples in a flat Vector, with minPoint and maxPoint tracking
 * the per-coordinate extremes. The grid is filled either by fillMandelbrot, which stores
 * escape-iteration counts as heights, or by load, which reads a 20-line text header and then rows
 * of integer heights. The world, grid and pixel conversions all scale from minPoint and maxPoint,
 * so those extremes must be current before the conversions or paint are used. paint draws a cached
 * off-screen image coloured by originalZ and rebuilds it only after invalidateImage clears the
 * cache.
 */
package jkp.geometry.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

import app.geometry.mandelbrot.MandelbrotSettings;

public class ElevationGrid {
    /**
     * Side length; the grid holds size*size points.
     */
    private int size;
    /**
     * Flat storage of size*size slots, null until setPoint fills them; slot i*size+j holds column
     * i, row j.
     */
    private Vector points;
    /**
     * Each coordinate's minimum and maximum are tracked independently, so these are bounds rather
     * than actual grid points.
     */
    private GridPoint minPoint, maxPoint;
    /**
     * Off-screen rendering that paint reuses until invalidateImage clears it.
     */
    private Image cachedImage;

    /**
     * Number of distinct colours that paletteColor cycles through.
     */
    private final static int paletteSize = 10;

    public ElevationGrid(int gridSize) {
        size = gridSize;
        points = new Vector(size * size);
        // setSize fills every slot with null, so setElementAt can address any index straight away.
        points.setSize(size * size);

        minPoint = new GridPoint();
        maxPoint = new GridPoint();
    }

    /**
     * Builds a newSize grid from original. Overlapping cells reuse the original's GridPoint
     * objects, and setPoint rewrites their index to the new layout. Cells beyond the original get
     * zeroed points. The extremes are seeded from cell (0,0) and then widened over every placed
     * point, zeroed ones included. With an original of size 3 and a newSize of 2, only columns and
     * rows 0..1 are kept.
     */
    public ElevationGrid(int newSize, ElevationGrid original) {
        this(newSize);

        int originalSize = original.getSize();
        GridPoint point = null;
        for (int i = 0; i < newSize; ++i) {
            for (int j = 0; j < newSize; ++j) {
                if (i >= originalSize || j >= originalSize) {
                    point = new GridPoint();
                }
                else {
                    point = original.pointAt(i, j);
                    // Seeding from the first copied point keeps the zero defaults of the fresh
                    // minPoint and maxPoint out of the bounds.
                    if (i == 0 && j == 0) {
                        minPoint.x = point.x;
                        maxPoint.x = point.x;
                        minPoint.y = point.y;
                        maxPoint.y = point.y;
                        minPoint.z = point.z;
                        maxPoint.z = point.z;
                        minPoint.originalZ = point.originalZ;
                        maxPoint.originalZ = point.originalZ;
                        minPoint.finalZ = point.finalZ;
                        maxPoint.finalZ = point.finalZ;
                    }
                }

                setPoint(point, i, j);

                if (point.x < minPoint.x) {
                    minPoint.x = point.x;
                }
                if (point.x > maxPoint.x) {
                    maxPoint.x = point.x;
                }
                if (point.y < minPoint.y) {
                    minPoint.y = point.y;
                }
                if (point.y > maxPoint.y) {
                    maxPoint.y = point.y;
                }
                if (point.z < minPoint.z) {
                    minPoint.z = point.z;
                }
                if (point.z > maxPoint.z) {
                    maxPoint.z = point.z;
                }
                if (point.originalZ < minPoint.originalZ) {
                    minPoint.originalZ = point.originalZ;
                }
                if (point.originalZ > maxPoint.originalZ) {
                    maxPoint.originalZ = point.originalZ;
                }
                if (point.finalZ < minPoint.finalZ) {
                    minPoint.finalZ = point.finalZ;
                }
                if (point.finalZ > maxPoint.finalZ) {
                    maxPoint.finalZ = point.finalZ;
                }
            }
        }
    }

    public int getSize() {
        return size;
    }

    /**
     * Row-major slot for column i, row j; e.g. size 4 maps (2,3) to 11. No bounds check is done
     * here; isInBounds is the separate test.
     */
    int index(int i, int j) {
        return i * size + j;
    }

    public boolean isInBounds(int i, int j) {
        if (i < 0 || i >= size || j < 0 || j >= size) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Returns null for a slot that was never filled. An index outside the Vector makes elementAt
     * throw ArrayIndexOutOfBoundsException.
     */
    public GridPoint pointAt(int i, int j) {
        Object o = points.elementAt(index(i, j));
        if (o instanceof GridPoint) {
            return (GridPoint)o;
        }
        else {
            return null;
        }
    }

    /**
     * Stamps the slot number into the point so it knows its own position; the point itself is
     * stored, not a copy.
     */
    public void setPoint(GridPoint point, int i, int j) {
        int gridIndex = index(i, j);
        point.index = gridIndex;
        points.setElementAt(point, gridIndex);
    }

    public GridPoint getMinPoint() {
        return minPoint;
    }

    public GridPoint getMaxPoint() {
        return maxPoint;
    }

    /**
     * Discards edits by restoring z and finalZ to originalZ for every point and for both extremes;
     * x, y and originalZ are left as they were.
     */
    public void resetHeights() {
        GridPoint point = null;
        for (int i = 0; i < size; ++i) {
            for (int j = 0; j < size; ++j) {
                point = pointAt(i, j);
                point.z = point.finalZ = point.originalZ;
            }
        }

        minPoint.z = minPoint.finalZ = minPoint.originalZ;
        maxPoint.z = maxPoint.finalZ = maxPoint.originalZ;
    }

    /**
     * Rescans only z and finalZ, seeding from cell (0,0); the x, y and originalZ bounds keep their
     * last values.
     */
    public void recomputeZRange() {
        GridPoint point = null;
        for (int i = 0; i < size; ++i) {
            for (int j = 0; j < size; ++j) {
                point = pointAt(i, j);
                if (i == 0 && j == 0) {
                    minPoint.z = point.z;
                    maxPoint.z = point.z;
                    minPoint.finalZ = point.finalZ;
                    maxPoint.finalZ = point.finalZ;
                }
                else {
                    if (point.z < minPoint.z) {
                        minPoint.z = point.z;
                    }
                    if (point.z > maxPoint.z) {
                        maxPoint.z = point.z;
                    }
                    if (point.finalZ < minPoint.finalZ) {
                        minPoint.finalZ = point.finalZ;
                    }
                    if (point.finalZ > maxPoint.finalZ) {
                        maxPoint.finalZ = point.finalZ;
                    }
                }
            }
        }
    }

    public void fillMandelbrotDefault() {
        fillMandelbrot(new MandelbrotSettings());
    }

    /**
     * Samples the complex rectangle given by settings on a size x size lattice, corners included,
     * and stores each sample's escape-iteration count as its height. Column i runs along the real
     * axis and row j along the imaginary axis.
     */
    public void fillMandelbrot(MandelbrotSettings settings) {
        double minX = settings.minReal, maxX = settings.maxReal;
        double minY = settings.minImaginary, maxY = settings.maxImaginary;
        double limit = settings.tolerance;
        long iterMax = settings.maxIterations;

        double rangeX = maxX - minX;
        double rangeY = maxY - minY;

        long colorIndex, minIndex = 1, maxIndex = 1;
        double x, y, zx, zy, tempX;

        for (int i = 0; i < size; ++i) {
            // Dividing by size-1 spreads the columns from minX at i=0 to maxX at i=size-1; e.g.
            // size 5 over -2..2 puts column 1 at -1.
            x = minX + rangeX * i / (size - 1);
            for (int j = 0; j < size; ++j) {
                y = minY + rangeY * j / (size - 1);

                zx = x;
                zy = y;
                // Iterates z = z*z + c from z = c until |z| reaches tolerance or the count hits
                // iterMax-1, so counts lie in 1..iterMax-1. With tolerance 2, c = 2 starts at |z|
                // = 2 and keeps count 1, while c = 0 never grows and ends at iterMax-1.
                for (colorIndex = 1; Math.sqrt(zx * zx + zy * zy) < limit && colorIndex < iterMax-  1; ++colorIndex) {
                    tempX = zx;
                    zx = zx * zx - zy * zy + x;
                    zy = 2 * tempX * zy + y;
                }

                // minIndex starts at 1 and counts never go below 1, so the minimum reported is 1.
                if (colorIndex < minIndex) {
                    minIndex = colorIndex;
                }
                if (colorIndex > maxIndex) {
                    maxIndex = colorIndex;
                }

                setPoint(new GridPoint(x, y, colorIndex), i, j);
            }
        }

        // The x and y extremes take the requested rectangle rather than the sampled values. Only z
        // and originalZ are set for the heights; the finalZ bounds keep their previous values.
        minPoint.x = minX;
        maxPoint.x = maxX;
        minPoint.y = minY;
        maxPoint.y = maxY;
        minPoint.originalZ = minIndex;
        minPoint.z = minIndex;
        maxPoint.originalZ = maxIndex;
        maxPoint.z = maxIndex;
    }

    public String toString() {
        return new String()
            .concat("Size:")
            .concat(new Integer(size).toString())
            .concat(" Mins:")
            .concat(minPoint.toString())
            .concat(" Maxs:")
            .concat(maxPoint.toString());
    }

    /**
     * Maps an index onto a repeating cycle of ten colours, each brightened; e.g. 13 gives green. A
     * negative index leaves a negative remainder, which falls to the default yellow.
     */
    protected Color paletteColor(int index) {
        Color color = null;
        switch (index % paletteSize) {
        case 0: color = Color.cyan; break;
        case 1: color = Color.white; break;
        case 2: color = Color.gray; break;
        case 3: color = Color.green; break;
        case 4: color = Color.lightGray; break;
        case 5: color = Color.magenta; break;
        case 6: color = Color.orange; break;
        case 7: color = Color.pink; break;
        case 8: color = Color.red; break;
        case 9: default: color = Color.yellow; break;
        }

        return color.brighter();
    }

    /**
     * Scales a 0..1 ratio to a band number; with scale 20, a ratio of 0.5 gives band 10, which
     * wraps to cyan. The cast truncates toward zero.
     */
    protected Color scaledColor(double ratio, int scale) {
        return paletteColor((int)(ratio * scale));
    }

    /**
     * Negative values are drawn blue whatever the range; all others are normalised to min..max. If
     * min, max and value are all equal, 0/0 is NaN, which the int cast turns into 0 (cyan).
     */
    protected Color colorFor(double min, double max, double value, int scale) {
        if (value < 0) {
            return Color.blue;
        }

        return scaledColor((value - min) / (max - min), scale);
    }

    /**
     * Debug dump of one point and its pixel placement to standard output.
     */
    private void printPoint(GridPoint point, int x, int y, int dx, int dy) {
        System.out.print("I:");
        System.out.print(point.index);

        System.out.print(" = ");
        System.out.print(point);

        System.out.print(" OZ:");
        System.out.print(point.originalZ);

        System.out.print(" X:");
        System.out.print(x);

        System.out.print(" Y:");
        System.out.print(y);

        System.out.print(" DX:");
        System.out.print(dx);

        System.out.print(" DX:");
        System.out.print(dy);

        System.out.println();
    }

    /**
     * Debug dump of a cell's grid and pixel positions, together with the cell size for the given
     * dimension.
     */
    private void printDrawInfo(int i, int j, int sx, int sy, Dimension dimension) {
        System.out.print(" i: ");
        System.out.print(i);
        System.out.print(" j: ");
        System.out.print(j);
        System.out.print(" sx: ");
        System.out.print(sx);
        System.out.print(" sy: ");
        System.out.print(sy);
        System.out.print(" gpW: ");
        System.out.print(cellWidth(dimension));
        System.out.print(" gpH: ");
        System.out.print(cellHeight(dimension));
        System.out.println();
    }

    /**
     * Call this after the heights, the bounds or the desired scale change, because paint otherwise
     * redraws the old image.
     */
    public void invalidateImage() {
        cachedImage = null;
    }

    /**
     * Renders every cell at a fixed 1024x1024 resolution, coloured by originalZ against the
     * originalZ bounds. Each cell is a rectangle centred on its grid pixel and one pixel wider and
     * taller than the cell spacing, so neighbours overlap and leave no gaps. E.g. size 3 gives a
     * spacing of 511.5, rectangles 512 wide, and an offset of 255.
     */
    private Image renderImage(Component gui, int scale) {
        Dimension screen = new Dimension(1024, 1024);
        Image image = gui.createImage(screen.width, screen.height);
        // createImage returns null when the component cannot make an off-screen image, e.g. when
        // it is not displayable; nothing is drawn then.
        if (image == null) {
            System.out.println("No image");
            return null;
        }
        Graphics graphics = image.getGraphics();
        if (graphics == null) {
            System.out.println("No graphics");
        }

        double cellW = cellWidth(screen);
        double cellH = cellHeight(screen);
        int w = (int)cellW + 1;
        int h = (int)cellH + 1;
        int xOffset = (int)(cellW / 2.0);
        int yOffset = (int)(cellH / 2.0);
        for (int i = 0; i < size; ++i) {
            for (int j = 0; j < size; ++j) {
                GridPoint point = pointAt(i, j);
                // Colours come from originalZ, so edits to z or finalZ do not show in this image.
                graphics.setColor(colorFor(minPoint.originalZ, maxPoint.originalZ, point.originalZ, scale));
                graphics.fillRect(gridToPixelX(i, screen) - xOffset, gridToPixelY(j, screen) - yOffset, w, h);
            }
        }
        graphics.dispose();

        return image;
    }

    /**
     * The scale only takes effect when a new image is rendered; later calls reuse cachedImage and
     * ignore it. The cached image is stretched to the component's current size over a black
     * background.
     */
    public void paint(Component gui, int scale) {
        if (cachedImage == null) {
            cachedImage = renderImage(gui, scale);
        }
        if (cachedImage == null) {
            return;
        }

        Graphics graphics = gui.getGraphics();
        Dimension guiSize = gui.getSize();
        graphics.drawImage(cachedImage, 0, 0, guiSize.width, guiSize.height, Color.black, null);
        graphics.dispose();
    }

    /**
     * Pixel spacing between adjacent grid columns, chosen so column 0 lands on pixel 0 and column
     * size-1 on the last pixel; e.g. width 1024 and size 3 give 511.5.
     */
    public final double cellWidth(Dimension screen) {
        return (screen.width - 1.0) / (size - 1.0);
    }

    public final double cellHeight(Dimension screen) {
        return (screen.height - 1.0) / (size - 1.0);
    }

    public final int gridToPixelX(int i, Dimension screen) {
        return (int)(i * cellWidth(screen));
    }

    public final int gridToPixelY(int j, Dimension screen) {
        // Rows are flipped so that row 0 is drawn at the bottom and row size-1 at the top.
        return (int)((size - 1 - j) * cellHeight(screen));
    }

    /**
     * Linear map from the x bounds to pixels 0..width-1; e.g. bounds 0..10 on a width of 101 put
     * x=5 at pixel 50.
     */
    public final int worldToPixelX(double x, Dimension screen) {
        return (int)((x - minPoint.x) * (screen.width - 1) / (maxPoint.x - minPoint.x));
    }

    /**
     * Measured down from maxPoint.y, so a larger y lies higher on screen.
     */
    public final int worldToPixelY(double y, Dimension screen) {
        return (int)((maxPoint.y - y) * (screen.height - 1) / (maxPoint.y - minPoint.y));
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest column for non-negative pixels; with a
     * spacing of 511.5, pixel 300 gives 0.59 + 0.5, so column 1.
     */
    public final int pixelToGridX(int x, Dimension screen) {
        return (int)(x / cellWidth(screen) + 0.5);
    }

    /**
     * Undoes the vertical flip of gridToPixelY before rounding to the nearest row.
     */
    public final int pixelToGridY(int y, Dimension screen) {
        return (int)((screen.height - 1 - y) / cellHeight(screen) + 0.5);
    }

    /**
     * The result goes through pixel space, so it carries the pixel truncation as well as the
     * nearest-column rounding.
     */
    public final int worldToGridX(double x, Dimension screen) {
        return pixelToGridX(worldToPixelX(x, screen), screen);
    }

    public final int worldToGridY(double y, Dimension screen) {
        return pixelToGridY(worldToPixelY(y, screen), screen);
    }

    /**
     * Inverse of worldToPixelX, without the truncation.
     */
    public final double pixelToWorldX(int x, Dimension screen) {
        return minPoint.x + x * (maxPoint.x - minPoint.x) / (screen.width - 1);
    }

    public final double pixelToWorldY(int y, Dimension screen) {
        return minPoint.y + (screen.height - 1 - y) * (maxPoint.y - minPoint.y) / (screen.height - 1);
    }

    /**
     * World x of column i, spread evenly between the x bounds. parseRow relies on this, so the
     * bounds must be set before any rows are read.
     */
    private final double gridToWorldX(int i) {
        double cellW = (maxPoint.x - minPoint.x) / (double)(size - 1);
        return minPoint.x + i * cellW;
    }

    /**
     * Row 0 maps to minPoint.y and row size-1 to maxPoint.y.
     */
    private final double gridToWorldY(int j) {
        double cellH = (maxPoint.y - minPoint.y) / (double)(size - 1);
        return minPoint.y + j * cellH;
    }

    public static ElevationGrid load(InputStream input) throws IOException {
        ElevationGrid grid = null;
        // the first data row follows this many header lines
        int gridSize = 0, headerIncrement = 20;

        double minX = 0.0, maxX = 0.0, minY = 0.0, maxY = 0.0;

        InputStreamReader locationStream = new InputStreamReader(input);
        BufferedReader locationFile = new BufferedReader(locationStream, 65536);

        int k = 0;
        String line = null;
        while ((k - headerIncrement < gridSize) && ((line = locationFile.readLine()) != null)) {
            line = line.trim();
            switch (k) {
            case 0:
                break;

            case 1:
                minY = parseLatitude(line);
                break;

            case 3: {
                minX = parseLongitude(line);
                // The east bound follows a "- -" separator on the same line. Without the
                // separator, the method returns null, because no grid exists yet at this point.
                int separator = line.indexOf("- -");
                if (separator >= 0) {
                    maxX = parseLongitude(line.substring(separator + 3).trim());
                }
                else {
                    locationFile.close();
                    return grid;
                }
                break;
            }

            case 5:
                maxY = parseLatitude(line);
                break;

            case 12:
                line = line.trim();
                gridSize = parseGridSize(line);
                // The product is computed as a long, so a size whose square overflows an int is
                // caught before the Vector is allocated.
                if (gridSize < 0 || (long)gridSize * gridSize > Integer.MAX_VALUE) {
                    locationFile.close();
                    throw new IOException("Invalid grid size: " + gridSize);
                }
                grid = new ElevationGrid(gridSize);

                // A west bound larger than the east bound means the range crosses ±180, so 360 is
                // added; e.g. 170 to -170 becomes 170 to 190.
                if (minX > maxX) {
                    maxX += 360.0;
                }
                grid.minPoint.x = minX;
                grid.maxPoint.x = maxX;
                grid.minPoint.y = minY;
                grid.maxPoint.y = maxY;
                break;

            case 2:
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                break;

            // Each line from k=20 on is data row k-20.
            default:
                line = line.trim();
                parseRow(grid, k - headerIncrement, line);
                break;
            }

            ++k;
        }

        locationFile.close();
        // a file that ends before all of its rows gives no grid
        if (k - headerIncrement < gridSize) {
            return null;
        }
        // Prints the size and bounds to standard output on success.
        System.out.println(grid);

        return grid;
    }

    /**
     * Expects a number followed by a hemisphere word; "South" negates it, so "12.5 South" gives
     * -12.5. A missing token throws NoSuchElementException, and a non-number throws
     * NumberFormatException.
     */
    private static double parseLatitude(String line) {
        StringTokenizer tokenizer = new StringTokenizer(line);
        String token = tokenizer.nextToken();
        double value = new Double(token).doubleValue();
        token = tokenizer.nextToken();
        if (token.equals("South")) {
            value = 0.0 - value;
        }
        return value;
    }

    /**
     * Same as parseLatitude, with "West" negating the value.
     */
    private static double parseLongitude(String line) {
        StringTokenizer tokenizer = new StringTokenizer(line);
        String token = tokenizer.nextToken();
        double value = new Double(token).doubleValue();
        token = tokenizer.nextToken();
        if (token.equals("West")) {
            value = 0.0 - value;
        }
        return value;
    }

    /**
     * Reads the third and fifth whitespace-separated tokens as the two dimensions and keeps the
     * smaller, so a non-square file is cut to a square; e.g. tokens "a b 300 c 200" give 200.
     */
    private static int parseGridSize(String line) {
        StringTokenizer tokenizer = new StringTokenizer(line);
        String token = tokenizer.nextToken();
        token = tokenizer.nextToken();
        token = tokenizer.nextToken();

        int sizeX = new Integer(token).intValue();

        token = tokenizer.nextToken();
        token = tokenizer.nextToken();

        int sizeY = new Integer(token).intValue();

        int size = (sizeX < sizeY) ? sizeX : sizeY;

        return size;
    }

    /**
     * File rows run from top to bottom, so row 0 fills grid row size-1 and y falls as rowIndex
     * grows. Only the first size tokens are read: extra tokens are ignored, too few throw
     * NoSuchElementException, and a non-integer throws NumberFormatException. The z extremes are
     * seeded from the first value of row 0 and copied into originalZ after every row.
     */
    private static void parseRow(ElevationGrid grid, int rowIndex, String line) {
        int size = grid.getSize();

        int j = size - 1 - rowIndex;
        double y = grid.gridToWorldY(j);

        StringTokenizer tokens = new StringTokenizer(line);
        double z;
        for (int i = 0; i < size; ++i) {
            String token = tokens.nextToken();
            z = new Integer(token).intValue();

            double x = grid.gridToWorldX(i);
            grid.setPoint(new GridPoint(x, y, z), i, j);

            if (i == 0 && rowIndex == 0) {
                grid.maxPoint.z = z;
                grid.minPoint.z = z;
            }
            else {
                if (z < grid.minPoint.z) {
                    grid.minPoint.z = z;
                }
                if (z > grid.maxPoint.z) {
                    grid.maxPoint.z = z;
                }
            }
        }

        grid.minPoint.originalZ = grid.minPoint.z;
        grid.maxPoint.originalZ = grid.maxPoint.z;
    }
}
