package app.geometry.mesh;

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

    public BuildableMesh(MeshNode meshnode)
    {
        super(meshnode);
    }

    public BuildableMesh(ElevationGrid elevationgrid)
    {
        super(elevationgrid);
    }

    /**
     * Tests whether this node's point lies close enough to the line between two nodes for the
     * point to be dropped. Example: ends (0,0,10) and (4,0,18) with the point at x 1 give z 12.
     * With originalZ 12.5 and d 2, the gap of 0.5 is within d/2, so the test passes. When flag is
     * set, z is moved onto the edge.
     */
    protected final boolean trySnapToEdge(MeshNode meshnode, MeshNode meshnode1, double d, Plane plane, double d1, boolean flag)
    {
        Point3D point3d = meshnode.point;
        Point3D point3d1 = meshnode1.point;
        double d2 = point3d1.x - point3d.x;
        double d3 = point3d1.y - point3d.y;
        double d4 = point3d1.z - point3d.z;
        double d5;
        // interpolate z along the edge using the axis with the larger extent
        if(java.lang.Math.abs(d2) > java.lang.Math.abs(d3))
            d5 = point3d.z + (d4 * (point.x - point3d.x)) / d2;
        else
            d5 = point3d.z + (d4 * (point.y - point3d.y)) / d3;
        if(plane == null)
        {
            if(java.lang.Math.abs(d5 - point.originalZ) > d / 2D)
                return false;
        } else
        {
            // With a plane, the distance from the current z, on either side, must also stay within
            // d1/2.
            // This call also overwrites point.finalZ.
            double d6 = planeDistance(point, plane, false);
            if(java.lang.Math.abs(d5 - point.originalZ) > d / 2D || java.lang.Math.abs(d6) > d1 / 2D)
                return false;
        }
        if(flag)
            point.z = d5;
        // Only reports z values outside the grid range; it does not change them.
        checkExtents();
        return true;
    }

    /**
     * Same as updateSplitFlags with no plane.
     */
    protected final void splitAt(int i, double d)
    {
        updateSplitFlags(i, d, null, 0.0D);
    }

    /**
     * i is the direction this node lies from its parent (1 north to 4 east, as SpanMesh passes
     * it). For 1 and 2 the north–south edge is tried before the west–east one, otherwise after it.
     * A successful snap clears the flag pairs it replaces, so when both edges could snap,
     * whichever is tried first wins.
     */
    protected final void updateSplitFlags(int i, double d, Plane plane, double d1)
    {
        // flag is always true, so every accepted snap moves point.z.
        boolean flag = true;
        if((i == 1 || i == 2) && ((hasFlag(16) && hasFlag(128)) || (hasFlag(32) && hasFlag(64))) && trySnapToEdge(farNorth, farSouth, d, plane, d1, flag))
        {
            if(hasFlag(16) && hasFlag(128))
            {
                // Triangles 16 and 128 both lie west of the north–south edge; a single triangle 4
                // replaces them.
                flags &= 0xffffff6f;
                flags |= 4;
            }
            if(hasFlag(32) && hasFlag(64))
            {
                // Likewise 32 and 64, east of that edge, become triangle 8.
                flags &= 0xffffff9f;
                flags |= 8;
            }
        }
        if((hasFlag(16) && hasFlag(32) || hasFlag(128) && hasFlag(64)) && trySnapToEdge(farWest, farEast, d, plane, d1, flag))
        {
            if(hasFlag(16) && hasFlag(32))
            {
                // 16 and 32 lie north of the west–east edge and become triangle 1.
                flags &= 0xffffffcf;
                flags |= 1;
            }
            if(hasFlag(128) && hasFlag(64))
            {
                // 128 and 64 lie south of it and become triangle 2.
                flags &= 0xffffff3f;
                flags |= 2;
            }
        }
        if(i != 1 && i != 2 && ((hasFlag(16) && hasFlag(128)) || (hasFlag(32) && hasFlag(64))) && trySnapToEdge(farNorth, farSouth, d, plane, d1, flag))
        {
            if(hasFlag(16) && hasFlag(128))
            {
                flags &= 0xffffff6f;
                flags |= 4;
            }
            if(hasFlag(32) && hasFlag(64))
            {
                flags &= 0xffffff9f;
                flags |= 8;
            }
        }
    }

    protected final double distanceToPlane(GridPoint gridpoint, Plane plane)
    {
        return planeDistance(gridpoint, plane, true);
    }

    /**
     * Returns the signed height of the plane above the point. It is measured from originalZ when
     * flag is true and from the current z otherwise. The plane height is left in finalZ, and
     * normalZ must be nonzero.
     */
    protected double planeDistance(GridPoint gridpoint, Plane plane, boolean flag)
    {
        // solve the plane equation for z at the point's x and y
        gridpoint.finalZ = (plane.normalX * gridpoint.x + plane.normalY * gridpoint.y + plane.offset) / -plane.normalZ;
        double d;
        if(flag)
            d = gridpoint.finalZ - gridpoint.originalZ;
        else
            d = gridpoint.finalZ - gridpoint.z;
        return d;
    }

    /**
     * Marks each corner where two neighbouring children exist, then tries to merge every corner;
     * 240 is 16|32|64|128.
     */
    protected final void setCornerFlags(double d)
    {
        int i = 240;
        if(north != null && west != null)
            flags |= 256;
        if(north != null && east != null)
            flags |= 512;
        if(south != null && west != null)
            flags |= 2048;
        if(south != null && east != null)
            flags |= 1024;
        mergeSides(i, d, null, 0.0D, true);
    }

    /**
     * Handles each corner named in mask i. When both children still hold the triangle on that side
     * and the shared corner node snaps onto the edge between this node's far points, this node
     * takes the corner triangle itself. The corner bit is then cleared and the two child triangles
     * dropped, which traverse relies on to skip or trim children. The corner nodes must be
     * BuildableMesh instances.
     */
    protected final void mergeSides(int i, double d, Plane plane, double d1, boolean flag)
    {
        if(testFlag(16, i) && !hasFlag(21) && north != null && west != null && north.hasFlag(4) && west.hasFlag(1) && ((BuildableMesh)west.farNorth).trySnapToEdge(farNorth, farWest, d, plane, d1, flag))
        {
            flags &= 0xfffffeff;
            flags |= 0x10;
            north.flags &= 0xfffffffb;
            west.flags &= 0xfffffffe;
        }
        if(testFlag(32, i) && !hasFlag(41) && north != null && east != null && north.hasFlag(8) && east.hasFlag(1) && ((BuildableMesh)east.farNorth).trySnapToEdge(farNorth, farEast, d, plane, d1, flag))
        {
            flags &= 0xfffffdff;
            flags |= 0x20;
            north.flags &= 0xfffffff7;
            east.flags &= 0xfffffffe;
        }
        if(testFlag(128, i) && !hasFlag(134) && south != null && west != null && south.hasFlag(4) && west.hasFlag(2) && ((BuildableMesh)west.farSouth).trySnapToEdge(farSouth, farWest, d, plane, d1, flag))
        {
            flags &= 0xfffff7ff;
            flags |= 0x80;
            south.flags &= 0xfffffffb;
            west.flags &= 0xfffffffd;
        }
        if(testFlag(64, i) && !hasFlag(74) && south != null && east != null && south.hasFlag(8) && east.hasFlag(2) && ((BuildableMesh)east.farSouth).trySnapToEdge(farSouth, farEast, d, plane, d1, flag))
        {
            flags &= 0xfffffbff;
            flags |= 0x40;
            south.flags &= 0xfffffff7;
            east.flags &= 0xfffffffd;
        }
    }

    /**
     * Writes this node's triangles, then its children's, and returns how many were written. Nodes
     * with no flags, or with 4096 (span-zero leaves), are skipped.
     */
    public final int traverse(MeshVisitor meshvisitor, Object obj)
    {
        int i = 0;
        if(flags == 0 || hasFlag(4096))
            return i;
        if(debugEnabled)
        {
            java.lang.System.out.print("traverse() - ");
            java.lang.System.out.println(this);
        }
        i += meshvisitor.writeTriangles(this, obj);
        // A corner bit that is still set means that corner was not merged. With both bits set, the
        // north child is traversed whole. With neither set, it is skipped because this node covers
        // it. With one set, a node built from north is traversed with the triangle under the
        // merged corner cleared, and north's own flags are left alone. A set bit whose opposite
        // merged triangle is absent sends the whole child through.
        if((!hasFlag(256) || !hasFlag(512)) && (!hasFlag(256) || hasFlag(32)) && (!hasFlag(512) || hasFlag(16)))
        {
            if(hasFlag(256) || hasFlag(512))
            {
                BuildableMesh buildablemesh = new BuildableMesh(north);
                if(hasFlag(512))
                    buildablemesh.flags &= 0xfffffffb;
                if(hasFlag(256))
                    buildablemesh.flags &= 0xfffffff7;
                i += buildablemesh.traverse(meshvisitor, obj);
                if(debugEnabled)
                    java.lang.System.out.print("NWNEb ");
            }
        } else
        {
            i += ((BuildableMesh)north).traverse(meshvisitor, obj);
            if(debugEnabled)
                java.lang.System.out.print("NWNE a");
        }
        // Same rule for the south child, with corners 2048 and 1024.
        if((!hasFlag(2048) || !hasFlag(1024)) && (!hasFlag(2048) || hasFlag(64)) && (!hasFlag(1024) || hasFlag(128)))
        {
            if(hasFlag(2048) || hasFlag(1024))
            {
                BuildableMesh buildablemesh1 = new BuildableMesh(south);
                if(hasFlag(1024))
                    buildablemesh1.flags &= 0xfffffffb;
                if(hasFlag(2048))
                    buildablemesh1.flags &= 0xfffffff7;
                i += buildablemesh1.traverse(meshvisitor, obj);
                if(debugEnabled)
                    java.lang.System.out.print("SWSEb ");
            }
        } else
        {
            i += ((BuildableMesh)south).traverse(meshvisitor, obj);
            if(debugEnabled)
                java.lang.System.out.print("SWSEa ");
        }
        // Same rule for the west child, with corners 256 and 2048.
        if((!hasFlag(256) || !hasFlag(2048)) && (!hasFlag(256) || hasFlag(128)) && (!hasFlag(2048) || hasFlag(16)))
        {
            if(hasFlag(256) || hasFlag(2048))
            {
                BuildableMesh buildablemesh2 = new BuildableMesh(west);
                if(hasFlag(256))
                    buildablemesh2.flags &= 0xfffffffd;
                if(hasFlag(2048))
                    buildablemesh2.flags &= 0xfffffffe;
                i += buildablemesh2.traverse(meshvisitor, obj);
                if(debugEnabled)
                    java.lang.System.out.print("NWSWb ");
            }
        } else
        {
            i += ((BuildableMesh)west).traverse(meshvisitor, obj);
            if(debugEnabled)
                java.lang.System.out.print("NWSWa ");
        }
        // Same rule for the east child, with corners 512 and 1024.
        if((!hasFlag(512) || !hasFlag(1024)) && (!hasFlag(512) || hasFlag(64)) && (!hasFlag(1024) || hasFlag(32)))
        {
            if(hasFlag(512) || hasFlag(1024))
            {
                BuildableMesh buildablemesh3 = new BuildableMesh(east);
                if(hasFlag(512))
                    buildablemesh3.flags &= 0xfffffffd;
                if(hasFlag(1024))
                    buildablemesh3.flags &= 0xfffffffe;
                i += buildablemesh3.traverse(meshvisitor, obj);
                if(debugEnabled)
                    java.lang.System.out.print("NESEb ");
            }
        } else
        {
            i += ((BuildableMesh)east).traverse(meshvisitor, obj);
            if(debugEnabled)
                java.lang.System.out.print("NESEa ");
        }
        if(debugEnabled)
            java.lang.System.out.println();
        return i;
    }

    /**
     * Prints the subtree indented by depth i and returns how many nonzero-flag nodes it reached. A
     * zero-flag node prints nothing, and its children are not visited.
     */
    protected int printSubtree(PrintWriter printwriter, int i)
    {
        int j = 0;
        if(flags == 0)
            return j;
        for(int k = 0; k < i; k++)
            printwriter.print(" ");

        printwriter.print(i);
        printwriter.print(" - ");
        printwriter.println(this);
        for(int l = 0; l < i; l++)
            printwriter.print(" ");

        printwriter.print(i);
        printwriter.print(" - ");
        printwriter.println(point);
        int i1 = 0;
        int j1 = 0;
        int k1 = 0;
        int l1 = 0;
        if(north != null)
            i1 = ((BuildableMesh)north).printSubtree(printwriter, i + 1);
        if(south != null)
            j1 = ((BuildableMesh)south).printSubtree(printwriter, i + 1);
        if(west != null)
            k1 = ((BuildableMesh)west).printSubtree(printwriter, i + 1);
        if(east != null)
            l1 = ((BuildableMesh)east).printSubtree(printwriter, i + 1);
        // This node plus every counted descendant.
        int i2 = 1 + i1 + j1 + k1 + l1;
        for(int j2 = 0; j2 < i; j2++)
            printwriter.print(" ");

        printwriter.print(i);
        printwriter.print(" - ");
        printwriter.print(this);
        printwriter.print("  Total: ");
        printwriter.print(i2);
        printwriter.print(" meshnodess");
        printwriter.println();
        printwriter.flush();
        return i2;
    }

    /**
     * Writes the node tree to file s and returns the node count; a null s throws
     * NullPointerException.
     */
    public int dumpNodes(java.lang.String s)
        throws java.io.IOException
    {
        if(s == null)
            throw new NullPointerException("dumpTriangles() - null filename!!!");
        java.io.FileOutputStream fileoutputstream = new java.io.FileOutputStream(s);
        java.io.PrintWriter printwriter = new java.io.PrintWriter(fileoutputstream);
        int i = printSubtree(printwriter, 0);
        // Closing the PrintWriter flushes its buffered text into the file stream.
        printwriter.close();
        fileoutputstream.close();
        return i;
    }

    protected void writePoint(java.io.PrintWriter printwriter, GridPoint gridpoint)
    {
        printwriter.print(FormatUtil.formatDouble(gridpoint.x) + " " + FormatUtil.formatDouble(gridpoint.y) + " " + FormatUtil.formatDouble(gridpoint.z));
    }

    /**
     * Writes one line per triangle: three points of x y z, separated by two spaces. Returning
     * false makes writeTriangles stop on that node.
     */
    protected boolean writeTriangle(java.io.PrintWriter printwriter, MeshNode meshnode, MeshNode meshnode1, MeshNode meshnode2)
    {
        writePoint(printwriter, meshnode.point);
        printwriter.print("  ");
        writePoint(printwriter, meshnode1.point);
        printwriter.print("  ");
        writePoint(printwriter, meshnode2.point);
        printwriter.println();
        return true;
    }

    /**
     * Anything other than a BuildableMesh ends the process with status 1. Since exit does not
     * return normally, -1 is never handed back.
     */
    public int processNode(MeshNode meshnode, Object obj)
    {
        if(meshnode instanceof BuildableMesh)
            return writeTriangles((BuildableMesh)meshnode, obj);
        else
            java.lang.System.out.println("Got non-BuildableMesh in processMeshNode()");
        java.lang.System.exit(1);
        return -1;
    }

    /**
     * Writes the triangles chosen by this node's bits to obj, which must be an OutputStream;
     * otherwise nothing is written and 0 is returned. The vertex order in each call sets that
     * triangle's winding.
     */
    public int writeTriangles(BuildableMesh buildablemesh, Object obj)
    {
        int i = 0;
        java.io.OutputStream outputstream = null;
        if(!(obj instanceof java.io.OutputStream))
            return i;
        outputstream = (java.io.OutputStream)obj;
        if(buildablemesh.flags == 0 || buildablemesh.hasFlag(4096))
            return i;
        // A fresh PrintWriter over the shared stream is made for each node. It is flushed but
        // never closed, so the stream stays open for the next node.
        java.io.PrintWriter printwriter = new java.io.PrintWriter(outputstream);
        if(buildablemesh.hasFlag(1))
            if(buildablemesh.writeTriangle(printwriter, buildablemesh.farWest, buildablemesh.farNorth, buildablemesh.farEast))
                i++;
            else
                return i;
        if(buildablemesh.hasFlag(2))
            if(buildablemesh.writeTriangle(printwriter, buildablemesh.farWest, buildablemesh.farSouth, buildablemesh.farEast))
                i++;
            else
                return i;
        if(buildablemesh.hasFlag(4))
            if(buildablemesh.writeTriangle(printwriter, buildablemesh.farNorth, buildablemesh.farWest, buildablemesh.farSouth))
                i++;
            else
                return i;
        if(buildablemesh.hasFlag(8))
            if(buildablemesh.writeTriangle(printwriter, buildablemesh.farNorth, buildablemesh.farEast, buildablemesh.farSouth))
                i++;
            else
                return i;
        if(buildablemesh.hasFlag(16))
            if(buildablemesh.writeTriangle(printwriter, buildablemesh.farNorth, buildablemesh.farWest, buildablemesh))
                i++;
            else
                return i;
        if(buildablemesh.hasFlag(32))
            if(buildablemesh.writeTriangle(printwriter, buildablemesh.farNorth, buildablemesh.farEast, buildablemesh))
                i++;
            else
                return i;
        if(buildablemesh.hasFlag(128))
            if(buildablemesh.writeTriangle(printwriter, buildablemesh.farSouth, buildablemesh.farWest, buildablemesh))
                i++;
            else
                return i;
        if(buildablemesh.hasFlag(64))
            if(buildablemesh.writeTriangle(printwriter, buildablemesh.farSouth, buildablemesh.farEast, buildablemesh))
                i++;
            else
                return i;
        printwriter.flush();
        return i;
    }

    /**
     * Writes every triangle reachable from this node to file s and returns the count; a null s
     * throws NullPointerException.
     */
    public int dumpTriangles(java.lang.String s)
        throws java.io.IOException
    {
        if(s == null)
            throw new NullPointerException("dumpTriangles() - null filename!!!");
        java.io.FileOutputStream fileoutputstream = new java.io.FileOutputStream(s);
        int i = traverse(this, fileoutputstream);
        fileoutputstream.close();
        return i;
    }

    /**
     * Diagnostic only: prints the values when d falls outside 0 to 1, then carries on.
     */
    protected final void checkPointMoved(double d, GridPoint gridpoint, GridPoint gridpoint1, double d1, double d2, double d3)
    {
        if(d < 0.0D || d > 1.0D)
        {
            java.lang.System.out.println();
            java.lang.System.out.println("Mesh.pointMoved() - middle point wasn't in middle???");
            java.lang.System.out.print(" t:");
            java.lang.System.out.print(d);
            java.lang.System.out.print(" dx:");
            java.lang.System.out.print(d1);
            java.lang.System.out.print(" dy:");
            java.lang.System.out.print(d2);
            java.lang.System.out.print(" dz:");
            java.lang.System.out.print(d3);
            java.lang.System.out.println();
            java.lang.System.out.print(" b1: ");
            java.lang.System.out.print(gridpoint);
            java.lang.System.out.print(" b2: ");
            java.lang.System.out.print(gridpoint1);
            java.lang.System.out.println();
            java.lang.System.out.println(this);
        }
    }

    /**
     * Reports a z outside the grid's current min/max without updating that range.
     */
    protected final void checkExtents()
    {
        Point3D point3d = grid.getMinPoint();
        if(point.z < point3d.z)
        {
            java.lang.System.out.print("New min: ");
            java.lang.System.out.println(point.z);
        }
        Point3D point3d1 = grid.getMaxPoint();
        if(point.z > point3d1.z)
        {
            java.lang.System.out.print("New max: ");
            java.lang.System.out.println(point.z);
        }
    }

    /**
     * Prints s and ends the process with status 1.
     */
    protected final void fail(java.lang.String s)
    {
        java.lang.System.out.println(s);
        java.lang.System.exit(1);
    }

    /**
     * Directions i and j must be 1 to 4 (north, south, west, east); any other value leaves the far
     * point null. Checks that both nodes name the same point in those directions and that each
     * point matches its node's own far point. The tag grows A, AB, ABC, so the message shows which
     * check failed.
     */
    protected final void checkSidePoints(MeshNode meshnode, int i, MeshNode meshnode1, int j, java.lang.String s)
    {
        GridPoint gridpoint = meshnode.getPointInDirection(i);
        GridPoint gridpoint1 = meshnode1.getPointInDirection(j);
        java.lang.String s1 = s.concat("A");
        if(!checkSamePoint(gridpoint, gridpoint1, s1))
            fail(s1);
        GridPoint gridpoint2 = null;
        switch(i)
        {
        case 1:
            gridpoint2 = meshnode.farNorth.point;
            break;

        case 2:
            gridpoint2 = meshnode.farSouth.point;
            break;

        case 3:
            gridpoint2 = meshnode.farWest.point;
            break;

        case 4:
            gridpoint2 = meshnode.farEast.point;
            break;
        }
        java.lang.String s2 = s1.concat("B");
        if(!checkSamePoint(gridpoint, gridpoint2, s2))
            fail(s2);
        GridPoint gridpoint3 = null;
        switch(j)
        {
        case 1:
            gridpoint3 = meshnode1.farNorth.point;
            break;

        case 2:
            gridpoint3 = meshnode1.farSouth.point;
            break;

        case 3:
            gridpoint3 = meshnode1.farWest.point;
            break;

        case 4:
            gridpoint3 = meshnode1.farEast.point;
            break;
        }
        java.lang.String s3 = s2.concat("C");
        if(!checkSamePoint(gridpoint1, gridpoint3, s3))
            fail(s3);
    }

    /**
     * Prints warnings only; it never throws or repairs the tree.
     */
    protected final void verifyMesh()
    {
        if((north != null && west == null && east == null) || (south != null && west == null && east == null) || (east != null && north == null && south == null) || (west != null && north == null && south == null))
            java.lang.System.out.println("verifyMesh() - no sides");
        if((north == null && ((west != null && west.north != null) || (east != null && east.north != null))) || (south == null && ((west != null && west.south != null) || (east != null && east.south != null))) || (east == null && ((north != null && north.east != null) || (south != null && south.east != null))) || (west == null && ((north != null && north.west != null) || (south != null && south.west != null))))
            java.lang.System.out.println("verifyMesh() - sides don't meet");
    }

    /**
     * Points count as the same when their grid index matches; coordinates are not compared.
     */
    final boolean checkSamePoint(GridPoint gridpoint, GridPoint gridpoint1, java.lang.String s)
    {
        if(gridpoint.index != gridpoint1.index)
        {
            java.lang.System.out.print("checkPoints() - ");
            java.lang.System.out.print(s);
            java.lang.System.out.println(" - should've been same point");
            java.lang.System.out.print("  P1:");
            java.lang.System.out.println(gridpoint);
            java.lang.System.out.print("  P2:");
            java.lang.System.out.println(gridpoint1);
            return false;
        } else
        {
            return true;
        }
    }
}
