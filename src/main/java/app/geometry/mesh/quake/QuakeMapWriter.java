/*
 * Turns a terrain mesh into the text of a Quake .map file. dumpTriangles opens the file and stores
 * mode and the grid's min and max points in fields that the other methods read. It then writes the
 * worldspawn header and the sealing walls, and traverses the mesh with this object as visitor, so
 * each node reaches writeTriangles and becomes one or more brushes, before closing worldspawn and
 * adding player start and light entities. Each terrain brush is built from copied corner points:
 * the lower set is clamped to sea level, the upper set is raised to the grid top, and writeFaces
 * scales and offsets every point into Quake units. The write steps flush as they go because the
 * traversal writes straight to the raw file stream, while the header and trailer go through a
 * buffered writer on that same stream.
 */
package app.geometry.mesh.quake;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import jkp.geometry.grid.ElevationGrid;
import jkp.geometry.grid.GridPoint;
import jkp.geometry.grid.Plane;
import jkp.geometry.grid.Point3D;
import app.geometry.mesh.BuildableMesh;
import app.geometry.mesh.MeshVisitor;
import app.geometry.mesh.MeshNode;

public class QuakeMapWriter implements MeshVisitor
{
	// .map file formatting
	private static final String	QUOTE = "\"";
	private static final String	OPEN_BLOCK = "{\n";
	private static final String	CLOSE_BLOCK = "}\n";
		
	/**
	 * Holds grid size, offsets, textures and the sealing, sea and lighting switches read
	 * throughout the write methods.
	 */
	private MeshQuakeConfig options;
	
	/**
	 * World bounds of the grid, set by dumpTriangles before anything is written; normalize, the
	 * wall and light placement and the sea-level clamp all read them, so no write method may run
	 * before they are set. In mode 2 their z values hold the negated, swapped range.
	 */
	private Point3D min;
	private Point3D max;
	/**
	 * Number of light entities from the last dumpTriangles run that reached the light step, 0
	 * before any run.
	 */
	private int lightCount;
	// 1 writes every brush a second time with z mirrored, 2 flips z
	private int mode = 0;
	
	public QuakeMapWriter()
	{
		options = new MeshQuakeConfig();
	}

	public QuakeMapWriter(MeshQuakeConfig options)
	{
		this.options = options;
	}
	
	// scale a world point into quake grid units
	Point3D normalize(Point3D ip)
	{
		// Maps min..max onto 0..gridQ on each axis: with min.x 0, max.x 1000 and gridQWidth 4096,
		// x 250 becomes 1024. Flat terrain, with equal min and max z, maps every height to 0.
		double dx = options.gridQWidth / (max.x - min.x);
		double dy = options.gridQDepth / (max.y - min.y);
		double dz = (max.z > min.z) ? options.gridQHeight / (max.z - min.z) : 0;
		
		// A new point is returned and ip is left unchanged, which lets writeFaces still print the
		// original coordinates after scaling.
		Point3D op = new Point3D();
		op.x = (ip.x - min.x) * dx;
		op.y = (ip.y - min.y) * dy;
		op.z = (ip.z - min.z) * dz;
		
		return op;
		
	}

	/**
	 * Works in place on an already normalized point. With dirscale -1, dirs 64 and zOffset 0, a z
	 * of 100 becomes -(100 + 64) = -164, so dirscale -1 mirrors the point below the offset plane
	 * with a gap of dirs units.
	 */
	void offsetPoint(Point3D p, int dirscale, int dirs)
	{
		// An out-of-range dirscale only prints a warning; the point is still changed.
		if (Math.abs(dirscale) > 1)
		{
			System.out.print("offsetQUnits() - |dirscale| > 1 ??? ");
			System.out.println(dirscale);
		}
		p.x += options.xOffset;
		p.y += options.yOffset;
		p.z = (p.z + dirs) * dirscale + options.zOffset;
	}

	void writePlayerStart(PrintWriter pw)
	{
		if (options.autoStart)
		{
			double px, py, pz;

			// put it 1/10 inside
			px = min.x + (max.x - min.x) / 10;
			py = min.y + (max.y - min.y) / 10;
			pz = min.z; /* ground level */

			Point3D p = new Point3D(px, py, pz);
			p = normalize(p);
			offsetPoint(p, 1, 0);

			String s = OPEN_BLOCK;
			s += QUOTE + "classname" + QUOTE;
			s += " ";
			s += QUOTE + "info_player_start" + QUOTE;
			s += "\n";
			s += QUOTE + "origin" + QUOTE + " " + QUOTE;
			s += p.x + " " + p.y + " " + p.z;
			s += QUOTE + "\n";
			s += CLOSE_BLOCK;

			pw.print(s);
		}
		// Flushes even when autoStart is off.
		pw.flush();
	}

	int writeLights(PrintWriter pw)
	{
		// This local count is returned; dumpTriangles stores it in the field.
		int lightCount = 0;
		if (options.autoLight)
		{
			double dx, dy;
			double dz = min.z;
			double lx, ly;

			// With autoLightDivider 4 the spacing is a quarter of each range and the loops place
			// lights at 1/8, 3/8, 5/8 and 7/8 of it, giving a 4 by 4 grid of 16 lights, all at the
			// lowest z.
			dx = (max.x - min.x) / options.autoLightDivider;
			dy = (max.y - min.y) / options.autoLightDivider;

			// Only a warning is printed; the loops below still run.
			if (dx < 0.00001 || dy < 0.00001)
				System.out.println("doAutoLight() - dx or dy too small (change constants or bug)");

			// put them 1/2 inside, evenly spaced
			for (lx = min.x + dx/2; lx < max.x; lx += dx)
				for (ly = min.y + dy/2; ly < max.y; ly += dy)
				{
					Point3D p = new Point3D(lx, ly, dz);
					p = normalize(p);
					offsetPoint(p, 1, 0);

					String s = OPEN_BLOCK;
					s += QUOTE + "classname" + QUOTE;
					s += " ";
					s += QUOTE + "light" + QUOTE;
					s += "\n";
					s += QUOTE + "light" + QUOTE;
					s += " ";
					s += QUOTE + options.autoLightIntensity + QUOTE;
					s += "\n";
					s += QUOTE + "origin" + QUOTE + " " + QUOTE;
					s += p.x + " ";
					s += p.y + " ";
					s += p.z;
					s += QUOTE + "\n";
					s += CLOSE_BLOCK;

					pw.print(s);

					lightCount++;
				}
		}
		pw.flush();
		
		return lightCount;
	}

	// writes one brush of count faces, each given by three indexes into v;
	// dirs is added to z and the result multiplied by dir
	void writeFaces(PrintWriter pw, Point3D v[], int i[][], int count, int dir, int dirs, String texture, String s)
	{
		pw.print(OPEN_BLOCK);
		
		for (int face_i = 0; face_i < count; face_i++)
		{
			// normalize makes copies, so v keeps world coordinates for the comment line while a, b
			// and c are moved into Quake units.
			Point3D a = normalize(v[i[face_i][0]]);
			Point3D b = normalize(v[i[face_i][1]]);
			Point3D c = normalize(v[i[face_i][2]]);
			offsetPoint(a, dir, dirs);
			offsetPoint(b, dir, dirs);
			offsetPoint(c, dir, dirs);
			
			// comment line with the original coordinates, for debugging
			String line = "// "  + s + " - Original Coordinates -";
			// Appends the three world-space vertexes in Point3D's own string form.
			for (int k = 0; k < 3; k++)
			{
				line += " ";
				line += v[i[face_i][k]];
			}
			line += "\n";
			
			// write (x, y, z) of each point of the face, space separated
			line += a.format(options.noFloats) + " ";
			line += b.format(options.noFloats) + " ";
			line += c.format(options.noFloats) + " ";
			
			// texture name and default alignment
			line += texture + " 0 0 0 1.000000 1.000000\n";
			// In the Quake format the numbers after the texture name are x offset, y offset,
			// rotation, x scale and y scale.
			pw.print(line);
		}
		pw.print(CLOSE_BLOCK);
		pw.flush();
	}
	
	// writes an axis-aligned box brush with corners a and b (8 vertexes, 6 faces)
	int writeWallSide(PrintWriter pw, Point3D a, Point3D b, String texture, String s)
	{
		// Vertex index bits pick the corner: bit 2 takes x from b, bit 1 takes y from b and bit 0
		// takes z from b, so vertex 5 (binary 101) is (b.x, a.y, b.z).
		int numFaces = 6;
		int faces[][] = {
		{ 0, 2, 3 },
		{ 6, 4, 5 },

		{ 2, 6, 7 },
		{ 4, 0, 1 },

		{ 0, 4, 6 },
		{ 1, 3, 7 },

		}, rfaces[][] = { // reversed winding
		{ 3, 2, 0 },
		{ 5, 4, 6 },

		{ 7, 6, 2 },
		{ 1, 0, 4 },

		{ 6, 4, 0 },
		{ 7, 3, 1 },

		};

		Point3D v[] = {
			new Point3D(a), // 0
			new Point3D(a), // 1
			new Point3D(a), // 2
			new Point3D(a), // 3

			new Point3D(b), // 4
			new Point3D(b), // 5
			new Point3D(b), // 6
			new Point3D(b), // 7
		};
		
		// These assignments turn the copies of a and b into the eight corners of that bit pattern.
		v[1].z = b.z;
		v[2].y = b.y;
		v[3].y = b.y;
		v[3].z = b.z;
		
		v[4].y = a.y;
		v[4].z = a.z;
		v[5].y = a.y;
		v[6].z = a.z;

		int ret = 1;
		// The main copy is written with dir -1, which mirrors z in offsetPoint, and is paired with
		// the reversed winding; mode 1 adds an unmirrored copy with the normal winding. The return
		// value counts brushes, 1 or 2.
		writeFaces(pw, v, rfaces, numFaces, -1, options.midQSpace, texture, s);
		if (mode == 1)
		{
			writeFaces(pw, v, faces, numFaces, 1, options.midQSpace, texture, s);
			ret++;
		}
		return ret;
	}	
	
	int writeWalls(PrintWriter pw)
	{
		int ret = 0;
		// With neither seal switch set no walls are written, not even the sea brush.
		if (!options.sealSides && !options.sealTopBottom)
			return ret;

		Point3D a = new Point3D(min);
		Point3D b = new Point3D(max);

		// size of one quake grid unit in world units, per axis
		double dx = (b.x - a.x) / options.gridQWidth;
		double dy = (b.y - a.y) / options.gridQDepth;
		double dz = (b.z - a.z) / options.gridQHeight;

		// grow the box by wallGap, and below by midQSpace
		a.x -= dx * options.wallGap;
		a.y -= dy * options.wallGap;
		// The floor side drops by midQSpace grid units plus one extra world unit.
		a.z -= ((dz * options.midQSpace) + 1);
		b.x += dx * options.wallGap;
		b.y += dy * options.wallGap;
		b.z += dz * options.wallGap;

		// z is flipped in mode 2, so extend further down
		if (mode == 2)
			a.z -= dz * options.midQSpace;

		// ia and ib form the outer box, outerQUnits further out in x and y and above, and below
		// only in mode 2; each wall slab lies between this box and the inner box a..b.
		Point3D ia = new Point3D(a);
		Point3D ib = new Point3D(b);
		ia.x -= dx * options.outerQUnits;
		ia.y -= dy * options.outerQUnits;
		if (mode == 2)
			ia.z -= dz * options.outerQUnits;
		ib.x += dx * options.outerQUnits;
		ib.y += dy * options.outerQUnits;
		ib.z += dz * options.outerQUnits;

		Point3D o;
		if (options.sealSides)
		{
			// write left side
			o = new Point3D(ib);
			// The left slab spans x from the outer edge ia.x to the inner edge a.x, across the
			// full outer y and z; the other sides cut the outer box the same way along their own
			// axis.
			o.x = a.x;
			ret += writeWallSide(pw, ia, o, options.wallTexture, "left");

			// write right side
			o = new Point3D(ia);
			o.x = b.x;
			ret += writeWallSide(pw, o, ib, options.wallTexture, "right");

			// write front side
			o = new Point3D(ib);
			o.y = a.y;
			ret += writeWallSide(pw, ia, o, options.wallTexture, "front");

			// write back side
			o = new Point3D(ia);
			o.y = b.y;
			ret += writeWallSide(pw, o, ib, options.wallTexture, "back");
		}
		if (options.sealTopBottom)
		{
			// Mode 1 leaves out the floor; the floor slab runs from ia.z to a.z and the ceiling
			// slab from b.z to ib.z.
			if (mode != 1)
			{
				// write floor, skipped in mode 1
				o = new Point3D(ib);
				o.z = a.z;
				ret += writeWallSide(pw, ia, o, options.floorTexture, "floor");
			}

			// write ceiling
			o = new Point3D(ia);
			o.z = b.z;
			ret += writeWallSide(pw, o, ib, options.ceilingTexture, "ceiling");
		}
		
		// The sea brush reuses the grown inner box a..b with its bottom moved to world z 0, and is
		// written only when the terrain rises above 0.
		if (options.seaWater)
			if (max.z > 0)
			{
				// sea level
				a.z = 0;
				ret += writeWallSide(pw, a, b, options.waterTexture, "sea");
			}

		return ret;
	}

	// sea level, zCutoff as a fraction of the height range
	double getSeaLevel()
	{
		// With zCutoff 0.25, min.z 0 and max.z 400, sea level is 100.
		return (options.zCutoff * (max.z - min.z) + min.z);
	}

	// clamps points above sea level down to it; false if no point is at or below sea level
	boolean clampToSeaLevel(Point3D p[], int count)
	{
		// flip z coords in mode 2
		if (mode == 2)
		{
			// Negating the copied points matches the negated and swapped z range that
			// dumpTriangles stores for mode 2, so they fall inside min.z..max.z.
			int i = 0;
			double z_cave = 0;
			for (i = 0; i < count; i++)
				p[i].z = z_cave - p[i].z;
		}

		// Example: lower z values 50, 150 and 300 with sea level 100 pass the check through 50 and
		// become 50, 100 and 100.
		double sea_level = getSeaLevel();
		int i = 0;
		for (i = 0; i < count; i++)
			if (p[i].z <= sea_level)
				break;
		// A false return makes the brush writers skip the brush and report 0 brushes.
		if (i >= count)
			// all points above sea level
			return(false);

		for (i = 0; i < count; i++)
		{
			if (p[i].z > sea_level)
				p[i].z = sea_level;
		}

		return(true);
	}

	double getLightScale()
	{
		return ((max.z - min.z) / options.gridQHeight);
	}
	
	// sets every point from start_i to end_i to the top of the grid
	private void flattenTop(Point3D p[], int start_i, int end_i)
	{
		int i;
		getLightScale();
		double max_z = p[start_i].z;
		for (i = start_i+1; i <= end_i; i++)
			if (p[i].z > max_z)
				max_z = p[i].z;

		// Every top point gets the grid's max.z, so all terrain brushes share one flat top plane.
		for (i = start_i; i <= end_i; i++)
		{
			p[i].z = max.z;
		}
	}	

	int writeWedge(PrintWriter pw, MeshNode a, MeshNode b, MeshNode c, String texture, String s)
	{
		// The mesh points are copied into fresh Point3D values, so the clamping and flattening
		// later never touch the mesh.
		Point3D a3 = new Point3D(a.point);
		Point3D b3 = new Point3D(b.point);
		Point3D c3 = new Point3D(c.point);
		return writeTriangleBrush(pw, a3, b3, c3, texture, s);
	}

	int writeTriangleBrush(PrintWriter pw, Point3D a, Point3D b, Point3D c, String texture, String s)
	{
		// Vertexes 0 to 2 are the terrain triangle and 3 to 5 their copies raised to the top
		// plane; the five faces are the two triangles and the three sides joining them.
		int numFaces = 5;
		int faces[][] = {
		{ 2, 1, 0 },
		{ 3, 4, 5 },

		{ 0, 3, 5 },
		{ 1, 4, 3 },

		{ 2, 5, 4 },
		}, rface[][] = {

		{ 0, 1, 2 },
		{ 5, 4, 3 },

		{ 5, 3, 0 },
		{ 3, 4, 1 },

		{ 4, 5, 2 },
		};

		Point3D v[] = {
			new Point3D(a), // 0
			new Point3D(b), // 1
			new Point3D(c), // 2
			new Point3D(a), // 3
			new Point3D(b), // 4
			new Point3D(c), // 5
		};

		// Only the lower three vertexes are clamped; a triangle wholly above sea level gives no
		// brush and 0.
		if (!clampToSeaLevel(v, 3))
			return 0;
		flattenTop(v, 3, 5);

		s = new String("writeTriangleBrush(").concat(s).concat(")");
		int ret = 1;
		writeFaces(pw, v, rface, numFaces, -1, options.midQSpace, texture, s);
		if (mode == 1)
		{
			writeFaces(pw, v, faces, numFaces, 1, options.midQSpace, texture, s);
			ret++;
		}
		return ret;
	}

	int writeQuadBrush(PrintWriter pw, MeshNode a, MeshNode b, MeshNode c, MeshNode d, String texture, String s, int normalize)
	{
		Point3D a3 = new Point3D(a.point);
		Point3D b3 = new Point3D(b.point);
		Point3D c3 = new Point3D(c.point);
		Point3D d3 = new Point3D(d.point);
		return writeSquarishBrush(pw, a3, b3, c3, d3, texture, s, normalize);
	}

	// normalize == 0 writes all 7 faces, else the last one is left out
	int writeSquarishBrush(PrintWriter pw, Point3D a, Point3D b, Point3D c, Point3D d, String texture, String s, int normalize)
	{
		// Vertexes 0 to 3 are a, b, c, d on the terrain and 4 to 7 their raised copies. The bottom
		// quad is split into triangles 0-1-2 and 1-2-3, so a and d sit diagonally across, the
		// sides run a-b, b-d, d-c and c-a, and the last face listed is the c-a side.
		int faces[][] = {
		{ 4, 5, 6 },
		{ 2, 1, 0 },
		{ 1, 2, 3 },
		{ 1, 5, 4 }, 
		{ 3, 7, 5 },
		{ 2, 6, 7 }, 
		{ 0, 4, 6 },

		}, rface[][] = {
		{ 6, 5, 4 },
		{ 0, 1, 2 },
		{ 3, 2, 1 },
		{ 4, 5, 1 },
		{ 5, 7, 3 },
		{ 7, 6, 2 }, 
		{ 6, 4, 0 },

		};
	
		Point3D v[] = {
			new Point3D(a), // 0
			new Point3D(b), // 1
			new Point3D(c), // 2
			new Point3D(d), // 3
			new Point3D(a), // 4
			new Point3D(b), // 5
			new Point3D(c), // 6
			new Point3D(d), // 7
		};

		if (!clampToSeaLevel(v, 4))
			return 0;
		flattenTop(v, 4, 7);

		s = new String("writeSquarishBrush(").concat(s).concat(")");
		int numFaces;
		// A nonzero normalize leaves out that c-a side. writeTriangles passes 1 for each quad that
		// has the mesh's own node as c, so the side left out runs from a to that node.
		if (normalize == 0)
			numFaces = 7;
		else
			numFaces = 6;

		int ret = 1;
		writeFaces(pw, v, rface, numFaces, -1, options.midQSpace, texture, s);
		if (mode == 1)
		{
			writeFaces(pw, v, faces, numFaces, 1, options.midQSpace, texture, s);
			ret++;
		}
		return ret;
	}

	int writeFiveBrush(PrintWriter pw, MeshNode a, MeshNode b, MeshNode c, MeshNode d, MeshNode e, String texture, String s)
	{
		Point3D a3 = new Point3D(a.point);
		Point3D b3 = new Point3D(b.point);
		Point3D c3 = new Point3D(c.point);
		Point3D d3 = new Point3D(d.point);
		Point3D e3 = new Point3D(e.point);
		return writePyramidBrush(pw, a3, b3, c3, d3, e3, texture, s);
	}

	int writePyramidBrush(PrintWriter pw, Point3D a, Point3D b, Point3D c, Point3D d, Point3D e, String texture, String s)
	{
		// Vertexes 0 to 3 are the corners a to d, 4 is e, and 5 to 8 are raised copies of the
		// corners. The bottom is a fan of four triangles meeting at e, the top is triangle 5-6-7,
		// and the four sides follow the outline a, b, d, c, nine faces in all.
		int faces[][] = {
		{ 1, 6, 5 },
		{ 3, 8, 6 },
		{ 2, 7, 8 },
		{ 0, 5, 7 },
		{ 5, 6, 7 },
		{ 4, 1, 0 },
		{ 4, 3, 1 },
		{ 4, 2, 3 },
		{ 4, 0, 2 },
		}, rface[][] = {
		{ 5, 6, 1 },
		{ 6, 8, 3 },
		{ 8, 7, 2 },
		{ 7, 5, 0 },
		{ 7, 6, 5 },
		{ 0, 1, 4 },
		{ 1, 3, 4 },
		{ 3, 2, 4 },
		{ 2, 0, 4 },
		};

		Point3D v[] = {
			new Point3D(a), // 0
			new Point3D(b), // 1
			new Point3D(c), // 2
			new Point3D(d), // 3
			new Point3D(e), // 4
			new Point3D(a), // 5
			new Point3D(b), // 6
			new Point3D(c), // 7
			new Point3D(d), // 8
		};
			
		if (!clampToSeaLevel(v, 5))
			return 0;
		flattenTop(v, 5, 8);

		s = new String("writePyramidBrush(").concat(s).concat(")");
		int ret = 1;
		writeFaces(pw, v, rface, 9, -1, options.midQSpace, texture, s);
		if (mode == 1)
		{
			writeFaces(pw, v, faces, 9, 1, options.midQSpace, texture, s);
			ret++;
		}
		return ret;
	}
	
	boolean isCoplanarNodes(MeshNode a, MeshNode b, MeshNode c, MeshNode d)
	{
		// The result is isAbovePlane's, so d lying above the plane of a, b and c also counts, not
		// only d lying on it.
		return(isCoplanar(a.point, b.point, c.point, d.point));
	}

	boolean isCoplanar(GridPoint a, GridPoint b, GridPoint c, GridPoint d)
	{
		return(isAbovePlane(new Point3D(a), new Point3D(b), new Point3D(c), new Point3D(d)));
	}

	// true if d lies on or above the plane through a, b and c
	boolean isAbovePlane(Point3D a, Point3D b, Point3D c, Point3D d)
	{
		Plane plane = new Plane(a, b, c);
		
		// Solves normalX·x + normalY·y + normalZ·z + offset = 0 for the plane's z at d's x and y.
		// For the plane z = 10, a d at height 12 gives true and one at 8 gives false.
		double z = (plane.normalX * d.x + plane.normalY * d.y + plane.offset) / (-plane.normalZ);
		if (z <= d.z)
			return true;
		else
			return false;
	}
	
	boolean isConvexNodes(MeshNode a, MeshNode b, MeshNode c, MeshNode d, MeshNode e)
	{
		return(isConvexGridPoints(a.point, b.point, c.point, d.point, e.point));
	}

	boolean isConvexGridPoints(GridPoint a, GridPoint b, GridPoint c, GridPoint d, GridPoint e)
	{
		return(isConvexPoints(new Point3D(a), new Point3D(b), new Point3D(c), new Point3D(d), new Point3D(e)));
	}

	boolean isConvexPoints(Point3D a, Point3D b, Point3D c, Point3D d, Point3D e)
	{
		// Each test takes two neighbouring corners of the outline a, b, d, c plus the centre e and
		// requires the next corner to be on or above their plane; writeTriangles passes W, N, S, E
		// as a to d, so the outline is W, N, E, S.
		if (isAbovePlane(a, b, e, d) && isAbovePlane(b, d, e, c) &&
		    isAbovePlane(d, c, e, a) && isAbovePlane(c, a, e, b))
				return true;
		return false;
	}

	public int processMeshNode(MeshNode node, Object out)
	{
		// Only BuildableMesh nodes are written. The if branch returns, so System.exit(1) is
		// reached only for other node types, after the message, and ends the process.
		if (node instanceof BuildableMesh)
		{
			BuildableMesh mesh = (BuildableMesh)node;
			return writeTriangles(mesh, out);
		}
		else
			System.out.println("Got non-BuildableMesh in processMeshNode()");
			System.exit(1);
			return -1;
	}

	public int writeTriangles(BuildableMesh mesh, Object out)
	{
		int faces = 0;
		PrintWriter pw = null;
		// A new writer wraps the stream on every call and is flushed but not closed, since closing
		// it would also close the shared file stream; an out that is not a stream writes nothing.
		if (out instanceof OutputStream)
			pw = new PrintWriter((OutputStream)out);
		else
			return(faces);
		
		// flags: 1=N, 2=S, 4=W, 8=E, 16=NW, 32=NE, 64=SE, 128=SW;
		// nothing is written when no flag is set or flag 4096 is set
		if ((mesh.flags == 0) || mesh.hasFlag(4096))
			return faces;

		// all four corners as one pyramid, if convex
		if (mesh.hasFlag(16) && mesh.hasFlag(32) && mesh.hasFlag(128) && mesh.hasFlag(64)
			&& isConvexNodes(mesh.farWest, mesh.farNorth, mesh.farSouth, mesh.farEast, mesh))
			return writeFiveBrush(pw, mesh.farWest, mesh.farNorth, mesh.farSouth, mesh.farEast, mesh, options.terrainTexture, "NW&NE&SW&SE");
		// With N and S both set, if all four far points pass the plane test, one seven-face quad
		// with outline N, E, S, W replaces the separate wedges; E and W together work the same way
		// below.
		if (mesh.hasFlag(1) && mesh.hasFlag(2)
			&& isCoplanarNodes(mesh.farNorth, mesh.farEast, mesh.farWest, mesh.farSouth))
			return writeQuadBrush(pw, mesh.farNorth, mesh.farEast, mesh.farWest, mesh.farSouth, options.terrainTexture, "N&S", 0);
		if (mesh.hasFlag(4) && mesh.hasFlag(8)
			&& isCoplanarNodes(mesh.farWest, mesh.farNorth, mesh.farSouth, mesh.farEast))
			return writeQuadBrush(pw, mesh.farWest, mesh.farNorth, mesh.farSouth, mesh.farEast, options.terrainTexture, "E&W", 0);
		
		// corner flags already covered by a quad brush
		int mustDo = 0;
		// Each edge flag gives a triangle with its two neighbouring far points. Without it, a pair
		// of corner flags may merge into one six-face quad with the mesh node, and mustDo records
		// the corners that quad used (0x30 is NW and NE).
		if (mesh.hasFlag(1))
			faces += writeWedge(pw, mesh.farNorth, mesh.farEast, mesh.farWest, options.terrainTexture, "N");
		else if (mesh.hasFlag(16))
			if (mesh.hasFlag(32))
				if (isCoplanarNodes(mesh.farWest, mesh.farNorth, mesh, mesh.farEast))
				{
					faces += writeQuadBrush(pw, mesh.farWest, mesh.farNorth, mesh, mesh.farEast, options.terrainTexture, "NW&NE1", 1);
					mustDo |= 0x30;
				}
		if (mesh.hasFlag(2))
			faces += writeWedge(pw, mesh.farSouth, mesh.farWest, mesh.farEast, options.terrainTexture, "S");
		else if (mesh.hasFlag(128))
			if (mesh.hasFlag(64))
				if (isCoplanarNodes(mesh.farEast, mesh.farSouth, mesh, mesh.farWest))
				{
					faces += writeQuadBrush(pw, mesh.farEast, mesh.farSouth, mesh, mesh.farWest, options.terrainTexture, "SW&SE1", 1);
					mustDo |= 0xc0;
				}
		// The west and east quads need both of their corners still free, so no corner ends up in
		// two quads.
		if (mesh.hasFlag(4))
			faces += writeWedge(pw, mesh.farWest, mesh.farNorth, mesh.farSouth, options.terrainTexture, "W");
		else if (mesh.hasFlag(16))
			if (mesh.hasFlag(128))
				if ((mustDo & 0x10) == 0)
					if ((mustDo & 0x80) == 0)
						if (isCoplanarNodes(mesh.farSouth, mesh.farWest, mesh, mesh.farNorth))
						{
							faces += writeQuadBrush(pw, mesh.farSouth, mesh.farWest, mesh, mesh.farNorth, options.terrainTexture, "NW&SW1", 1);
							mustDo |= 0x90;
						}
		if (mesh.hasFlag(8))
			faces += writeWedge(pw, mesh.farEast, mesh.farSouth, mesh.farNorth, options.terrainTexture, "E");
		else if (mesh.hasFlag(32))
			if (mesh.hasFlag(64))
				if ((mustDo & 0x20) == 0)
					if ((mustDo & 0x40) == 0)
						if (isCoplanarNodes(mesh.farNorth, mesh.farEast, mesh, mesh.farSouth))
						{
							faces += writeQuadBrush(pw, mesh.farNorth, mesh.farEast, mesh, mesh.farSouth, options.terrainTexture, "NE&SE1", 1);
							mustDo |= 0x60;
						}
		// remaining corners, each as a wedge
		if (mesh.hasFlag(16))
			if ((mustDo & 0x10) == 0)
				faces += writeWedge(pw, mesh.farWest, mesh.farNorth, mesh, options.terrainTexture, "NW");
		// Example: with flags NW, NE and SW and a passing plane test, the north quad takes NW and
		// NE, the west quad is skipped because NW is taken, and only SW gets a wedge here, two
		// brushes in all outside mode 1.
		if (mesh.hasFlag(32))
			if ((mustDo & 0x20) == 0)
				faces += writeWedge(pw, mesh.farNorth, mesh.farEast, mesh, options.terrainTexture, "NE");
		if (mesh.hasFlag(128))
			if ((mustDo & 0x80) == 0)
				faces += writeWedge(pw, mesh.farSouth, mesh.farWest, mesh, options.terrainTexture, "SW");
		if (mesh.hasFlag(64))
			if ((mustDo & 0x40) == 0)
				faces += writeWedge(pw, mesh.farEast, mesh.farSouth, mesh, options.terrainTexture, "SE");	
		
		// The count returned is of brushes, doubled in mode 1 by the mirrored copies.
		pw.flush();
		return faces;
	}

	void writeWorldspawn(PrintWriter pw)
	{
		// Opens the worldspawn entity whose brace writeWorldspawnEnd closes, so walls and terrain
		// brushes written in between land inside it; with worldSpawn off they are written with no
		// enclosing entity.
		if (options.worldSpawn)
		{
			pw.println("{");
			pw.println("\"classname\" \"worldspawn\"");
			pw.println("\"worldtype\" \"0\"");
			// The message, wad and sounds keys appear only when set.
			if (options.mapName.length() != 0)
			{
				pw.print("\"message\" \"");
				pw.print(options.mapName);
				pw.println("\"");
			}
			if (options.wadName.length() != 0)
			{
				pw.print("\"wad\" \"");
				pw.print(options.wadName);
				pw.println("\"");
			}
			if (options.cdTrack != 0)
			{
				pw.print("\"sounds\" \"");
				pw.print(options.cdTrack);
				pw.println("\"");
			}
		}
		pw.flush();
	}

	void writeWorldspawnEnd(PrintWriter pw)
	{
		if (options.worldSpawn)
			pw.println("}");
		pw.flush();
	}	
	
	/**
	 * Writes the mesh to a .map file, returning the number of brushes written
	 */
	public int dumpTriangles(String fileName, BuildableMesh tree, int mode)
	{
		int faces = 0;
		// A null name or a failed open writes nothing and returns 0, leaving mode, min and max as
		// they were.
		if (fileName == null)
			return faces;
	
		FileOutputStream fout = null;
		try
		{
			fout = new FileOutputStream(fileName);
		}
		catch (IOException e)
		{
			System.out.println("dumpTriangles() - error opening output file");
			return faces;
		}

		// Stored before any write because the walls, the clamping and the brush writers branch on
		// it.
		this.mode = mode;

		BufferedOutputStream bout = new BufferedOutputStream(fout);
		PrintWriter pw = new PrintWriter(bout);

		ElevationGrid grid = tree.getGrid();
		GridPoint gmin = grid.getMinPoint();
		min = new Point3D(gmin);
		GridPoint gmax = grid.getMaxPoint();
		max = new Point3D(gmax);

		// mode 2 flips z, so swap and negate the z range
		if (mode == 2)
		{
			// Example: a z range of 10 to 300 becomes -300 to -10.
			double z;
			z = 0 - min.z;
			min.z = 0 - max.z;
			max.z = z;
		}

		// The header and walls go through the buffered writer and are flushed inside these calls,
		// so they reach the file before the traversal writes to it.
		writeWorldspawn(pw);
		faces += writeWalls(pw);

		// The visitor gets the raw FileOutputStream, not pw, and writeTriangles puts its own
		// writer on it; the value traverse returns is added to the brush count.
		faces += tree.traverse(this, fout);

		writeWorldspawnEnd(pw);
		// Player start and lights come after the closing brace, as separate entities.
		writePlayerStart(pw);
		lightCount = writeLights(pw);

		pw.print("// EOF - ");
		pw.println(fileName);
		pw.flush();

		try
		{
			// pw was flushed just above, so closing the raw stream loses nothing already printed.
			fout.close();
		}
		catch (IOException e)
		{
			System.out.println("dumpTriangles() - error closing output file");
		}
		return faces;
	}

	public int getLightCount()
	{
		// Holds the count stored by the last dumpTriangles run.
		return lightCount;
	}
	
}
