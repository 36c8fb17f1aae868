package app.geometry.mesh;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import jkp.geometry.grid.ElevationGrid;
import jkp.geometry.grid.GridPoint;
import jkp.geometry.grid.Plane;
import jkp.geometry.grid.Point3D;
import app.util.FormatUtil;

/**
 * Quadtree mesh node that decides which triangles cover its cell and writes them out. Bit flags on
 * each node select the triangles; writeTriangles shows which three nodes each bit joins.
 */
public class BuildableMesh extends MeshNode implements MeshVisitor
{
    public BuildableMesh()
    {
    }

    public BuildableMesh(MeshNode mesh)
    {
        super(mesh);
    }

    public BuildableMesh(ElevationGrid grid)
    {
        super(grid);
    }

    /**
     * Tests whether this node's point lies close enough to the line between two nodes for the
     * point to be dropped. Example: ends (0,0,10) and (4,0,18) with the point at x 1 give z 12.
     * With originalZ 12.5 and tolerance 2, the gap of 0.5 is within tolerance/2, so the test
     * passes. When snap is set, z is moved onto the edge.
     */
    protected final boolean trySnapToEdge(MeshNode start, MeshNode end, double tolerance, Plane plane, double planeTolerance, boolean snap)
    {
        Point3D startPoint = start.point;
        Point3D endPoint = end.point;
        double dx = endPoint.x - startPoint.x;
        double dy = endPoint.y - startPoint.y;
        double dz = endPoint.z - startPoint.z;
        double edgeZ;
        // interpolate z along the edge using the axis with the larger extent
        if(Math.abs(dx) > Math.abs(dy))
            edgeZ = startPoint.z + (dz * (point.x - startPoint.x)) / dx;
        else
            edgeZ = startPoint.z + (dz * (point.y - startPoint.y)) / dy;
        if(plane == null)
        {
            if(Math.abs(edgeZ - point.originalZ) > tolerance / 2.0)
                return false;
        } else
        {
            // With a plane, the distance from the current z, on either side, must also stay within
            // planeTolerance/2.
            // This call also overwrites point.finalZ.
            double planeGap = planeDistance(point, plane, false);
            if(Math.abs(edgeZ - point.originalZ) > tolerance / 2.0 || Math.abs(planeGap) > planeTolerance / 2.0)
                return false;
        }
        if(snap)
            point.z = edgeZ;
        // Only reports z values outside the grid range; it does not change them.
        checkExtents();
        return true;
    }

    /**
     * Same as updateSplitFlags with no plane.
     */
    protected final void splitAt(int direction, double tolerance)
    {
        updateSplitFlags(direction, tolerance, null, 0.0);
    }

    /**
     * direction is where this node lies from its parent (DIR_NORTH to DIR_EAST, as SpanMesh passes
     * it). For north and south the north–south edge is tried before the west–east one, otherwise
     * after it. A successful snap clears the flag pairs it replaces, so when both edges could
     * snap, whichever is tried first wins.
     */
    protected final void updateSplitFlags(int direction, double tolerance, Plane plane, double planeTolerance)
    {
        // Every accepted snap moves point.z.
        if((direction == DIR_NORTH || direction == DIR_SOUTH) && ((hasFlag(FLAG_NW) && hasFlag(FLAG_SW)) || (hasFlag(FLAG_NE) && hasFlag(FLAG_SE))) && trySnapToEdge(farNorth, farSouth, tolerance, plane, planeTolerance, true))
        {
            if(hasFlag(FLAG_NW) && hasFlag(FLAG_SW))
            {
                // The NW and SW triangles both lie west of the north–south edge; a single W
                // triangle replaces them.
                flags &= ~(FLAG_NW | FLAG_SW);
                flags |= FLAG_W;
            }
            if(hasFlag(FLAG_NE) && hasFlag(FLAG_SE))
            {
                // Likewise NE and SE, east of that edge, become the E triangle.
                flags &= ~(FLAG_NE | FLAG_SE);
                flags |= FLAG_E;
            }
        }
        if((hasFlag(FLAG_NW) && hasFlag(FLAG_NE) || hasFlag(FLAG_SW) && hasFlag(FLAG_SE)) && trySnapToEdge(farWest, farEast, tolerance, plane, planeTolerance, true))
        {
            if(hasFlag(FLAG_NW) && hasFlag(FLAG_NE))
            {
                // NW and NE lie north of the west–east edge and become the N triangle.
                flags &= ~(FLAG_NW | FLAG_NE);
                flags |= FLAG_N;
            }
            if(hasFlag(FLAG_SW) && hasFlag(FLAG_SE))
            {
                // SW and SE lie south of it and become the S triangle.
                flags &= ~(FLAG_SW | FLAG_SE);
                flags |= FLAG_S;
            }
        }
        if(direction != DIR_NORTH && direction != DIR_SOUTH && ((hasFlag(FLAG_NW) && hasFlag(FLAG_SW)) || (hasFlag(FLAG_NE) && hasFlag(FLAG_SE))) && trySnapToEdge(farNorth, farSouth, tolerance, plane, planeTolerance, true))
        {
            if(hasFlag(FLAG_NW) && hasFlag(FLAG_SW))
            {
                flags &= ~(FLAG_NW | FLAG_SW);
                flags |= FLAG_W;
            }
            if(hasFlag(FLAG_NE) && hasFlag(FLAG_SE))
            {
                flags &= ~(FLAG_NE | FLAG_SE);
                flags |= FLAG_E;
            }
        }
    }

    protected final double distanceToPlane(GridPoint gp, Plane plane)
    {
        return planeDistance(gp, plane, true);
    }

    /**
     * Returns the signed height of the plane above the point. It is measured from originalZ when
     * fromOriginal is true and from the current z otherwise. The plane height is left in finalZ,
     * and normalZ must be nonzero.
     */
    protected double planeDistance(GridPoint gp, Plane plane, boolean fromOriginal)
    {
        // solve the plane equation for z at the point's x and y
        gp.finalZ = (plane.normalX * gp.x + plane.normalY * gp.y + plane.offset) / -plane.normalZ;
        double distance;
        if(fromOriginal)
            distance = gp.finalZ - gp.originalZ;
        else
            distance = gp.finalZ - gp.z;
        return distance;
    }

    /**
     * Marks each corner where two neighbouring children exist, then tries to merge every corner.
     */
    protected final void setCornerFlags(double tolerance)
    {
        if(north != null && west != null)
            flags |= FLAG_DO_NW;
        if(north != null && east != null)
            flags |= FLAG_DO_NE;
        if(south != null && west != null)
            flags |= FLAG_DO_SW;
        if(south != null && east != null)
            flags |= FLAG_DO_SE;
        mergeSides(FLAG_NW | FLAG_NE | FLAG_SE | FLAG_SW, tolerance, null, 0.0, true);
    }

    /**
     * Handles each corner named in the corners mask. When both children still hold the triangle on
     * that side and the shared corner node snaps onto the edge between this node's far points,
     * this node takes the corner triangle itself. The corner bit is then cleared and the two child triangles
     * dropped, which traverse relies on to skip or trim children. The corner nodes must be
     * BuildableMesh instances.
     */
    protected final void mergeSides(int corners, double tolerance, Plane plane, double planeTolerance, boolean snap)
    {
        if(testFlag(FLAG_NW, corners) && !hasFlag(FLAG_NW | FLAG_W | FLAG_N) && north != null && west != null && north.hasFlag(FLAG_W) && west.hasFlag(FLAG_N) && ((BuildableMesh)west.farNorth).trySnapToEdge(farNorth, farWest, tolerance, plane, planeTolerance, snap))
        {
            flags &= ~FLAG_DO_NW;
            flags |= FLAG_NW;
            north.flags &= ~FLAG_W;
            west.flags &= ~FLAG_N;
        }
        if(testFlag(FLAG_NE, corners) && !hasFlag(FLAG_NE | FLAG_E | FLAG_N) && north != null && east != null && north.hasFlag(FLAG_E) && east.hasFlag(FLAG_N) && ((BuildableMesh)east.farNorth).trySnapToEdge(farNorth, farEast, tolerance, plane, planeTolerance, snap))
        {
            flags &= ~FLAG_DO_NE;
            flags |= FLAG_NE;
            north.flags &= ~FLAG_E;
            east.flags &= ~FLAG_N;
        }
        if(testFlag(FLAG_SW, corners) && !hasFlag(FLAG_SW | FLAG_W | FLAG_S) && south != null && west != null && south.hasFlag(FLAG_W) && west.hasFlag(FLAG_S) && ((BuildableMesh)west.farSouth).trySnapToEdge(farSouth, farWest, tolerance, plane, planeTolerance, snap))
        {
            flags &= ~FLAG_DO_SW;
            flags |= FLAG_SW;
            south.flags &= ~FLAG_W;
            west.flags &= ~FLAG_S;
        }
        if(testFlag(FLAG_SE, corners) && !hasFlag(FLAG_SE | FLAG_E | FLAG_S) && south != null && east != null && south.hasFlag(FLAG_E) && east.hasFlag(FLAG_S) && ((BuildableMesh)east.farSouth).trySnapToEdge(farSouth, farEast, tolerance, plane, planeTolerance, snap))
        {
            flags &= ~FLAG_DO_SE;
            flags |= FLAG_SE;
            south.flags &= ~FLAG_E;
            east.flags &= ~FLAG_S;
        }
    }

    /**
     * Writes this node's triangles, then its children's, and returns how many were written. Nodes
     * with no flags, or with FLAG_POINT (span-zero leaves), are skipped.
     */
    public final int traverse(MeshVisitor visitor, Object target)
    {
        int count = 0;
        if(flags == 0 || hasFlag(FLAG_POINT))
            return count;
        if(debugEnabled)
        {
            System.out.print("traverse() - ");
            System.out.println(this);
        }
        count += visitor.writeTriangles(this, target);
        // A corner bit that is still set means that corner was not merged. With both bits set, the
        // north child is traversed whole. With neither set, it is skipped because this node covers
        // it. With one set, a node built from north is traversed with the triangle under the
        // merged corner cleared, and north's own flags are left alone. A set bit whose opposite
        // merged triangle is absent sends the whole child through.
        if((!hasFlag(FLAG_DO_NW) || !hasFlag(FLAG_DO_NE)) && (!hasFlag(FLAG_DO_NW) || hasFlag(FLAG_NE)) && (!hasFlag(FLAG_DO_NE) || hasFlag(FLAG_NW)))
        {
            if(hasFlag(FLAG_DO_NW) || hasFlag(FLAG_DO_NE))
            {
                BuildableMesh trimmedNorth = new BuildableMesh(north);
                if(hasFlag(FLAG_DO_NE))
                    trimmedNorth.flags &= ~FLAG_W;
                if(hasFlag(FLAG_DO_NW))
                    trimmedNorth.flags &= ~FLAG_E;
                count += trimmedNorth.traverse(visitor, target);
                if(debugEnabled)
                    System.out.print("NWNEb ");
            }
        } else
        {
            count += ((BuildableMesh)north).traverse(visitor, target);
            if(debugEnabled)
                System.out.print("NWNE a");
        }
        // Same rule for the south child, with corners FLAG_DO_SW and FLAG_DO_SE.
        if((!hasFlag(FLAG_DO_SW) || !hasFlag(FLAG_DO_SE)) && (!hasFlag(FLAG_DO_SW) || hasFlag(FLAG_SE)) && (!hasFlag(FLAG_DO_SE) || hasFlag(FLAG_SW)))
        {
            if(hasFlag(FLAG_DO_SW) || hasFlag(FLAG_DO_SE))
            {
                BuildableMesh trimmedSouth = new BuildableMesh(south);
                if(hasFlag(FLAG_DO_SE))
                    trimmedSouth.flags &= ~FLAG_W;
                if(hasFlag(FLAG_DO_SW))
                    trimmedSouth.flags &= ~FLAG_E;
                count += trimmedSouth.traverse(visitor, target);
                if(debugEnabled)
                    System.out.print("SWSEb ");
            }
        } else
        {
            count += ((BuildableMesh)south).traverse(visitor, target);
            if(debugEnabled)
                System.out.print("SWSEa ");
        }
        // Same rule for the west child, with corners FLAG_DO_NW and FLAG_DO_SW.
        if((!hasFlag(FLAG_DO_NW) || !hasFlag(FLAG_DO_SW)) && (!hasFlag(FLAG_DO_NW) || hasFlag(FLAG_SW)) && (!hasFlag(FLAG_DO_SW) || hasFlag(FLAG_NW)))
        {
            if(hasFlag(FLAG_DO_NW) || hasFlag(FLAG_DO_SW))
            {
                BuildableMesh trimmedWest = new BuildableMesh(west);
                if(hasFlag(FLAG_DO_NW))
                    trimmedWest.flags &= ~FLAG_S;
                if(hasFlag(FLAG_DO_SW))
                    trimmedWest.flags &= ~FLAG_N;
                count += trimmedWest.traverse(visitor, target);
                if(debugEnabled)
                    System.out.print("NWSWb ");
            }
        } else
        {
            count += ((BuildableMesh)west).traverse(visitor, target);
            if(debugEnabled)
                System.out.print("NWSWa ");
        }
        // Same rule for the east child, with corners FLAG_DO_NE and FLAG_DO_SE.
        if((!hasFlag(FLAG_DO_NE) || !hasFlag(FLAG_DO_SE)) && (!hasFlag(FLAG_DO_NE) || hasFlag(FLAG_SE)) && (!hasFlag(FLAG_DO_SE) || hasFlag(FLAG_NE)))
        {
            if(hasFlag(FLAG_DO_NE) || hasFlag(FLAG_DO_SE))
            {
                BuildableMesh trimmedEast = new BuildableMesh(east);
                if(hasFlag(FLAG_DO_NE))
                    trimmedEast.flags &= ~FLAG_S;
                if(hasFlag(FLAG_DO_SE))
                    trimmedEast.flags &= ~FLAG_N;
                count += trimmedEast.traverse(visitor, target);
                if(debugEnabled)
                    System.out.print("NESEb ");
            }
        } else
        {
            count += ((BuildableMesh)east).traverse(visitor, target);
            if(debugEnabled)
                System.out.print("NESEa ");
        }
        if(debugEnabled)
            System.out.println();
        return count;
    }

    /**
     * Prints the subtree indented by depth and returns how many nonzero-flag nodes it reached. A
     * zero-flag node prints nothing, and its children are not visited.
     */
    protected int printSubtree(PrintWriter out, int depth)
    {
        int count = 0;
        if(flags == 0)
            return count;
        for(int k = 0; k < depth; k++)
            out.print(" ");

        out.print(depth);
        out.print(" - ");
        out.println(this);
        for(int k = 0; k < depth; k++)
            out.print(" ");

        out.print(depth);
        out.print(" - ");
        out.println(point);
        int northCount = 0;
        int southCount = 0;
        int westCount = 0;
        int eastCount = 0;
        if(north != null)
            northCount = ((BuildableMesh)north).printSubtree(out, depth + 1);
        if(south != null)
            southCount = ((BuildableMesh)south).printSubtree(out, depth + 1);
        if(west != null)
            westCount = ((BuildableMesh)west).printSubtree(out, depth + 1);
        if(east != null)
            eastCount = ((BuildableMesh)east).printSubtree(out, depth + 1);
        // This node plus every counted descendant.
        int total = 1 + northCount + southCount + westCount + eastCount;
        for(int k = 0; k < depth; k++)
            out.print(" ");

        out.print(depth);
        out.print(" - ");
        out.print(this);
        out.print("  Total: ");
        out.print(total);
        out.print(" meshnodess");
        out.println();
        out.flush();
        return total;
    }

    /**
     * Writes the node tree to the file and returns the node count; a null fileName throws
     * NullPointerException.
     */
    public int dumpNodes(String fileName)
        throws IOException
    {
        if(fileName == null)
            throw new NullPointerException("dumpTriangles() - null filename!!!");
        FileOutputStream fileStream = new FileOutputStream(fileName);
        PrintWriter out = new PrintWriter(fileStream);
        int count = printSubtree(out, 0);
        // Closing the PrintWriter flushes its buffered text into the file stream.
        out.close();
        fileStream.close();
        return count;
    }

    protected void writePoint(PrintWriter out, GridPoint gp)
    {
        out.print(FormatUtil.formatDouble(gp.x) + " " + FormatUtil.formatDouble(gp.y) + " " + FormatUtil.formatDouble(gp.z));
    }

    /**
     * Writes one line per triangle: three points of x y z, separated by two spaces. Returning
     * false makes writeTriangles stop on that node.
     */
    protected boolean writeTriangle(PrintWriter out, MeshNode a, MeshNode b, MeshNode c)
    {
        writePoint(out, a.point);
        out.print("  ");
        writePoint(out, b.point);
        out.print("  ");
        writePoint(out, c.point);
        out.println();
        return true;
    }

    /**
     * Anything other than a BuildableMesh ends the process with status 1. Since exit does not
     * return normally, -1 is never handed back.
     */
    public int processNode(MeshNode node, Object target)
    {
        if(node instanceof BuildableMesh)
            return writeTriangles((BuildableMesh)node, target);
        else
            System.out.println("Got non-BuildableMesh in processMeshNode()");
        System.exit(1);
        return -1;
    }

    /**
     * Writes the triangles chosen by the mesh's bits to target, which must be an OutputStream;
     * otherwise nothing is written and 0 is returned. The vertex order in each call sets that
     * triangle's winding.
     */
    public int writeTriangles(BuildableMesh mesh, Object target)
    {
        int count = 0;
        if(!(target instanceof OutputStream))
            return count;
        OutputStream stream = (OutputStream)target;
        if(mesh.flags == 0 || mesh.hasFlag(FLAG_POINT))
            return count;
        // A fresh PrintWriter over the shared stream is made for each node. It is flushed but
        // never closed, so the stream stays open for the next node.
        PrintWriter out = new PrintWriter(stream);
        if(mesh.hasFlag(FLAG_N))
            if(mesh.writeTriangle(out, mesh.farWest, mesh.farNorth, mesh.farEast))
                count++;
            else
                return count;
        if(mesh.hasFlag(FLAG_S))
            if(mesh.writeTriangle(out, mesh.farWest, mesh.farSouth, mesh.farEast))
                count++;
            else
                return count;
        if(mesh.hasFlag(FLAG_W))
            if(mesh.writeTriangle(out, mesh.farNorth, mesh.farWest, mesh.farSouth))
                count++;
            else
                return count;
        if(mesh.hasFlag(FLAG_E))
            if(mesh.writeTriangle(out, mesh.farNorth, mesh.farEast, mesh.farSouth))
                count++;
            else
                return count;
        if(mesh.hasFlag(FLAG_NW))
            if(mesh.writeTriangle(out, mesh.farNorth, mesh.farWest, mesh))
                count++;
            else
                return count;
        if(mesh.hasFlag(FLAG_NE))
            if(mesh.writeTriangle(out, mesh.farNorth, mesh.farEast, mesh))
                count++;
            else
                return count;
        if(mesh.hasFlag(FLAG_SW))
            if(mesh.writeTriangle(out, mesh.farSouth, mesh.farWest, mesh))
                count++;
            else
                return count;
        if(mesh.hasFlag(FLAG_SE))
            if(mesh.writeTriangle(out, mesh.farSouth, mesh.farEast, mesh))
                count++;
            else
                return count;
        out.flush();
        return count;
    }

    /**
     * Writes every triangle reachable from this node to the file and returns the count; a null
     * fileName throws NullPointerException.
     */
    public int dumpTriangles(String fileName)
        throws IOException
    {
        if(fileName == null)
            throw new NullPointerException("dumpTriangles() - null filename!!!");
        FileOutputStream fileStream = new FileOutputStream(fileName);
        int count = traverse(this, fileStream);
        fileStream.close();
        return count;
    }

    /**
     * Diagnostic only: prints the values when t falls outside 0 to 1, then carries on.
     */
    protected final void checkPointMoved(double t, GridPoint b1, GridPoint b2, double dx, double dy, double dz)
    {
        if(t < 0.0 || t > 1.0)
        {
            System.out.println();
            System.out.println("Mesh.pointMoved() - middle point wasn't in middle???");
            System.out.print(" t:");
            System.out.print(t);
            System.out.print(" dx:");
            System.out.print(dx);
            System.out.print(" dy:");
            System.out.print(dy);
            System.out.print(" dz:");
            System.out.print(dz);
            System.out.println();
            System.out.print(" b1: ");
            System.out.print(b1);
            System.out.print(" b2: ");
            System.out.print(b2);
            System.out.println();
            System.out.println(this);
        }
    }

    /**
     * Reports a z outside the grid's current min/max without updating that range.
     */
    protected final void checkExtents()
    {
        Point3D minPoint = grid.getMinPoint();
        if(point.z < minPoint.z)
        {
            System.out.print("New min: ");
            System.out.println(point.z);
        }
        Point3D maxPoint = grid.getMaxPoint();
        if(point.z > maxPoint.z)
        {
            System.out.print("New max: ");
            System.out.println(point.z);
        }
    }

    /**
     * Prints the message and ends the process with status 1.
     */
    protected final void fail(String message)
    {
        System.out.println(message);
        System.exit(1);
    }

    /**
     * Directions aDir and bDir must be DIR_NORTH to DIR_EAST; any other value leaves the far
     * point null. Checks that both nodes name the same point in those directions and that each
     * point matches its node's own far point. The tag grows A, AB, ABC, so the message shows which
     * check failed.
     */
    protected final void checkSidePoints(MeshNode a, int aDir, MeshNode b, int bDir, String tag)
    {
        GridPoint aPoint = a.getPointInDirection(aDir);
        GridPoint bPoint = b.getPointInDirection(bDir);
        String tagA = tag.concat("A");
        if(!checkSamePoint(aPoint, bPoint, tagA))
            fail(tagA);
        GridPoint aFar = null;
        switch(aDir)
        {
        case DIR_NORTH:
            aFar = a.farNorth.point;
            break;

        case DIR_SOUTH:
            aFar = a.farSouth.point;
            break;

        case DIR_WEST:
            aFar = a.farWest.point;
            break;

        case DIR_EAST:
            aFar = a.farEast.point;
            break;
        }
        String tagAB = tagA.concat("B");
        if(!checkSamePoint(aPoint, aFar, tagAB))
            fail(tagAB);
        GridPoint bFar = null;
        switch(bDir)
        {
        case DIR_NORTH:
            bFar = b.farNorth.point;
            break;

        case DIR_SOUTH:
            bFar = b.farSouth.point;
            break;

        case DIR_WEST:
            bFar = b.farWest.point;
            break;

        case DIR_EAST:
            bFar = b.farEast.point;
            break;
        }
        String tagABC = tagAB.concat("C");
        if(!checkSamePoint(bPoint, bFar, tagABC))
            fail(tagABC);
    }

    /**
     * Prints warnings only; it never throws or repairs the tree.
     */
    protected final void verifyMesh()
    {
        if((north != null && west == null && east == null) || (south != null && west == null && east == null) || (east != null && north == null && south == null) || (west != null && north == null && south == null))
            System.out.println("verifyMesh() - no sides");
        if((north == null && ((west != null && west.north != null) || (east != null && east.north != null))) || (south == null && ((west != null && west.south != null) || (east != null && east.south != null))) || (east == null && ((north != null && north.east != null) || (south != null && south.east != null))) || (west == null && ((north != null && north.west != null) || (south != null && south.west != null))))
            System.out.println("verifyMesh() - sides don't meet");
    }

    /**
     * Points count as the same when their grid index matches; coordinates are not compared.
     */
    final boolean checkSamePoint(GridPoint p1, GridPoint p2, String tag)
    {
        if(p1.index != p2.index)
        {
            System.out.print("checkPoints() - ");
            System.out.print(tag);
            System.out.println(" - should've been same point");
            System.out.print("  P1:");
            System.out.println(p1);
            System.out.print("  P2:");
            System.out.println(p2);
            return false;
        } else
        {
            return true;
        }
    }
}
