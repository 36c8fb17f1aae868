/*
 * Holds the settings for turning a mesh into a map: on/off switches, texture names, integer sizes
 * and offsets, and one cutoff value, each tied to a lowercase key used in a key=value text file.
 * load reads a file line by line and hands each trimmed, non-empty line to parseLine. parseLine
 * splits the line at '=' and passes the key and value to setValue, which stores the value in the
 * matching field. After the whole file is read, normalize clamps or resets numbers that are out of
 * range. save writes every field back in the same form, so a saved file loads back to the same
 * values.
 */
package app.geometry.mesh.quake;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.StringTokenizer;

/**
 * Each public field's initializer is the default that load keeps when a file lacks its key. The
 * static key strings are shared by setValue and save, so renaming one changes both the reading and
 * the writing of that setting.
 */
public class MeshQuakeConfig
	{
	// booleans
	static final String
	AUTOLIGHT_KEY    = "autolight",
	AUTOSTART_KEY    = "autostart",
	NOFLOATS_KEY     = "nofloats",
	QUAKE2_KEY       = "quake2",
	SEALSIDES_KEY    = "sealsides",
	SEALTOPBOTTOM_KEY= "sealtopbottom",
	SEAWATER_KEY     = "seawater",
	WORLDSPAWN_KEY   = "worldspawn";

	// booleans
	public boolean
	autoLight     = true,
	autoStart     = true,
	noFloats      = true,
	quake2        = false,
	sealSides     = true,
	sealTopBottom = true,
	seaWater      = false,
	worldSpawn    = true;

	// strings
	static final String
	CEILINGTEXTURE_KEY  = "ceilingtexture",
	FLOORTEXTURE_KEY    = "floortexture",
	TERRAINTEXTURE_KEY  = "terraintexture",
	MAPNAME_KEY         = "mapname",
	WADNAME_KEY         = "wadname",
	WALLTEXTURE_KEY     = "walltexture",
	WATERTEXTURE_KEY    = "watertexture";

	// strings
	public String
	ceilingTexture  = "sky4",
	floorTexture    = "city2_6",
	terrainTexture  = "mandel",
	mapName         = "untitled",
	wadName         = "mandel.wad",
	wallTexture     = "mswtch_2",
	waterTexture    = "*water0";

	// ints
	static final String
	AUTOLIGHTDIVIDER_KEY   = "autolightdivider",
	AUTOLIGHTINTENSITY_KEY = "autolightintensity",
	CDTRACK_KEY            = "cdtrack",
	GRIDQHEIGHT_KEY        = "gridqheight",
	GRIDQWIDTH_KEY         = "gridqwidth",
	GRIDQDEPTH_KEY         = "gridqdepth",
	MIDQSPACE_KEY          = "midqspace",
	OUTERQUNITS_KEY        = "outerqunits",
	WALLGAP_KEY            = "wallgap",
	XOFFSET_KEY            = "xoffset",
	YOFFSET_KEY            = "yoffset",
	ZOFFSET_KEY            = "zoffset";

	// ints
	public int
	autoLightDivider   = 8,
	autoLightIntensity = 200,
	cdTrack            = 1,
	gridQHeight        = 512,
	gridQWidth         = 1024,
	gridQDepth         = 1024,
	midQSpace          = 128,
	outerQUnits        = 64,
	wallGap            = 64,
	xOffset            = 1024,
	yOffset            = 1024,
	zOffset            = 1024;

	// doubles
	static final String
	ZCUTOFF_KEY = "zcutoff";

	// doubles
	public double
	zCutoff     = 0.9;


	/**
	 * Constructs a new instance of MeshQuakeConfig with default settings.
	 */
	public MeshQuakeConfig()
		{
		}

	/**
	 * Constructs a new instance of MeshQuakeConfig with a predetermined
	 * set of values based on the specified type.
	 */
	public MeshQuakeConfig(int type)
		{
		// Only type 2 changes anything, and it overrides just these four fields. Any other type
		// gives the same settings as the no-argument constructor.
		if (type == 2)
			{
			terrainTexture = "ground1_2";
			ceilingTexture = "sky4";
			wallTexture = "black";
			seaWater = true;
			}
		}

	/**
	 * Each check is independent and runs in place. Some out-of-range values are clipped to the
	 * bound and others are replaced by a fixed value. For example, gridQDepth 9000 becomes 8192,
	 * and -5 becomes 1024. Bounds are inclusive, so 8192 itself is kept.
	 */
	public void normalize()
		{
		// limit the range of certain values
		// cutoff angle must be between zero and 1.0
		if (zCutoff > 1.0 || zCutoff < 0.0)
			{
			zCutoff = 0.9;
			}

		// limit the range of the xyz offsets
		if (xOffset > 4096 || xOffset < -4096)
			{
			// Offsets outside -4096..4096 are set to 0 rather than clipped. For example, 5000
			// becomes 0, while 4096 stays.
			xOffset = 0;
			}
		if (yOffset > 4096 || yOffset < -4096)
			{
			yOffset = 0;
			}
		if (zOffset > 4096 || zOffset < -4096)
			{
			zOffset = 0;
			}

		// clip grid q dimensions to the range zero thru 8192
		// if dimension is less than zero, revert to default value
		if (gridQDepth > 8192)
			{
			gridQDepth = 8192;
			}
		else if (gridQDepth < 0)
			{
			gridQDepth = 1024;
			}

		if (gridQHeight > 8192)
			{
			gridQHeight = 8192;
			}
		else if (gridQHeight < 0)
			{
			// A negative height becomes 1024, not the field's initial 512.
			gridQHeight = 1024;
			}

		if (gridQWidth > 8192)
			{
			gridQWidth = 8192;
			}
		else if (gridQWidth < 0)
			{
			gridQWidth = 1024;
			}

		// clip outer qunits to the range zero thru 2048
		// if less than zero, revert to default value
		if (outerQUnits < 0)
			{
			outerQUnits = 64;
			}
		else if (outerQUnits > 2048)
			{
			outerQUnits = 2048;
			}

		// clip mid qspace to the range zero thru 2048
		// if less than zero, set to 64
		if (midQSpace < 0)
			{
			// A negative midQSpace becomes 64, not the field's initial 128.
			midQSpace = 64;
			}
		else if (midQSpace > 2048)
			{
			midQSpace = 2048;
			}

		// clip wall gap to the range zero thru 4096
		// if greater than 4096, revert to default value
		if (wallGap < 0)
			{
			wallGap = 0;
			}
		else if (wallGap > 4096)
			{
			// Above 4096 the gap becomes 64, not 4096. Below zero it becomes 0.
			wallGap = 64;
			}

		// clip autoLightIntensity to the range zero thru max int
		// if less than zero, revert to default value
		if (autoLightIntensity < 0)
			{
			// There is no upper bound, so any non-negative int is kept.
			autoLightIntensity = 200;
			}

		// cilp autoLightDivider to the range zero thru 32
		// if out of range, revert to default value
		if (autoLightDivider < 0)
			{
			autoLightDivider = 8;
			}
		else if (autoLightDivider > 32)
			{
			// Both directions reset to 8. For example, 33 becomes 8, while 32 is kept.
			autoLightDivider = 8;
			}
		}

	/**
	 * Text that Integer cannot parse, such as "" or "12.5", yields 0. Zero is then kept by every
	 * range check in normalize.
	 */
	private int parseInt(String intValue)
		{
		Integer intObj;

		try
			{
			intObj = new Integer(intValue);
			}
		catch (NumberFormatException nfe)
			{
			intObj = new Integer(0);
			}
		return(intObj.intValue());
		}

	/**
	 * Unparseable text yields 0.0, which lies inside zCutoff's accepted range and so survives
	 * normalize.
	 */
	private double parseDouble(String doubleValue)
		{
		Double doubleObj;

		try
			{
			doubleObj = new Double(doubleValue);
			}
		catch (NumberFormatException nfe)
			{
			doubleObj = new Double(0.0);
			}
		return(doubleObj.doubleValue());
		}

	private void setValue(String key, String value)
		{
		if (key.startsWith("//"))
			{
			return;
			}

		if (key.equals(MeshQuakeConfig.AUTOLIGHT_KEY))
			{
			// Any value not starting with '0' counts as true, including an empty value or "false".
			// For example, "false" gives true, and "0" or "00" give false.
			autoLight = !value.startsWith("0");
			return;
			}

		if (key.equals(MeshQuakeConfig.AUTOLIGHTDIVIDER_KEY))
			{
			autoLightDivider = parseInt(value);
			return;
			}

		if (key.equals(MeshQuakeConfig.AUTOLIGHTINTENSITY_KEY))
			{
			autoLightIntensity = parseInt(value);
			return;
			}

		if (key.equals(MeshQuakeConfig.AUTOSTART_KEY))
			{
			autoStart = !value.startsWith("0");
			return;
			}

		if (key.equals(MeshQuakeConfig.CDTRACK_KEY))
			{
			cdTrack = parseInt(value);
			return;
			}

		if (key.equals(MeshQuakeConfig.CEILINGTEXTURE_KEY))
			{
			ceilingTexture = value;
			return;
			}

		if (key.equals(MeshQuakeConfig.FLOORTEXTURE_KEY))
			{
			floorTexture = value;
			return;
			}

		if (key.equals(MeshQuakeConfig.GRIDQDEPTH_KEY))
			{
			gridQDepth = parseInt(value);
			return;
			}

		if (key.equals(MeshQuakeConfig.GRIDQHEIGHT_KEY))
			{
			gridQHeight = parseInt(value);
			return;
			}

		if (key.equals(MeshQuakeConfig.GRIDQWIDTH_KEY))
			{
			gridQWidth = parseInt(value);
			return;
			}

		if (key.equals(MeshQuakeConfig.TERRAINTEXTURE_KEY))
			{
			terrainTexture = value;
			return;
			}

		if (key.equals(MeshQuakeConfig.MAPNAME_KEY))
			{
			// This reverses save's space-to-underscore encoding. A name that really contained
			// underscores therefore reads back with spaces.
			mapName = value.replace('_', ' ');
			return;
			}

		if (key.equals(MeshQuakeConfig.MIDQSPACE_KEY))
			{
			midQSpace = parseInt(value);
			return;
			}

		if (key.equals(MeshQuakeConfig.NOFLOATS_KEY))
			{
			noFloats = !value.startsWith("0");
			return;
			}

		if (key.equals(MeshQuakeConfig.OUTERQUNITS_KEY))
			{
			outerQUnits = parseInt(value);
			return;
			}

		if (key.equals(MeshQuakeConfig.QUAKE2_KEY))
			{
			quake2 = !value.startsWith("0");
			return;
			}

		if (key.equals(MeshQuakeConfig.SEALSIDES_KEY))
			{
			sealSides = !value.startsWith("0");
			return;
			}

		if (key.equals(MeshQuakeConfig.SEALTOPBOTTOM_KEY))
			{
			sealTopBottom = !value.startsWith("0");
			return;
			}

		if (key.equals(MeshQuakeConfig.SEAWATER_KEY))
			{
			seaWater = !value.startsWith("0");
			return;
			}

		if (key.equals(MeshQuakeConfig.WADNAME_KEY))
			{
			wadName = value;
			return;
			}

		if (key.equals(MeshQuakeConfig.WALLGAP_KEY))
			{
			wallGap = parseInt(value);
			return;
			}

		if (key.equals(MeshQuakeConfig.WALLTEXTURE_KEY))
			{
			wallTexture = value;
			return;
			}

		if (key.equals(MeshQuakeConfig.WATERTEXTURE_KEY))
			{
			waterTexture = value;
			return;
			}

		if (key.equals(MeshQuakeConfig.WORLDSPAWN_KEY))
			{
			worldSpawn = !value.startsWith("0");
			return;
			}

		if (key.equals(MeshQuakeConfig.XOFFSET_KEY))
			{
			xOffset = parseInt(value);
			return;
			}

		if (key.equals(MeshQuakeConfig.YOFFSET_KEY))
			{
			yOffset = parseInt(value);
			return;
			}

		if (key.equals(MeshQuakeConfig.ZCUTOFF_KEY))
			{
			zCutoff = parseDouble(value);
			return;
			}

		if (key.equals(MeshQuakeConfig.ZOFFSET_KEY))
			{
			zOffset = parseInt(value);
			return;
			}

		// Matching is exact and case-sensitive. A key with a space before '=', such as "autolight
		// =1", lands here. It is only printed, and the other fields keep their values.
		System.out.print("MeshQuakeConfig.setValue() - unknown tag ");
		System.out.print(key);
		System.out.print("=");
		System.out.println(value);
		}

	private void parseLine(String line)
		{
		StringTokenizer stok;
		String key, value;

		// Runs of delimiters collapse, so the value is the text between the first and second '='
		// groups. For example, "a=b=c" gives key "a" and value "b", and the "c" is dropped. Spaces
		// inside the value are kept.
		stok = new StringTokenizer(line, "=\n");

		key = stok.nextToken();

		if (key.startsWith("//"))
			{
			return;
			}

		// A non-comment line with nothing after '=', as save writes for an empty text field, gives
		// an empty value.
		value = stok.hasMoreTokens() ? stok.nextToken() : "";

		setValue(key, value);
		}

	/**
	 * Returns null for a null name, a file that cannot be opened, or a read error. On a read error
	 * the partly filled config is discarded. Keys missing from the file keep the no-argument
	 * constructor's defaults, never the type 2 values.
	 */
	public static MeshQuakeConfig load(String filename)
		{
		FileInputStream fis;
		InputStreamReader isr;
		BufferedReader br;
		MeshQuakeConfig config;
		String line;

		if (filename == null)
			{
			return(null);
			}

		config = new MeshQuakeConfig();

		fis = null;

		try
			{
			fis = new FileInputStream(filename);
			}
		catch (IOException ioe)
			{
			return(null);
			}

		isr = new InputStreamReader(fis);
		br = new BufferedReader(isr);

		line = null;
		try
			{
			while ((line = br.readLine()) != null)
				{
				// Trimming removes indentation and trailing blanks, and blank lines are skipped.
				// Because of this, parseLine always receives at least one character.
				line = line.trim();
				if (line.length() != 0)
					{
					config.parseLine(line);
					}
				}
			}
		catch (IOException ioe)
			{
			return(null);
			}
		finally
			{
			try
				{
				// Closing the BufferedReader also closes the InputStreamReader and the
				// FileInputStream beneath it. This runs whether reading succeeded or failed.
				br.close();
				}
			catch (IOException ioe)
				{
				}
			}

		// Clamping happens only after every line has been applied, so the order of keys in the
		// file has no effect on the final values. A key given twice keeps its last value.
		config.normalize();

		return(config);
		}

	private void writeLine(PrintWriter pw, String key, String value)
		{
		pw.print(key);
		pw.print("=");
		pw.println(value);
		}

	/**
	 * Integer.toString writes plain decimal with a leading '-' when negative, which parseInt reads
	 * back unchanged.
	 */
	private void writeInt(PrintWriter pw, String key, int value)
		{
		writeLine(pw, key, Integer.toString(value));
		}

	private void writeDouble(PrintWriter pw, String key, double value)
		{
		// Double.toString may produce exponent forms such as "1.0E-4". new Double in parseDouble
		// accepts these forms, so the value round-trips.
		writeLine(pw, key, Double.toString(value));
		}

	private void writeBoolean(PrintWriter pw, String key, boolean value)
		{
		if (value)
			{
			// Booleans are stored as 1 or 0. setValue treats only a leading '0' as false.
			writeInt(pw, key, 1);
			}
		else
			{
			writeInt(pw, key, 0);
			}
		}

	/**
	 * Errors are only printed, never thrown, so callers cannot tell whether the save worked.
	 * Opening the stream truncates an existing file before anything is written. PrintWriter does
	 * not throw on write failures, so those go unreported too.
	 */
	public void save(String filename)
		{
		FileOutputStream oStream;
		BufferedOutputStream bufStream;
		PrintWriter pw;

		if (filename == null)
			{
			System.out.println("saveConfig() - null filename!!!");
			return;
			}
		oStream = null;
		try
			{
			oStream = new FileOutputStream(filename);
			}
		catch (IOException ioe)
			{
			System.out.println("saveConfig() - error opening output file");
			return;
			}
		bufStream = new BufferedOutputStream(oStream);
		pw = new PrintWriter(bufStream);

		writeBoolean(pw, MeshQuakeConfig.AUTOLIGHT_KEY, autoLight);
		writeInt(pw, MeshQuakeConfig.AUTOLIGHTDIVIDER_KEY, autoLightDivider);
		writeInt(pw, MeshQuakeConfig.AUTOLIGHTINTENSITY_KEY, autoLightIntensity);
		writeBoolean(pw, MeshQuakeConfig.AUTOSTART_KEY, autoStart);
		writeInt(pw, MeshQuakeConfig.CDTRACK_KEY, cdTrack);
		writeLine(pw, MeshQuakeConfig.CEILINGTEXTURE_KEY, ceilingTexture);
		writeLine(pw, MeshQuakeConfig.FLOORTEXTURE_KEY, floorTexture);
		writeInt(pw, MeshQuakeConfig.GRIDQDEPTH_KEY, gridQDepth);
		writeInt(pw, MeshQuakeConfig.GRIDQHEIGHT_KEY, gridQHeight);
		writeInt(pw, MeshQuakeConfig.GRIDQWIDTH_KEY, gridQWidth);
		writeLine(pw, MeshQuakeConfig.TERRAINTEXTURE_KEY, terrainTexture);
		// Spaces become underscores here, and setValue turns them back into spaces on load.
		writeLine(pw, MeshQuakeConfig.MAPNAME_KEY, mapName.replace(' ', '_'));
		writeInt(pw, MeshQuakeConfig.MIDQSPACE_KEY, midQSpace);
		writeBoolean(pw, MeshQuakeConfig.NOFLOATS_KEY, noFloats);
		writeInt(pw, MeshQuakeConfig.OUTERQUNITS_KEY, outerQUnits);
		writeBoolean(pw, MeshQuakeConfig.QUAKE2_KEY, quake2);
		writeBoolean(pw, MeshQuakeConfig.SEALSIDES_KEY, sealSides);
		writeBoolean(pw, MeshQuakeConfig.SEALTOPBOTTOM_KEY, sealTopBottom);
		writeBoolean(pw, MeshQuakeConfig.SEAWATER_KEY, seaWater);
		writeLine(pw, MeshQuakeConfig.WADNAME_KEY, wadName);
		writeInt(pw, MeshQuakeConfig.WALLGAP_KEY, wallGap);
		writeLine(pw, MeshQuakeConfig.WALLTEXTURE_KEY, wallTexture);
		writeLine(pw, MeshQuakeConfig.WATERTEXTURE_KEY, waterTexture);
		writeBoolean(pw, MeshQuakeConfig.WORLDSPAWN_KEY, worldSpawn);
		writeInt(pw, MeshQuakeConfig.XOFFSET_KEY, xOffset);
		writeInt(pw, MeshQuakeConfig.YOFFSET_KEY, yOffset);
		writeDouble(pw, MeshQuakeConfig.ZCUTOFF_KEY, zCutoff);
		writeInt(pw, MeshQuakeConfig.ZOFFSET_KEY, zOffset);

		// The trailing marker starts with "//", so parseLine skips it when the file is read back.
		pw.print("// EOF - ");
		pw.println(filename);
		// The flush must come before the close, because only oStream is closed afterwards. Without
		// it, text still held in the PrintWriter or BufferedOutputStream would never reach the
		// file.
		pw.flush();

		try
			{
			oStream.close();
			}
		catch (IOException ioe)
			{
			System.out.println("saveConfig() - error closing output file");
			}
		}
	}
