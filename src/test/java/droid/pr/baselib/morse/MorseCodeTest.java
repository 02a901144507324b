/*
 * Checks MorseCode.toTimings, which turns text into durations in milliseconds that alternate on
 * and off, starting with on.
 */
package droid.pr.baselib.morse;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** The on/off rhythm the SOS screen light and the SOS LED follow. */
public class MorseCodeTest {

    @Test
    public void sosIsThreeDotsThreeDashesThreeDotsThenLongPause() {
        // A dot is 300 on and a dash 900 on. The gap is 300 between symbols and 900 between
        // letters, and the closing gap becomes 2100.
        assertArrayEquals(new long[] { 300, 300, 300, 300, 300, 900, 900, 300, 900, 300, 900, 900,
            300, 300, 300, 300, 300, 2100 }, MorseCode.toTimings("SOS"));
    }

    @Test
    public void lettersGapsAndWhitespace() {
        // Empty text gives only the closing pause.
        assertArrayEquals(new long[] { 2100 }, MorseCode.toTimings(""));
        assertArrayEquals(new long[] { 300, 900, 900, 2100 }, MorseCode.toTimings("ET"));
        assertArrayEquals(new long[] { 300, 900, 900, 2100 }, MorseCode.toTimings("et"));
        // A run of whitespace between letters becomes one 2100 gap and leading whitespace adds
        // nothing. As "E " shows, a trailing space adds its own 2100 before the closing one.
        assertArrayEquals(new long[] { 300, 2100, 900, 2100 }, MorseCode.toTimings("  e \t t"));
        assertArrayEquals(new long[] { 300, 2100, 2100 }, MorseCode.toTimings("E "));
        assertArrayEquals(new long[] { 300, 300, 300, 300, 300, 300, 900, 2100 }, MorseCode.toTimings("v"));
        // "1" is a dot followed by four dashes, then the 900 letter gap. As asserted, "?" yields a
        // single 300 pulse.
        assertArrayEquals(new long[] { 300, 300, 900, 300, 900, 300, 900, 300, 900, 900, 300, 2100 },
            MorseCode.toTimings("1?"));
    }
}
