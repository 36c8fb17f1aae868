/*
 * An AWT canvas that paints a SpanMesh over its elevation grid. paint has the grid paint itself,
 * clips to the canvas, then traverses the mesh with this canvas as visitor and the Graphics as
 * context, so each node returns through processNode and writeTriangles, which draw the triangles
 * chosen by the node's flag bits. Red and green guide lines go on top, and an optional highlighted
 * node is outlined in XOR mode, so drawing it twice erases it. setHighlightMesh relies on that to
 * remove the old highlight before drawing a new one. World coordinates become pixels through the
 * grid and the current canvas size.
 */
package geometry.mesh.awt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jkp.geometry.grid.ElevationGrid;
import jkp.geometry.grid.GridPoint;
import app.geometry.mesh.BuildableMesh;
import app.geometry.mesh.SpanMesh;
import app.geometry.mesh.MeshVisitor;
import app.geometry.mesh.MeshNode;

// view component for viewing a mesh.
// encapsulates mesh.
public class MeshCanvas extends Canvas implements MeshVisitor
{
	// variables
    private static double defaultScale = 10.0;
	private int lineWidth;
	private SpanMesh mesh;
	private SpanMesh highlightMesh;
	/**
	 * Only the value 2 changes anything: paint then passes 50 instead of 20000 to the grid's paint
	 * call.
	 */
	private int maxSamples = 0;

	// constructors
	public MeshCanvas()
	{
		super();
	}

	public MeshCanvas( SpanMesh m )
	{
		this();
		mesh = m;
	}

	public MeshCanvas( ElevationGrid map )
	{
		this();
		// Uses defaultScale, 10.0, when no scale is given.
		this.mesh = SpanMesh.create( map, defaultScale );
	}

	public MeshCanvas( ElevationGrid map, double scale )
	{
		this();
		this.mesh = SpanMesh.create( map, scale );
	}

	// methods
	public void setMesh( SpanMesh mesh )
	{
		// A null mesh is still stored; paint then returns without drawing anything.
		if ( mesh == null )
			System.out.println( "Got null mesh in setMesh()" );

		this.mesh = mesh;
		// The old highlight is dropped without an XOR erase, so it stays on screen until the next
		// full repaint, and a later setHighlightMesh will not try to erase it.
		this.highlightMesh = null;
	}
	public SpanMesh getMesh()
	{ return mesh; }
	public ElevationGrid getViewport()
	{ return mesh.getGrid(); }

    private void printPoints( GridPoint [] pt, int [] x, int [] y )
    {
        for ( int i = 0 ; i < 3 ; i++ )
        {
			System.out.print("#"); System.out.print( i );
			System.out.print(" X:"); System.out.print( x[ i ] );
			System.out.print(" Y:"); System.out.print( y[ i ] );
            System.out.print(" P:"); System.out.println( pt[ i ] );
        }
    }

    // draws the three edges of the triangle n1 - n2 - n3, each edge once.
    private void drawTriangle( Graphics g, ElevationGrid grid, MeshNode n1, MeshNode n2, MeshNode n3 )
    {
        GridPoint [] pt = { n1.point, n2.point, n3.point };
        int [] x = new int[ 3 ];   int [] y = new int[ 3 ];

        Dimension size = getSize();
        // Corners are converted for the current canvas size, so the same world triangle lands on
        // different pixels after a resize.
        for ( int i = 0 ; i < 3 ; i++)
        {
            x[ i ] = grid.worldToPixelX( pt[ i ].x, size );
            y[ i ] = grid.worldToPixelY( pt[ i ].y, size );
        }
        g.setColor( Color.black );
        // The switch draws edges 0-1, 1-2 and 2-0, closing the triangle.
        for ( int i = 0 ; i < 3 ; i++ )
            switch ( i )
            {
                case 0:
                    g.drawLine( x[ 0 ], y[ 0 ], x[ 1 ], y[ 1 ] );
                    break;
                case 1:
                    g.drawLine( x[ 1 ], y[ 1 ], x[ 2 ], y[ 2 ] );
                    break;
                case 2:
                    g.drawLine( x[ 2 ], y[ 2 ], x[ 0 ], y[ 0 ] );
                    break;
                default:
                    break;
            }
    }

	public int processNode( MeshNode node, Object ctx )
	{
		// Any node that is not a BuildableMesh ends the whole JVM with status 1; the return after
		// System.exit is never reached.
		if ( ! ( node instanceof BuildableMesh ) )
		{
			System.out.println( "Got non-BuildableMesh in processMeshNode()" );
			System.exit( 1 );
			return -1;
		}
		else
		{
			BuildableMesh b = ( BuildableMesh ) node;
			return writeTriangles( b, ctx );
		}
	}

	/**
	 * Returns how many triangles were drawn, which is 0 when ctx is not a Graphics, when flags is
	 * 0, or when bit 4096 is set. Bits 1, 2, 4 and 8 each pick a triangle of three far neighbours,
	 * and bits 16 to 128 pick one with the node itself as a corner. For example, flags 17 (1 + 16)
	 * draws farWest-farNorth-farEast and farNorth-farWest-node and returns 2.
	 */
	public int writeTriangles( BuildableMesh b, Object ctx )
	{
		int numWritten = 0;
		Graphics g = null;
		if ( ctx instanceof Graphics )
		{
			g = ( Graphics ) ctx;
			ElevationGrid grid = b.getGrid();
			if ( ( b.flags == 0 ) || b.hasFlag( 4096 ) ) return numWritten;

			if ( b.hasFlag( 1 ) )
			{
				drawTriangle( g, grid, b.farWest, b.farNorth, b.farEast );
				++ numWritten;
			}
			if ( b.hasFlag( 2 ) )
			{
				drawTriangle( g, grid, b.farWest, b.farSouth, b.farEast );
				++ numWritten;
			}
			if ( b.hasFlag( 4 ) )
			{
				drawTriangle( g, grid, b.farNorth, b.farWest, b.farSouth );
				++ numWritten;
			}
			if ( b.hasFlag( 8 ) )
			{
				drawTriangle( g, grid, b.farNorth, b.farEast, b.farSouth );
				++ numWritten;
			}
			// triangles that include the node itself as a corner
			if ( b.hasFlag( 16 ) )
			{
				drawTriangle( g, grid, b.farNorth, b.farWest, b );
				++ numWritten;
			}
			if ( b.hasFlag( 32 ) )
			{
				drawTriangle( g, grid, b.farNorth, b.farEast, b );
				++ numWritten;
			}
			if ( b.hasFlag( 128 ) )
			{
				drawTriangle( g, grid, b.farSouth, b.farWest, b );
				++ numWritten;
			}
			if ( b.hasFlag( 64 ) )
			{
				drawTriangle( g, grid, b.farSouth, b.farEast, b );
				++ numWritten;
			}
		}
		return numWritten;
	}


	private int drawMeshContents( Graphics g )
	{
		// The mesh drives the traversal and calls processNode back with g as the context.
		int t = mesh.traverse( this, g );
		return t;
	}


	private void drawCrosshairs( Graphics g )
	{
		Dimension s = getSize();
		// One is subtracted so the lines end on the last visible pixel; on a 101x101 canvas width
		// is 100 and the first red line runs from (5,0) to (100,95).
		int width = s.width - 1;
		int height = s.height - 1;
		// The red lines are the two diagonals, each doubled and shifted 5 pixels apart; the green
		// lines join the midpoints of the left and right edges to the top and bottom, shifted by
		// the same offset.
		int offset = 5; // offset = 0 for lines to intersect at corner
		g.setColor( Color.red );
		g.drawLine( offset, 0, width, height - offset );
		g.drawLine( 0, offset, width - offset, height );
		g.drawLine( 0, height - offset, width - offset, 0 );
		g.drawLine( offset, height, width, offset );
		g.setColor( Color.green );
		g.drawLine( 0, height/2 + offset, width/2 + offset, 0 );
		g.drawLine( 0, height/2 - offset, width/2 - offset, 0 );
		g.drawLine( 0, height/2 - offset, width/2 + offset, height );
		g.drawLine( 0, height/2 + offset, width/2 - offset, height );
		g.drawLine( width, height/2 - offset, width/2 + offset, 0 );
		g.drawLine( width, height/2 + offset, width/2 - offset, 0 );
		g.drawLine( width, height/2 + offset, width/2 + offset, height );
		g.drawLine( width, height/2 - offset, width/2 - offset, height );
	}

	private void logPlot( int [] x, int [] y )
	{
		System.out.print( "Plotting -" );
		for ( int i = 0 ; i < 3 ; ++ i )
		{
			System.out.print( " X:" ); System.out.print( x[ i ] );
			System.out.print( " Y:" ); System.out.print( y[ i ] );
		}
		System.out.println( "" );
	}

	public void paint( Graphics g )
	{
		if ( mesh == null ) return;
		ElevationGrid grid = mesh.getGrid();
		Dimension size = getSize();
		if ( maxSamples == 2 ) grid.paint( this, 50 );
		else grid.paint( this, 20000 );
		g.setClip( 0, 0, size.width, size.height );
		drawMeshContents( g );
		drawCrosshairs( g );
		// A repaint wipes the earlier XOR drawing, so the current highlight is drawn again after
		// everything else.
		if ( highlightMesh != null ) drawHighlight( highlightMesh );
	}

	public void setHighlightMesh( SpanMesh highlightMesh )
	{
		// Erasing the old highlight before drawing the new one keeps exactly one on screen;
		// passing the same mesh again erases it and redraws it, so it stays.
		if ( this.highlightMesh != null ) drawHighlight( this.highlightMesh );
		drawHighlight( highlightMesh );
		this.highlightMesh = highlightMesh;
	}

	// drawn in XOR mode, so drawing the same highlight again erases it
	private void drawHighlight( SpanMesh highlight )
	{
		final int NUMPOINTS = 4;
		ElevationGrid grid = highlight.getGrid();
		Dimension size = getSize();
		int x = grid.worldToPixelX( highlight.point.x, size );
		int y = grid.worldToPixelY( highlight.point.y, size );
		int halfwidth = 10;
		int width = halfwidth * 2;
		Graphics g = getGraphics();
		g.setXORMode( Color.white );
		// A 20x20 pixel square centred on the node's point.
		g.fillRect( x - halfwidth, y - halfwidth, width, width );

		int [] px = new int[ NUMPOINTS ];
		int [] py = new int[ NUMPOINTS ];
		// n counts polygon corners, at most four. A direction adds its far neighbour only when the
		// near neighbour exists and either has a different point index or has flag 4096. If only
		// west and east qualify, the two-point polygon shows as a single segment.
		int n = 0;
		if ( ( highlight.west != null ) &&
		     ( ( highlight.west.point.index != highlight.farWest.point.index ) ||
			   highlight.west.hasFlag( 4096 ) ) )
		{
			px[ n ] = grid.worldToPixelX( highlight.farWest.point.x, size );
			py[ n ] = grid.worldToPixelY( highlight.farWest.point.y, size );
			++ n;
		}
		if ( ( highlight.north != null ) &&
		     ( ( highlight.north.point.index != highlight.farNorth.point.index ) ||
			   highlight.north.hasFlag( 4096 ) ) )
		{
			px[ n ] = grid.worldToPixelX( highlight.farNorth.point.x, size );
			py[ n ] = grid.worldToPixelY( highlight.farNorth.point.y, size );
			++ n;
		}
		if ( ( highlight.east != null ) &&
		     ( ( highlight.east.point.index != highlight.farEast.point.index ) ||
			   highlight.east.hasFlag( 4096 ) ) )
		{
			px[ n ] = grid.worldToPixelX( highlight.farEast.point.x, size );
			py[ n ] = grid.worldToPixelY( highlight.farEast.point.y, size );
			++ n;
		}
		if ( ( highlight.south != null ) &&
		     ( ( highlight.south.point.index != highlight.farSouth.point.index ) ||
			   highlight.south.hasFlag( 4096 ) ) )
		{
			px[ n ] = grid.worldToPixelX( highlight.farSouth.point.x, size );
			py[ n ] = grid.worldToPixelY( highlight.farSouth.point.y, size );
			++ n;
		}
		g.setXORMode( Color.white );
		g.drawPolygon( px, py, n );
		// The Graphics came from getGraphics, so it is released here.
		g.dispose();
	}


	/**
	 * Only affects the next paint; no repaint is requested here.
	 */
	public void setMaxSamples( int maxSamples )
	{ this.maxSamples = maxSamples; }
}
