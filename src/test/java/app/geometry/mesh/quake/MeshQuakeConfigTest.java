/*
 * Checks that Quake map settings survive a save and load, and how load treats comments, unknown
 * keys, blank lines, out-of-range values and a missing file. Also checks the values normalize
 * gives back when fields are far out of range.
 */
package app.geometry.mesh.quake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Quake settings file and its ranges. */
public class MeshQuakeConfigTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test public void saveThenLoadGivesBackEverySetting() throws Exception {
    MeshQuakeConfig saved = new MeshQuakeConfig(2);
    saved.mapName = "a map name";
    saved.wadName = "";
    saved.autoLight = false;
    saved.quake2 = true;
    saved.cdTrack = 7;
    saved.xOffset = -30;
    saved.zCutoff = 0.25;
    File file = tmp.newFile("map.cfg");
    saved.save(file.getPath());
    MeshQuakeConfig loaded = MeshQuakeConfig.load(file.getPath());
    // Compares every public field by reflection, so a new public setting is checked without
    // editing this test.
    for (Field f : MeshQuakeConfig.class.getFields())
      assertEquals(f.getName(), f.get(saved), f.get(loaded));

    // A hand-written file with a comment line, an unknown key, a blank line and an oversized
    // wallgap, all of which load must get past.
    Files.writeString(file.toPath(), "// a comment\nnosuchkey=1\ncdtrack=3\n\nwallgap=5000\n");
    loaded = MeshQuakeConfig.load(file.getPath());
    assertEquals(3, loaded.cdTrack);
    assertEquals(64, loaded.wallGap);
    // A key absent from the file is expected to keep its default-constructed value.
    assertEquals(new MeshQuakeConfig().wadName, loaded.wadName);
    // A missing file is expected to give null rather than throw.
    assertNull(MeshQuakeConfig.load(new File(tmp.getRoot(), "missing.cfg").getPath()));
  }

  @Test public void normalizeBringsOutOfRangeValuesBack() {
    MeshQuakeConfig c = new MeshQuakeConfig();
    c.zCutoff = 1.5;
    c.xOffset = 5000;
    c.yOffset = -5000;
    c.gridQWidth = 9000;
    c.gridQHeight = -1;
    c.outerQUnits = 3000;
    c.midQSpace = -1;
    c.wallGap = -1;
    c.autoLightIntensity = -1;
    c.autoLightDivider = 33;
    // The expected results are not all at one bound: gridQHeight of -1 becomes 1024 while
    // gridQWidth of 9000 becomes 8192, and wallGap of -1 becomes 0.
    c.normalize();
    assertEquals(0.9, c.zCutoff, 0.0);
    assertEquals(0, c.xOffset);
    assertEquals(0, c.yOffset);
    assertEquals(8192, c.gridQWidth);
    assertEquals(1024, c.gridQHeight);
    assertEquals(2048, c.outerQUnits);
    assertEquals(64, c.midQSpace);
    assertEquals(0, c.wallGap);
    assertEquals(200, c.autoLightIntensity);
    assertEquals(8, c.autoLightDivider);
  }
}
