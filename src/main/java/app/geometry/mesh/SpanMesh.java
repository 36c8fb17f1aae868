package app.geometry.mesh;

import jkp.geometry.grid.ElevationGrid;

/**
 * Builds the mesh by recursively subdividing square index ranges, x minX..maxX and y minY..maxY.
 */
public class SpanMesh extends QuadTreeMesh
{
    /**
     * tolerance is the snapping tolerance and direction where this node lies from its parent. The
     * x and y spans must be equal; otherwise a warning is printed and the node is left as the
     * grid-only constructor made it.
     */
    public SpanMesh(ElevationGrid grid, double tolerance, int minX, int maxX, int minY, int maxY, int direction)
    {
        this(grid);
        int xSpan = maxX - minX;
        int ySpan = maxY - minY;
        if(xSpan != ySpan)
        {
            System.out.println("Mesh() - uneven span !!!");
            return;
        }
        // Centre of the range; for span 8 starting at 0 this is index 4.
        point = grid.pointAt(minX + (xSpan + 1) / 2, minY + (xSpan + 1) / 2);
        if(xSpan == 0)
        {
            // Span 0 is a single point, flagged FLAG_POINT so traversal skips it.
            flags |= FLAG_POINT;
            return;
        }
        if(xSpan == 2)
        {
            // Span 2: the four edge midpoints become single-point children, and each neighbouring
            // pair adds its corner triangle.
            if(isOnGrid(grid, minX + 1, minX + 1, maxY, maxY))
            {
                north = new SpanMesh(grid, tolerance, minX + 1, minX + 1, maxY, maxY, DIR_NORTH);
                farNorth = north;
            }
            if(isOnGrid(grid, minX + 1, minX + 1, minY, minY))
            {
                south = new SpanMesh(grid, tolerance, minX + 1, minX + 1, minY, minY, DIR_SOUTH);
                farSouth = south;
            }
            if(isOnGrid(grid, minX, minX, minY + 1, minY + 1))
            {
                west = new SpanMesh(grid, tolerance, minX, minX, minY + 1, minY + 1, DIR_WEST);
                farWest = west;
            }
            if(isOnGrid(grid, maxX, maxX, minY + 1, minY + 1))
            {
                east = new SpanMesh(grid, tolerance, maxX, maxX, minY + 1, minY + 1, DIR_EAST);
                farEast = east;
            }
            if(north != null && west != null)
                flags |= FLAG_NW;
            if(north != null && east != null)
                flags |= FLAG_NE;
            if(south != null && east != null)
                flags |= FLAG_SE;
            if(south != null && west != null)
                flags |= FLAG_SW;
            splitAt(direction, tolerance);
            return;
        }
        // Larger spans split into four diamond children of half the span. For span 8 at minX = minY
        // = 0, north covers x 2..6, y 4..8; south x 2..6, y 0..4; west x 0..4, y 2..6; east x
        // 4..8, y 2..6.
        if(isOnGrid(grid, minX + (xSpan + 2) / 4, maxX - (xSpan + 2) / 4, minY + xSpan / 2, maxY))
        {
            north = new SpanMesh(grid, tolerance, minX + (xSpan + 2) / 4, maxX - (xSpan + 2) / 4, minY + xSpan / 2, maxY, DIR_NORTH);
            farNorth = north.farNorth;
        }
        if(isOnGrid(grid, minX + (xSpan + 2) / 4, maxX - (xSpan + 2) / 4, minY, maxY - xSpan / 2))
        {
            south = new SpanMesh(grid, tolerance, minX + (xSpan + 2) / 4, maxX - (xSpan + 2) / 4, minY, maxY - xSpan / 2, DIR_SOUTH);
            farSouth = south.farSouth;
        }
        if(isOnGrid(grid, minX, maxX - xSpan / 2, minY + (xSpan + 2) / 4, maxY - (xSpan + 2) / 4))
        {
            west = new SpanMesh(grid, tolerance, minX, maxX - xSpan / 2, minY + (xSpan + 2) / 4, maxY - (xSpan + 2) / 4, DIR_WEST);
            farWest = west.farWest;
        }
        if(isOnGrid(grid, minX + xSpan / 2, maxX, minY + (xSpan + 2) / 4, maxY - (xSpan + 2) / 4))
        {
            east = new SpanMesh(grid, tolerance, minX + xSpan / 2, maxX, minY + (xSpan + 2) / 4, maxY - (xSpan + 2) / 4, DIR_EAST);
            farEast = east.farEast;
        }
        setCornerFlags(tolerance);
        splitAt(direction, tolerance);
    }

    public SpanMesh()
    {
    }

    public SpanMesh(SpanMesh mesh)
    {
        super(mesh);
    }

    public SpanMesh(ElevationGrid grid)
    {
        super(grid);
    }

    /**
     * Returns null unless the grid size is 2^n+1. The root range doubles the grid span: size 9
     * gives -4..12, span 16, centred on index 4. scale is static, so every mesh shares it.
     */
    public static SpanMesh create(ElevationGrid grid, double tolerance)
    {
        MeshNode.scale = tolerance;
        SpanMesh mesh = null;
        int size = grid.getSize();
        if(MeshNode.isPowerOfTwoPlusOne(size))
        {
            mesh = new SpanMesh(grid, tolerance, -(size / 2), (3 * size) / 2 - 1, -(size / 2), (3 * size) / 2 - 1, DIR_NORTH);
            // Recomputed after building, since construction can move point z values.
            grid.recomputeZRange();
        }
        return mesh;
    }
}
