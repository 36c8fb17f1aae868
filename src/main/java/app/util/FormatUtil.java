package app.util;

/** Formatter utilites
**/
public class FormatUtil
{
	/** pads and formats integer, to a minimum field length of 4 chars **/ 
	public static final String padInt(int i) {
		return padIntToWidth(i, 4);
	}
	
	/** pads and formats integer, to specified minimum field length **/ 
	public static final String padIntToWidth(int intValue, int width) {
		// Only 20 blanks exist, so a gap wider than 20 makes substring throw.
		final String blanks = "                    "; // formatter
		String integerString, paddedString;
		int lenDiff;
		
		// get string for integer, check length
		integerString = Integer.toString(intValue);
		// padInt(42) gives "  42". Numbers already wider than the width are returned unchanged,
		// never cut.
		lenDiff = width - integerString.length();
		
		// pad to minimum field length
		if (lenDiff > 0)
			paddedString = blanks.substring(0, lenDiff);
		else
			paddedString = new String();
		
		return paddedString.concat(integerString);
	}
	
	/** formats double to a fixed field of 6 chars **/
	public static final String formatDouble(double d) {
		return formatDoubleToDigits(d, 6);
	}
	
	/** formats double to exactly the number of chars specified, padding with 0's; an exponent or
	    integer digits that don't fit are kept whole **/
	public static final String formatDoubleToDigits(double dbl, int numDigits) {
		// formatDoubleToDigits(1.5, 6) gives "1.5" plus zeros cut to "1.5000". It truncates rather
		// than rounds, and a minus sign uses one of the characters. 1.2345678E-5 gives "1.2345E-5",
		// and 1234567.5 gives "1234567".
		final String digits = "000000000000000000000"; // 21 0's
		String dblString;
	
		// prevent double from displaying too many digits, remove any (0.0)-(1.0e-07) differences
		if (Math.abs(dbl)<1.0e-07) dbl=0.0;
		// Values under 1.0e-07 become "0.0", avoiding text like "1.0E-8".
		dblString = Double.toString(dbl);
		int exponent = dblString.indexOf('E'), point = dblString.indexOf('.');
		if (exponent >= 0)
			return dblString.substring(0, Math.min(exponent, numDigits)).concat(dblString.substring(exponent));
		if (point > numDigits)
			return dblString.substring(0, point);
		
		// pad to minimum field length of specified number of digits
		dblString = dblString.concat(digits);
		
		// return only specified number of digits
		return dblString.substring(0, numDigits);
	}

}
