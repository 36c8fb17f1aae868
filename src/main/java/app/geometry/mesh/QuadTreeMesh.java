package app.geometry.mesh;

import jkp.geometry.grid.ElevationGrid;
import jkp.geometry.grid.Point3D;
import jkp.geometry.grid.Plane;
import jkp.geometry.grid.GridPoint;

/**
 * Each node keeps a bit set in flags. By the debug labels, 1, 2, 4 and 8 mark the TRIN, TRIS, TRIW
 * and TRIE whole-side triangles, and 16, 32, 64 and 128 mark the TRINW, TRINE, TRISE and TRISW
 * half triangles. 256, 512, 1024 and 2048 mark the NW, NE, SE and SW corners as split into a
 * child, and 4096 marks a point node that recursion must not enter.
 */
public class QuadTreeMesh extends BuildableMesh
{
    public QuadTreeMesh()
    {
    }

    public QuadTreeMesh(SpanMesh mesh)
    {
        super(mesh);
    }

    public QuadTreeMesh(ElevationGrid grid)
    {
        super(grid);
    }

    /**
     * When the north-west corner is split (256), the north child gains a TRIW triangle (4) and the
     * west child a TRIN triangle (1), so their edges meet that corner. Each is added only when the
     * child does not report the given mask; because the bits are ORed in, a repeated call adds
     * nothing new.
     */
    private final void fixTrinw()
    {
        if (hasFlag(256))
        {
            if (! north.hasFlag(6551))
                north.flags |= 4;
            if (! west.hasFlag(4925))
                west.flags |= 1;
        }
    }

    /**
     * North-east counterpart of fixTrinw: a split corner 512 gives the north child TRIE (8) and
     * the east child TRIN (1).
     */
    private final void fixTrine()
    {
        if (hasFlag(512))
        {
            if (! north.hasFlag(5739))
                north.flags |= 8;
            if (! east.hasFlag(4925))
                east.flags |= 1;
        }
    }

    /**
     * South-east counterpart: a split corner 1024 gives the south child TRIE (8) and the east
     * child TRIS (2).
     */
    private final void fixTrise()
    {
        if (hasFlag(1024))
        {
            if (! south.hasFlag(5739))
                south.flags |= 8;
            if (! east.hasFlag(7374))
                east.flags |= 2;
        }
    }

    /**
     * South-west counterpart: a split corner 2048 gives the south child TRIW (4) and the west
     * child TRIS (2).
     */
    private final void fixTrisw()
    {
        if (hasFlag(2048))
        {
            if (! south.hasFlag(6551))
                south.flags |= 4;
            if (! west.hasFlag(7374))
                west.flags |= 2;
        }
    }

    public final int fixMeshRoot(double packingFactor, double threshold)
    {
        MeshNode.scale = packingFactor;
        int i = fixMesh(0, null, packingFactor, threshold, 0);
        if (!isValid())
        {
            System.out.println("Invalid mesh flags... bailing");
            System.exit(-1);
        }
        return i;
    }

    /**
     * Runs in one of two modes, chosen by plane. With a null plane the node fixes itself: the
     * children in affected quadrants are fixed first, then each triangle it holds is tested
     * against its children and broken if any child disagrees, and splitAt runs last. With a plane,
     * dir names which half triangles (16 to 128) lie under the caller's triangle, and the return
     * value carries the changed corner bits (256 to 2048), which the caller ORs together. meshid
     * says which child of the caller this node is: 1 north, 2 south, 3 west, 4 east.
     */
    public final int fixMesh(int dir, Plane plane, double packingFactor,
                              double threshold, int meshid)
    {
        Plane newplane = null;
        int changeflag = 0;
        // Only the plane branch adds to result, so a bottom-up call returns 0.
        int result = 0;

        if (MeshNode.debugEnabled)
            System.out.println("fixMesh()-" + this);

        // A point node has no children to read, so reaching one here is fatal. Every recursive
        // call site checks 4096 on the child before calling.
        if (hasFlag(4096))
        {
            System.out.println("Error: fixMesh() - called with point");
            System.out.println(this);
            System.exit(1);
        }
        QuadTreeMesh nbr0 = (QuadTreeMesh) north;
        QuadTreeMesh nbr1 = (QuadTreeMesh) south;
        QuadTreeMesh nbr2 = (QuadTreeMesh) west;
        QuadTreeMesh nbr3 = (QuadTreeMesh) east;

        // Children's flags must be settled before this node's triangles are tested against them,
        // which is why the four recursive calls come first. A child is visited only when one of
        // its two adjoining corners is split; for example, the north child is visited when 256 or
        // 512 is set.
        if (plane == null)
        {

            // first call children to get their flags set up
            if ( (hasFlag(256) || hasFlag(512)) &&
                !nbr0.hasFlag(4096)) // north
                nbr0.fixMesh(0, null, packingFactor, threshold, 1);
            if ( (hasFlag(2048) || hasFlag(1024)) &&
                !nbr1.hasFlag(4096)) // south
                nbr1.fixMesh(0, null, packingFactor, threshold, 2);
            if ( (hasFlag(256) || hasFlag(2048)) &&
                !nbr2.hasFlag(4096)) // west
                nbr2.fixMesh(0, null, packingFactor, threshold, 3);
            if ( (hasFlag(512) || hasFlag(1024)) &&
                !nbr3.hasFlag(4096)) // east
                nbr3.fixMesh(0, null, packingFactor, threshold, 4);

            // TRIN
            if (hasFlag(1))
            {
                // The TRIN plane passes through the far west, far north and far east points. It is
                // pushed to the west child as 16, to the north child as 48 = 16|32 (both of its
                // northern halves) and to the east child as 32, so each child checks only the
                // halves that mask names.
                newplane = new Plane(farWest.point, farNorth.point, farEast.point);
                changeflag = 0;
                if (!nbr2.hasFlag(4096))
                    changeflag |= nbr2.fixMesh(16, newplane, packingFactor, threshold, 3);
                if (!nbr0.hasFlag(4096))
                    changeflag |= nbr0.fixMesh(48, newplane, packingFactor, threshold, 1);
                if (!nbr3.hasFlag(4096))
                    changeflag |= nbr3.fixMesh(32, newplane, packingFactor, threshold, 4);
                // changeflag holds the corner bits the children reported. Breaking replaces TRIN
                // with one piece per corner: a corner whose bit came back becomes split (0x100,
                // 0x200), and any other corner becomes a half triangle (0x10, 0x20). Example:
                // changeflag 0x200 leaves flags without 1 but with 0x10 and 0x200.
                if (changeflag != 0)
                {
                    // if anyone got broken, we are broken too
                    flags &= ~1;
                    if (MeshNode.testFlag(256, changeflag))
                        flags |= 0x100;
                    else
                        flags |= 0x10;
                    if (MeshNode.testFlag(512, changeflag))
                        flags |= 0x200;
                    else
                        flags |= 0x20;
                    // The new split corners need matching triangles in the children. fixTrinw and
                    // fixTrine act only on corners whose split bit is now set.
                    fixTrinw();
                    fixTrine();
                    if (MeshNode.debugEnabled)
                        System.out.println("Broke TRIN " + this);
                }
                // mergeSides receives the halves mask for this triangle (48 for TRIN) and runs
                // whether or not the triangle was broken.
                mergeSides(48,threshold,newplane,packingFactor,false);
            }
            // TRIS
            if (hasFlag(2))
            {
                // Same pattern as TRIN for the southern side: west gets 128, south gets 192 =
                // 64|128, and east gets 64. The reported bits 2048 and 1024 decide between split
                // and half for each southern corner.
                newplane = new Plane(farWest.point, farSouth.point, farEast.point);
                changeflag = 0;
                if (!nbr2.hasFlag(4096))
                    changeflag |= nbr2.fixMesh(128, newplane, packingFactor, threshold, 3);
                if (!nbr1.hasFlag(4096))
                    changeflag |= nbr1.fixMesh(192, newplane,packingFactor,threshold, 2);
                if (!nbr3.hasFlag(4096))
                    changeflag |= nbr3.fixMesh(64, newplane, packingFactor, threshold, 4);
                if (changeflag != 0)
                {
                    flags &= ~2;
                    if (MeshNode.testFlag(2048, changeflag))
                        flags |= 0x800;
                    else
                        flags |= 0x80;
                    if (MeshNode.testFlag(1024, changeflag))
                        flags |= 0x400;
                    else
                        flags |= 0x40;
                    fixTrise();
                    fixTrisw();
                    if (MeshNode.debugEnabled)
                        System.out.println("Broke TRIS " + this);
                }
                mergeSides(192,threshold,newplane,packingFactor,false);
            }
            // TRIW
            if (hasFlag(4))
            {
                // TRIW pattern: the west child gets 144 = 16|128, the north child 16 and the south
                // child 128. Its corners are 256 and 2048.
                newplane = new Plane(farNorth.point, farWest.point, farSouth.point);
                changeflag = 0;
                if (!nbr0.hasFlag(4096))
                    changeflag |= nbr0.fixMesh(16, newplane, packingFactor, threshold, 1);
                if (!nbr2.hasFlag(4096))
                    changeflag |= nbr2.fixMesh(144, newplane, packingFactor, threshold, 3);
                if (!nbr1.hasFlag(4096))
                    changeflag |= nbr1.fixMesh(128, newplane, packingFactor, threshold, 2);
                if (changeflag != 0)
                {
                    flags &= ~4;
                    if (MeshNode.testFlag(256, changeflag))
                        flags |= 0x100;
                    else
                        flags |= 0x10;
                    if (MeshNode.testFlag(2048, changeflag))
                        flags |= 0x800;
                    else
                        flags |= 0x80;
                    fixTrinw();
                    fixTrisw();
                    if (MeshNode.debugEnabled)
                        System.out.println("Broke TRIW " + this);
                }
                mergeSides(144,threshold,newplane,packingFactor,false);
            }
            // TRIE
            if (hasFlag(8))
            {
                // TRIE pattern: the east child gets 96 = 32|64, the north child 32 and the south
                // child 64. Its corners are 512 and 1024.
                newplane = new Plane(farNorth.point, farEast.point, farSouth.point);
                changeflag = 0;
                if (!nbr0.hasFlag(4096))
                    changeflag |= nbr0.fixMesh(32, newplane, packingFactor, threshold, 1);
                if (!nbr3.hasFlag(4096))
                    changeflag |= nbr3.fixMesh(96, newplane, packingFactor, threshold, 4);
                if (!nbr1.hasFlag(4096))
                    changeflag |= nbr1.fixMesh(64, newplane, packingFactor, threshold, 2);
                if (changeflag != 0)
                {
                    flags &= ~8;
                    if (MeshNode.testFlag(512, changeflag))
                        flags |= 0x200;
                    else
                        flags |= 0x20;
                    if (MeshNode.testFlag(1024, changeflag))
                        flags |= 0x400;
                    else
                        flags |= 0x40;
                    fixTrine();
                    fixTrise();
                    if (MeshNode.debugEnabled)
                        System.out.println("Broke TRIE " + this);
                }
                mergeSides(96,threshold,newplane,packingFactor,false);
            }
            // TRINW
            if (hasFlag(16))
            {
                // The half-triangle blocks come after the whole-side ones, so a half created by
                // breaking TRIN, TRIS, TRIW or TRIE above is still tested in this same call.
                // Moving these blocks earlier would leave such halves unchecked here. A half's
                // plane uses this node's own point as its third corner.
                newplane = new Plane(farWest.point, farNorth.point, point);
                changeflag = 0;
                if (!nbr0.hasFlag(4096))
                    changeflag |= nbr0.fixMesh(16, newplane, packingFactor, threshold, 1);
                if (!nbr2.hasFlag(4096))
                    changeflag |= nbr2.fixMesh(16, newplane, packingFactor, threshold, 3);
                // Only the two children that touch the NW corner are asked, both with 16. If
                // either reports a change, the half is replaced by the split corner 0x100, with no
                // smaller pieces.
                if (changeflag != 0)
                {
                    flags &= ~0x10;
                    flags |= 0x100;
                    fixTrinw();
                    if (MeshNode.debugEnabled)
                        System.out.println("Broke TRINW " + this);
                }
                mergeSides(16,threshold,newplane,packingFactor,false);
            }
            // TRINE
            if (hasFlag(32))
            {
                // Same as TRINW for the NE corner: the north and east children are asked with 32,
                // and a change turns the half into split corner 0x200.
                newplane = new Plane(farEast.point, farNorth.point, point);
                changeflag = 0;
                if (!nbr0.hasFlag(4096))
                    changeflag |= nbr0.fixMesh(32, newplane, packingFactor, threshold, 1);
                if (!nbr3.hasFlag(4096))
                    changeflag |= nbr3.fixMesh(32, newplane, packingFactor, threshold, 4);
                if (changeflag != 0)
                {
                    flags &= ~0x20;
                    flags |= 0x200;
                    fixTrine();
                    if (MeshNode.debugEnabled)
                        System.out.println("Broke TRINE " + this);
                }
                mergeSides(32,threshold,newplane,packingFactor,false);
            }
            // TRISE
            if (hasFlag(64))
            {
                // Same for the SE corner: the south and east children are asked with 64, and a
                // change gives split corner 0x400.
                newplane = new Plane(farEast.point, farSouth.point, point);
                changeflag = 0;
                if (!nbr1.hasFlag(4096))
                    changeflag |= nbr1.fixMesh(64, newplane, packingFactor, threshold, 2);
                if (!nbr3.hasFlag(4096))
                    changeflag |= nbr3.fixMesh(64, newplane, packingFactor, threshold, 4);
                if (changeflag != 0)
                {
                    flags &= ~0x40;
                    flags |= 0x400;
                    fixTrise();
                    if (MeshNode.debugEnabled)
                        System.out.println("Broke TRISE " + this);
                }
                mergeSides(64,threshold,newplane,packingFactor,false);
            }
            // TRISW
            if (hasFlag(128))
            {
                // Same for the SW corner: the south and west children are asked with 128, and a
                // change gives split corner 0x800.
                newplane = new Plane(farWest.point, farSouth.point, point);
                changeflag = 0;
                if (!nbr1.hasFlag(4096))
                    changeflag |= nbr1.fixMesh(128, newplane, packingFactor, threshold, 2);
                if (!nbr2.hasFlag(4096))
                    changeflag |= nbr2.fixMesh(128, newplane, packingFactor, threshold, 3);
                if (changeflag != 0)
                {
                    flags &= ~0x80;
                    flags |= 0x800;
                    fixTrisw();
                    if (MeshNode.debugEnabled)
                        System.out.println("Broke TRISW " + this);
                }
                mergeSides(128,threshold,newplane,packingFactor,false);
            }
            // splitAt runs only after every triangle of this node has been settled. It gets the
            // meshid this node was called with, which is 0 at the root.
            splitAt(meshid,threshold);
        }
        else // plane != null
        {
            // A plane with no dir bits enters none of the four blocks below, so result stays 0;
            // the message only marks that case.
            if (dir == 0)
                System.out.println("fixMesh() - plane but no sectionflag!!!");
            if (MeshNode.debugEnabled)
                System.out.println("Direction is " + MeshNode.flagsToString(dir) + " - We are " + MeshNode.directionName(meshid) + " of parent mesh");

            // see if we have a diagonal mesh whose planes changed
            if (MeshNode.testFlag(16,dir))
            {
                // For the NW half, the north and west children are checked first against the same
                // plane, then this node's own far north and far west points. A point farther than
                // packingFactor from the plane, on either side, marks the NW corner as changed,
                // and the node gains TRINW (0x10) unless that corner is already split. Example:
                // packingFactor 0.5 and a distance of -0.7 put 0x100 into changeflag.
                changeflag = 0;
                if (MeshNode.debugEnabled)
                    System.out.println("sectionflag = " + MeshNode.flagsToString(dir) +
                                  "   changeflag before call to children = " +
                                  MeshNode.flagsToString(changeflag));
                if (!nbr0.hasFlag(4096))
                    changeflag |= nbr0.fixMesh(16,plane,packingFactor,threshold, 1);
                if (!nbr2.hasFlag(4096))
                    changeflag |= nbr2.fixMesh(16,plane,packingFactor,threshold, 3);
                // If the children's combined result carries 256, this node's NW corner must be
                // split as well.
                if (MeshNode.testFlag(changeflag, 256))
                    flags |= 0x100;
                // test mesh against parent changes
                if (Math.abs(distanceToPlane(farNorth.point,plane)) > packingFactor) {
                    changeflag |= 0x100;
                    if (! hasFlag(256)) flags |= 0x10;
                }
                if (Math.abs(distanceToPlane(farWest.point,plane)) > packingFactor) {
                    changeflag |= 0x100;
                    if (! hasFlag(256)) flags |= 0x10;
                }
                if (changeflag != 0)
                {
                    fixTrinw();
                    if (MeshNode.debugEnabled)
                        System.out.println("Semi-Broke TRINW " + this);
                }
                // Each half's changes are ORed into result, which the caller reads as part of its
                // changeflag.
                result |= changeflag;
            }
            // NE half: the north and east children, the far north and far east points, split bit
            // 0x200 and half TRINE 0x20.
            if (MeshNode.testFlag(32,dir))
            {
                changeflag = 0;
                if (MeshNode.debugEnabled)
                    System.out.println("sectionflag = " + MeshNode.flagsToString(dir) +
                                  "   changeflag before call to children = " +
                                  MeshNode.flagsToString(changeflag));
                // changeflag was reset to 0 just above, so plain assignment gives the same value
                // as ORing.
                if (!nbr0.hasFlag(4096))
                  changeflag = nbr0.fixMesh(32,plane,packingFactor,threshold, 1);
                if (!nbr3.hasFlag(4096))
                  changeflag |= nbr3.fixMesh(32,plane,packingFactor,threshold, 4);
                if (MeshNode.testFlag(changeflag, 512))
                    flags |= 0x200;
                // test mesh against parent changes
                if (Math.abs(distanceToPlane(farNorth.point,plane)) > packingFactor) {
                    changeflag |= 0x200;
                    if (! hasFlag(512)) flags |= 0x20;
                }
                if (Math.abs(distanceToPlane(farEast.point,plane)) > packingFactor) {
                    changeflag |= 0x200;
                    if (! hasFlag(512)) flags |= 0x20;
                }
                if (changeflag != 0)
                {
                    fixTrine();
                    if (MeshNode.debugEnabled)
                        System.out.println("Semi-Broke TRINE " + this);
                }
                result |= changeflag;
            }
            // SE half: the south and east children, the far south and far east points, split bit
            // 0x400 and half TRISE 0x40.
            if (MeshNode.testFlag(64,dir))
            {
                changeflag = 0;
                if (MeshNode.debugEnabled)
                    System.out.println("sectionflag = " + MeshNode.flagsToString(dir) +
                                  "   changeflag before call to children = " +
                                  MeshNode.flagsToString(changeflag));
                if (!nbr1.hasFlag(4096))
                    changeflag = nbr1.fixMesh(64,plane,packingFactor,threshold, 2);
                if (!nbr3.hasFlag(4096))
                    changeflag |= nbr3.fixMesh(64,plane,packingFactor,threshold, 4);
                if (MeshNode.testFlag(changeflag, 1024))
                    flags |= 0x400;
                // test mesh against parent changes
                if (Math.abs(distanceToPlane(farSouth.point,plane)) > packingFactor) {
                    changeflag |= 0x400;
                    if (! hasFlag(1024)) flags |= 0x40;
                }
                if (Math.abs(distanceToPlane(farEast.point,plane)) > packingFactor) {
                    changeflag |= 0x400;
                    if (! hasFlag(1024)) flags |= 0x40;
                }
                if (changeflag != 0)
                {
                    fixTrise();
                    if (MeshNode.debugEnabled)
                        System.out.println("Semi-Broke TRISE " + this);
                }
                result |= changeflag;
            }
            // SW half: the south and west children, the far south and far west points, split bit
            // 0x800 and half TRISW 0x80.
            if (MeshNode.testFlag(128,dir))
            {
                changeflag = 0;
                if (MeshNode.debugEnabled)
                    System.out.println("sectionflag = " + MeshNode.flagsToString(dir) +
                                  "   changeflag before call to children = " +
                                  MeshNode.flagsToString(changeflag));
                if (!nbr1.hasFlag(4096))
                    changeflag = nbr1.fixMesh(128,plane,packingFactor,threshold, 2);
                if (!nbr2.hasFlag(4096))
                    changeflag |= nbr2.fixMesh(128,plane,packingFactor,threshold, 3);
                if (MeshNode.testFlag(changeflag,2048))
                    flags |= 0x800;
                // test mesh against parent changes
                if (Math.abs(distanceToPlane(farSouth.point,plane)) > packingFactor) {
                    changeflag |= 0x800;
                    if (! hasFlag(2048)) flags |= 0x80;
                }
                if (Math.abs(distanceToPlane(farWest.point,plane)) > packingFactor) {
                    changeflag |= 0x800;
                    if (! hasFlag(2048)) flags |= 0x80;
                }
                if (changeflag != 0)
                {
                    fixTrisw();
                    if (MeshNode.debugEnabled)
                        System.out.println("Semi-Broke TRISW " + this);
                }
                result |= changeflag;
            }
            // update sectionflag to show who's children broke
            if (MeshNode.debugEnabled)
                System.out.println("Mesh " + point.index + " returning changeflag = " +
                              MeshNode.flagsToString(result));
              // A corner change reported upward can also add half triangles at this node's other
              // corners, depending on which child of the caller this node is. Example: this node
              // is the east child (meshid 4), the caller asked about its NE half (dir has 32) and
              // result has 512, so the north-west corner gains TRINW (0x10).
              if (result != 0)
              {
                  // if /my/ interior changed in a certain direction, then
                  // you are also changed - if you are on the direction I changed
                  int trimask = result;
                // north corners
                if (nbr0 != null)
                {
                  // A corner is updated only when both children that touch it exist.
                  if (nbr2 != null)
                  {
                      if ((MeshNode.testFlag(512, trimask) && MeshNode.testFlag(32, dir) && meshid == 4) ||
                          (MeshNode.testFlag(2048, trimask) && MeshNode.testFlag(128, dir) && meshid == 2))
                          flags |= 0x10;
                  }
                  if (nbr3 != null)
                  {
                      if ((MeshNode.testFlag(256, trimask) && MeshNode.testFlag(16, dir) && meshid == 3) ||
                          (MeshNode.testFlag(1024, trimask) && MeshNode.testFlag(64, dir) && meshid == 2))
                          flags |= 0x20;
                  }
                }
                // south corners
                if (nbr1 != null)
                {
                    if (nbr3 != null)
                    {
                        if ((MeshNode.testFlag(2048, trimask) && MeshNode.testFlag(128, dir) && meshid == 3) ||
                            (MeshNode.testFlag(512, trimask) && MeshNode.testFlag(32, dir) && meshid == 1))
                            flags |= 0x40;
                    }
                    if (nbr2 != null)
                    {
                        if ((MeshNode.testFlag(1024, trimask) && MeshNode.testFlag(64, dir) && meshid == 4) ||
                           (MeshNode.testFlag(256, trimask) && MeshNode.testFlag(16, dir) && meshid == 1))
                            flags |= 0x80;
                    }
                }
              }
              // updateSplitFlags runs on every plane-mode call, including calls that reported no
              // change.
              updateSplitFlags(meshid,threshold,plane,packingFactor);
        }
        if (MeshNode.debugEnabled)
            System.out.println("Leaving mesh " + this);
        return result;
    }

    /**
     * Whole-side triangles are matched on the sign of one offset alone; for example, any dx >= 0
     * counts when TRIE is set, whatever dy is. Half triangles need both signs to match. A zero
     * offset passes both the >= and <= tests, so a point on an axis through this node's point
     * matches triangles on either side of it.
     */
    private final boolean isInQuadrant(GridPoint gp, double dx, double dy)
    {
      // true when the offset falls in one of this mesh's triangles
      if (dx >= 0)
          if (hasFlag(8))
              return true;
      if (dx <= 0)
          if (hasFlag(4))
              return true;
      if (dy >= 0)
          if (hasFlag(1))
              return true;
      if (dy <= 0)
          if (hasFlag(2))
              return true;
      if (dx >= 0 && dy >= 0)
          if (hasFlag(32))
              return true;
      if (dx <= 0 && dy >= 0)
          if (hasFlag(16))
              return true;
      if (dx >= 0 && dy <= 0)
          if (hasFlag(64))
              return true;
      if (dx <= 0 && dy <= 0)
          if (hasFlag(128))
              return true;
        return false;
    }

    /**
     * Moves along the axis of the larger offset: when |dx| > |dy| it goes east or west, otherwise
     * north or south, with ties going north or south. It enters only a side whose corner on the
     * offset's half is split. Example: dx 0.3 and dy -0.1 go east if 1024 is set. When no side
     * qualifies, including dx = dy = 0, it prints the node and returns this node.
     */
    private final QuadTreeMesh findCommon(GridPoint gp, double dx, double dy, int findmode)
    {
        if (Math.abs(dx) > Math.abs(dy))
        {
           if (dx > 0)
           {
               if ( (dy >= 0 && hasFlag(512)) ||
                   (dy <= 0 && hasFlag(1024)))
                   return ((QuadTreeMesh) east).find(gp,findmode);
           }
           else
           {
               if ( (dy >= 0 && hasFlag(256)) ||
                   (dy <= 0 && hasFlag(2048)))
                   return ((QuadTreeMesh) west).find(gp,findmode);
           }
        }
        else
        {
            if (dy > 0)
            {
                if ( (dx >= 0 && hasFlag(512)) ||
                    (dx <= 0 && hasFlag(256)))
                    return ((QuadTreeMesh) north).find(gp,findmode);
            }
            else if (dy < 0)
            {
                if ( (dx >= 0 && hasFlag(1024)) ||
                    (dx <= 0 && hasFlag(2048)))
                    return ((QuadTreeMesh) south).find(gp,findmode);
            }
        }
        // well heck - this should never happen...
        System.out.println("ERROR: findCommon() - unresolved point - RETURNING THIS");
        System.out.println(this);
        return this;
    }

    /**
     * Walks from this node toward the node whose triangle holds gp. The walk stops at a point
     * node, at a node centred on gp, or at a node that owns a triangle on gp's side; otherwise it
     * moves into a split child. findmode (0 to 3) matters only when gp lies on a diagonal through
     * this node's point, where it picks which of the two children sharing that split corner is
     * entered. calcSeamError tries all four modes.
     */
    public final QuadTreeMesh find(GridPoint gp, int findmode)
    {
        QuadTreeMesh nbr0,nbr1,nbr2,nbr3;
        double dx,dy;

        if (hasFlag(4096) ||
            (gp.index == point.index))
            return this;
        // offsets are normalized by the grid extent
        Point3D minpoint = grid.getMinPoint();
        Point3D maxpoint = grid.getMaxPoint();
        // Dividing by the grid extent makes the 1.0e-6 diagonal tolerance below relative to the
        // grid's size. The extent must be non-zero on both axes.
        dx = (gp.x - point.x) / (maxpoint.x - minpoint.x);
        dy = (gp.y - point.y) / (maxpoint.y - minpoint.y);
        if (isInQuadrant(gp,dx,dy))
            return this;
        // points on a diagonal pick their neighbor by findmode
        nbr0 = (QuadTreeMesh) north;
        nbr1 = (QuadTreeMesh) south;
        nbr2 = (QuadTreeMesh) west;
        nbr3 = (QuadTreeMesh) east;
        // Example: dx 0.25 and dy 0.2500004 differ by less than 1.0e-6, so the point counts as on
        // the NE diagonal. Modes map to children as follows: NE 0,3 north and 1,2 east; SE 0,1
        // south and 2,3 east; SW 0,3 south and 1,2 west; NW 0,1 north and 2,3 west. A corner that
        // is not split falls through to findCommon.
        if (Math.abs(Math.abs(dx) - Math.abs(dy)) < 1.0e-6)
        {
            if (dx > 0 && dy > 0)
            {
              if (hasFlag(512))
              {
                  switch (findmode)
                  {
                    case 0:
                          return nbr0.find(gp,findmode);
                    case 1:
                          return nbr3.find(gp,findmode);
                    case 2:
                          return nbr3.find(gp,findmode);
                    case 3:
                          return nbr0.find(gp,findmode);
                    default:
                        // findmode is checked only on this diagonal path; every other path passes
                        // it on unchecked.
                        throw new IllegalArgumentException("find() - invalid findmode " + findmode);
                  }
              }
            }
            if (dx > 0 && dy < 0)
            {
              if (hasFlag(1024))
              {
                  switch (findmode)
                  {
                    case 0:
                          return nbr1.find(gp,findmode);
                    case 1:
                          return nbr1.find(gp,findmode);
                    case 2:
                          return nbr3.find(gp,findmode);
                    case 3:
                          return nbr3.find(gp,findmode);
                    default:
                        throw new IllegalArgumentException("find() - invalid findmode " + findmode);
                  }
              }
            }
            if (dx < 0 && dy < 0)
            {
              if (hasFlag(2048))
              {
                  switch (findmode)
                  {
                    case 0:
                          return nbr1.find(gp,findmode);
                    case 1:
                          return nbr2.find(gp,findmode);
                    case 2:
                          return nbr2.find(gp,findmode);
                    case 3:
                          return nbr1.find(gp,findmode);
                    default:
                        throw new IllegalArgumentException("find() - invalid findmode " + findmode);
                  }
              }
            }
            if (dx < 0 && dy > 0)
            {
              if (hasFlag(256))
              {
                  switch (findmode)
                  {
                    case 0:
                          return nbr0.find(gp,findmode);
                    case 1:
                          return nbr0.find(gp,findmode);
                    case 2:
                          return nbr2.find(gp,findmode);
                    case 3:
                          return nbr2.find(gp,findmode);
                    default:
                        throw new IllegalArgumentException("find() - invalid findmode " + findmode);
                  }
              }
            }
        }
        return findCommon(gp,dx,dy,findmode);
    }

   /**
    * Returns gp's error against the triangle a, b, c, with the sign taken from distanceToPlane.
    */
   private final double calcPlaneError(GridPoint gp,
                                         GridPoint a, GridPoint b, GridPoint c)
   {
       // When gp is one of the triangle's corners, its height is kept as it is: finalZ becomes z,
       // and the error is the change from originalZ.
       if (gp.index == a.index || gp.index == b.index || gp.index == c.index)
       {
           gp.finalZ = gp.z;
           return (gp.finalZ - gp.originalZ);
       }
       else
       {
         Plane plane = new Plane(a,b,c);
         return distanceToPlane(gp,plane);
       }
   }

    /**
     * Uses raw offsets, not the normalized ones of find. Only the sign matters here. Whole-side
     * triangles are tested before half triangles. If nothing matches, it prints the context and
     * reports zero error.
     */
    private final double calcError(GridPoint gp)
    {
        double dx,dy;

        // A grid point at this node's own position is a vertex of every triangle here, so it is
        // treated like a triangle corner in calcPlaneError.
        if (gp.index == point.index)
        {
          gp.finalZ = gp.z;
          return (gp.finalZ - gp.originalZ);
        }
        dx = gp.x - point.x;
        dy = gp.y - point.y;
        // find the triangle holding the point
        if (dy >= 0 && hasFlag(1)) // north
            return calcPlaneError(gp,farWest.point,farNorth.point,farEast.point);
        if (dy <= 0 && hasFlag(2)) // south
            return calcPlaneError(gp,farEast.point,farSouth.point,farWest.point);
        if (dx >= 0 && hasFlag(8)) // east
            return calcPlaneError(gp,farNorth.point,farEast.point,farSouth.point);
        if (dx <= 0 && hasFlag(4)) // west
            return calcPlaneError(gp,farSouth.point,farWest.point,farNorth.point);
        if (dx >= 0 && dy >= 0 && hasFlag(32))
            return calcPlaneError(gp,farNorth.point,farEast.point,point);
        if (dx <= 0 && dy >= 0 && hasFlag(16))
            return calcPlaneError(gp,farWest.point,farNorth.point,point);
        if (dx >= 0 && dy <= 0 && hasFlag(64))
            return calcPlaneError(gp,farEast.point,farSouth.point,point);
        if (dx <= 0 && dy <= 0 && hasFlag(128))
            return calcPlaneError(gp,farSouth.point,farWest.point,point);
        // Reached only when no set triangle flag matches the offset signs. Returning 0.0 makes
        // such a point count as exact in the statistics.
        System.out.println("calcError() - unable to place point");
        System.out.println(gp);
        System.out.println(this);
        System.out.println(point);
        System.out.println();
        return 0.0;
    }

    /**
     * Finds up to four nodes that may hold gp by calling find once per findmode, keeps one entry
     * per distinct node point index, and takes each kept node's calcError. Any two kept errors
     * that differ by more than 1.0e-6 count as a seam in bounds. Returns the plain mean of the
     * kept errors; meshcount is at least 1 because the first find result is always kept.
     */
    private final double calcSeamError(GridPoint gp, Bounds bounds)
    {
        QuadTreeMesh[] meshes = new QuadTreeMesh[4];
        double[] errors = new double[4];
        QuadTreeMesh tmp;
        double avg = 0.0;
        double err;
        int meshcount = 0;
        int i,j;

        for (i = 0; i < 4; i++)
        {
            tmp = find(gp,i);
            // make sure this is a unique point - we only want to
            // compare heights
            for (j = 0; j < meshcount; j++)
            {
                if (tmp.point.index == meshes[j].point.index)
                    break;
            }
            // Only unseen nodes are stored, which keeps meshes and errors aligned, so errors[k]
            // always belongs to meshes[k].
            if (j >= meshcount)
            {
              meshes[meshcount] = tmp;
              errors[meshcount] = tmp.calcError(gp);
              meshcount++;
            }
        }
        // now make sure that we have the same exact error from each
        for (i = 0; i < meshcount - 1; i++)
        {
            for (j = i + 1; j < meshcount; j++)
            {
                // Seam figures reuse Bounds fields: count is the number of mismatching pairs, maxZ
                // sums their absolute gaps, maxX keeps the most negative signed gap and maxY the
                // most positive. Example: errors 0.2 and 0.5 give err -0.3, so count rises by 1,
                // maxZ by 0.3, and maxX drops to -0.3 if it was higher.
                err = errors[i] - errors[j];
                if (Math.abs(err) > 1.0e-06)
                {
                    bounds.count++;
                    bounds.maxZ += Math.abs(err); // this is hack - really....
                    if (err < bounds.maxX)
                        bounds.maxX = err;
                    if (err > bounds.maxY)
                        bounds.maxY = err;
                    // report large seams
                    if (Math.abs(err) > MeshNode.scale)
                        System.out.println("SEAM " + err + "\n" +
                                           gp + "\n" +
                                           meshes[i] + "\n" +
                                           meshes[j]);
                }
            }
        }
        // return a 'fast' average
        for (i = 0; i < meshcount; i++)
          avg += errors[i];
        return avg / (double) meshcount;
    }

    /**
     * Visits each point of the size by size grid once. In the returned Bounds, minX holds the
     * smallest and minY the largest signed point error, minZ the mean absolute error, and flags
     * the number of points whose absolute error exceeds packingFactor by more than 1.0e-6. count,
     * maxX, maxY and maxZ hold the seam figures from calcSeamError. Example: size 3 gives 9
     * points, and minZ is their absolute errors summed and divided by 9.
     */
    public Bounds computeStats(double packingFactor)
    {
        double avg = 0.0;
        double err;
        int i,j;
        Bounds bounds = new Bounds();
        GridPoint gp;
        int size = grid.getSize();

        for (i = 0; i < size; i++)
        {
            for (j = 0; j < size; j++)
            {
                gp = grid.pointAt(i,j);
                // NOTE: finalz is set by calcSeamError()!!! WOW
                err = calcSeamError(gp,bounds);
                // The first point seeds both extremes, so later comparisons do not depend on the
                // starting values in Bounds.
                if (i == 0 && j == 0)
                {
                    bounds.minX = err;
                    bounds.minY = err;
                }
                else
                {
                  if (err > bounds.minY)
                      bounds.minY = err;
                  if (err < bounds.minX)
                      bounds.minX = err;
                }
                err = Math.abs(err);
                avg += err;
                if (err > packingFactor + 1.0e-06)
                    bounds.flags++;
            }
        }
        // Dividing by size*size, the number of points visited, gives the mean. maxZ still holds a
        // sum of gaps here; dividing it by count turns it into the mean seam gap, and it is left
        // as it is when no seam was found.
        bounds.minZ = avg / (double) (size*size);
        // fix the hack...
        if (bounds.count > 0)
            bounds.maxZ /= (double) bounds.count;
        return bounds;
    }

    /**
     * Prints the offsets, gp, this node and its point to trace a find; meshid only labels the
     * first line.
     */
    private final void dumpFind(int meshid, GridPoint gp, double dx, double dy)
    {
        String msg;

        msg = "find" + meshid + "() - dx:" + dx + "  dy:" + dy;
        System.out.println(msg);
        msg = "gp: " + gp;
        System.out.println(msg);
        msg = "mesh: " + this;
        System.out.println(msg);
        msg = "mesh: " + point;
        System.out.println(msg);
    }
}
