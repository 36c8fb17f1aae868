/*
 * Checks the grid size rule: a size passes only when it is 2^k + 1, and other sizes round to such
 * a size. A default-built mesh must pass its side check without printing anything.
 */
package app.geometry.mesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The grid size rule that meshing and resampling rest on, and the check of a node's sides. */
public class MeshNodeTest {

  @Test public void gridSizesArePowersOfTwoPlusOne() {
    for (int size : new int[] {1, 3, 5, 9, 17, 257})
      assertTrue("size " + size, MeshNode.isPowerOfTwoPlusOne(size));
    for (int size : new int[] {-1, 0, 4, 6, 7, 10, 256})
      assertFalse("size " + size, MeshNode.isPowerOfTwoPlusOne(size));
    // Each pair is an input and its expected rounding: 10, 12 and 8 give 9, 16 gives 17, -9 gives
    // 9, and 0 gives 1.
    int[][] rounded = {{10, 9}, {12, 9}, {8, 9}, {16, 17}, {-9, 9}, {0, 1}, {17, 17}};
    for (int[] pair : rounded)
      assertEquals("round " + pair[0], pair[1], MeshNode.toPowerOfTwoPlusOne(pair[0]));
  }

  @Test public void aLeafPassesTheSideCheckWithoutWarnings() {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Captures System.out, since any warning from verifyMesh shows up only as printed text.
    System.setOut(new PrintStream(printed));
    try {
      new BuildableMesh().verifyMesh();
    } finally {
      // Restoring in finally keeps later tests printing to the real console even if verifyMesh
      // throws.
      System.setOut(out);
    }
    assertEquals("", printed.toString());
  }
}
