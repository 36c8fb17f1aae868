/*
 * Pins the six-character number format: short values are padded or cut to six characters, while
 * exponents and whole integer parts survive.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The six-character numbers shown for points and error statistics. */
public class FormatUtilTest {

  @Test public void numbersAreCutToSixCharactersButKeepTheirExponentAndIntegerDigits() {
    assertEquals("1.5000", FormatUtil.formatDouble(1.5));
    assertEquals("-100.0", FormatUtil.formatDouble(-100.0));
    assertEquals("1.2345E-5", FormatUtil.formatDouble(1.2345678E-5));
    assertEquals("2.5E7", FormatUtil.formatDouble(2.5E7));
    // Seven integer digits exceed six characters; the expected text keeps all of them and drops
    // the fraction.
    assertEquals("1234567", FormatUtil.formatDouble(1234567.5));
  }
}
