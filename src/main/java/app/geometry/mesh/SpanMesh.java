package app.geometry.mesh;

import jkp.geometry.grid.ElevationGrid;

/**
 * Builds the mesh by recursively subdividing square index ranges, x i..j and y k..l.
 */
public class SpanMesh extends QuadTreeMesh
{
    /**
     * d is the snapping tolerance and i1 the direction this node lies from its parent. The x and y
     * spans must be equal; otherwise a warning is printed and the node is left as the grid-only
     * constructor made it.
     */
    public SpanMesh(ElevationGrid elevationgrid, double d, int i, int j, int k, int l, int i1)
    {
        this(elevationgrid);
        int j1 = j - i;
        int k1 = l - k;
        if(j1 != k1)
        {
            java.lang.System.out.println("Mesh() - uneven span !!!");
            return;
        }
        // Centre of the range; for span 8 starting at 0 this is index 4.
        point = elevationgrid.pointAt(i + (j1 + 1) / 2, k + (j1 + 1) / 2);
        if(j1 == 0)
        {
            // Span 0 is a single point, flagged 0x1000 so traversal skips it.
            flags |= 0x1000;
            return;
        }
        if(j1 == 2)
        {
            // Span 2: the four edge midpoints become single-point children, and each neighbouring
            // pair adds its corner triangle.
            if(isOnGrid(elevationgrid, i + 1, i + 1, l, l))
            {
                north = new SpanMesh(elevationgrid, d, i + 1, i + 1, l, l, 1);
                farNorth = north;
            }
            if(isOnGrid(elevationgrid, i + 1, i + 1, k, k))
            {
                south = new SpanMesh(elevationgrid, d, i + 1, i + 1, k, k, 2);
                farSouth = south;
            }
            if(isOnGrid(elevationgrid, i, i, k + 1, k + 1))
            {
                west = new SpanMesh(elevationgrid, d, i, i, k + 1, k + 1, 3);
                farWest = west;
            }
            if(isOnGrid(elevationgrid, j, j, k + 1, k + 1))
            {
                east = new SpanMesh(elevationgrid, d, j, j, k + 1, k + 1, 4);
                farEast = east;
            }
            if(north != null && west != null)
                flags |= 0x10;
            if(north != null && east != null)
                flags |= 0x20;
            if(south != null && east != null)
                flags |= 0x40;
            if(south != null && west != null)
                flags |= 0x80;
            splitAt(i1, d);
            return;
        }
        // Larger spans split into four diamond children of half the span. For span 8 at i=k=0,
        // north covers x 2..6, y 4..8; south x 2..6, y 0..4; west x 0..4, y 2..6; east x 4..8, y
        // 2..6.
        if(isOnGrid(elevationgrid, i + (j1 + 2) / 4, j - (j1 + 2) / 4, k + j1 / 2, l))
        {
            north = new SpanMesh(elevationgrid, d, i + (j1 + 2) / 4, j - (j1 + 2) / 4, k + j1 / 2, l, 1);
            farNorth = north.farNorth;
        }
        if(isOnGrid(elevationgrid, i + (j1 + 2) / 4, j - (j1 + 2) / 4, k, l - j1 / 2))
        {
            south = new SpanMesh(elevationgrid, d, i + (j1 + 2) / 4, j - (j1 + 2) / 4, k, l - j1 / 2, 2);
            farSouth = south.farSouth;
        }
        if(isOnGrid(elevationgrid, i, j - j1 / 2, k + (j1 + 2) / 4, l - (j1 + 2) / 4))
        {
            west = new SpanMesh(elevationgrid, d, i, j - j1 / 2, k + (j1 + 2) / 4, l - (j1 + 2) / 4, 3);
            farWest = west.farWest;
        }
        if(isOnGrid(elevationgrid, i + j1 / 2, j, k + (j1 + 2) / 4, l - (j1 + 2) / 4))
        {
            east = new SpanMesh(elevationgrid, d, i + j1 / 2, j, k + (j1 + 2) / 4, l - (j1 + 2) / 4, 4);
            farEast = east.farEast;
        }
        setCornerFlags(d);
        splitAt(i1, d);
    }

    public SpanMesh()
    {
    }

    public SpanMesh(SpanMesh spanmesh)
    {
        super(spanmesh);
    }

    public SpanMesh(ElevationGrid elevationgrid)
    {
        super(elevationgrid);
    }

    /**
     * Returns null unless the grid size is 2^n+1. The root range doubles the grid span: size 9
     * gives -4..12, span 16, centred on index 4. scale is static, so every mesh shares it.
     */
    public static SpanMesh create(ElevationGrid elevationgrid, double d)
    {
        MeshNode.scale = d;
        SpanMesh spanmesh = null;
        int i = elevationgrid.getSize();
        if(MeshNode.isPowerOfTwoPlusOne(i))
        {
            spanmesh = new SpanMesh(elevationgrid, d, -(i / 2), (3 * i) / 2 - 1, -(i / 2), (3 * i) / 2 - 1, 1);
            // Recomputed after building, since construction can move point z values.
            elevationgrid.recomputeZRange();
        }
        return spanmesh;
    }
}
