package droid.pr.baselib.morse;

/**
 * Provides Morse code timing patterns for characters.
 */
public final class MorseCode {

	/**
	 * Alternating on/off durations in milliseconds, starting with on. Every pattern has odd
	 * length, so it also ends on an on and the separators added in toTimings fall into off slots.
	 * Indexed by c - 'A'.
	 */
	private static final long[][] LETTER_PATTERNS = new long[][] {
		{ 300, 300, 900 }, // A
		{ 900, 300, 300, 300, 300, 300, 300 }, // B
		{ 900, 300, 300, 300, 900, 300, 300 }, // C
		{ 900, 300, 300, 300, 300 }, // D
		{ 300 }, // E
		{ 300, 300, 300, 300, 900, 300, 300 }, // F
		{ 900, 300, 900, 300, 300 }, // G
		{ 300, 300, 300, 300, 300, 300, 300 }, // H
		{ 300, 300, 300 }, // I
		{ 300, 300, 900, 300, 900, 300, 900 }, // J
		{ 900, 300, 300, 300, 900 }, // K
		{ 300, 300, 900, 300, 300, 300, 300 }, // L
		{ 900, 300, 900 }, // M
		{ 900, 300, 300 }, // N
		{ 900, 300, 900, 300, 900 }, // O
		{ 300, 300, 900, 300, 900, 300, 300 }, // P
		{ 900, 300, 900, 300, 300, 300, 900 }, // Q
		{ 300, 300, 900, 300, 300 }, // R
		{ 300, 300, 300, 300, 300 }, // S
		{ 900 }, // T
		{ 300, 300, 300, 300, 900 }, // U
		{ 300, 300, 300, 300, 300, 300, 900 }, // V
		{ 300, 300, 900, 300, 900 }, // W
		{ 900, 300, 300, 300, 300, 300, 900 }, // X
		{ 900, 300, 300, 300, 900, 300, 900 }, // Y
		{ 900, 300, 900, 300, 300, 300, 300 }, // Z
	};

	private static final long[][] DIGIT_PATTERNS = new long[][] {
		{ 900, 300, 900, 300, 900, 300, 900, 300, 900 }, // 0
		{ 300, 300, 900, 300, 900, 300, 900, 300, 900 }, // 1
		{ 300, 300, 300, 300, 900, 300, 900, 300, 900 }, // 2
		{ 300, 300, 300, 300, 300, 300, 900, 300, 900 }, // 3
		{ 300, 300, 300, 300, 300, 300, 300, 300, 900 }, // 4
		{ 300, 300, 300, 300, 300, 300, 300, 300, 300 }, // 5
		{ 900, 300, 300, 300, 300, 300, 300, 300, 300 }, // 6
		{ 900, 300, 900, 300, 300, 300, 300, 300, 300 }, // 7
		{ 900, 300, 900, 300, 900, 300, 300, 300, 300 }, // 8
		{ 900, 300, 900, 300, 900, 300, 900, 300, 300 }, // 9
	};

	/**
	 * Used for every char that is not an ASCII letter or digit.
	 */
	private static final long[] GAP_PATTERN = new long[] { 300 };

	/**
	 * Returns the long[] Morse code pattern appropriate for the given character.
	 * 
	 * Handles letters and digits; all other characters map to a short gap.
	 *
	 * @param c a character to encode in Morse code
	 * @return a long[] pattern which is measured in milliseconds per on or off.
	 */
	private static long[] getPattern(char c) {
		if (c >= 'A' && c <= 'Z') {
			return LETTER_PATTERNS[c - 'A'];
		} else if (c >= 'a' && c <= 'z') {
			return LETTER_PATTERNS[c - 'a'];
		} else if (c >= '0' && c <= '9') {
			return DIGIT_PATTERNS[c - '0'];
		} else {
			return GAP_PATTERN;
		}
	}

	/**
	 * Returns a sequence of on/off/on/off timings that are appropriate for the given string,
	 * based on its Morse code mapping.
	 *
	 * @param string the string to convert to Morse code
	 * @return sequences of ons and offs
	 */
	public static long[] toTimings(String string) {

		// Make one pass just to count the size of the result
		int stringLength = string.length();
		// This counting pass must mirror the filling pass below. If they disagree, the fill
		// overruns the array or leaves zeros. Example: "ET" counts 1 + 1 + 1 + 1 = 4 and becomes
		// {300, 900, 900, 2100}.
		int resultLength = 0;
		// Starting at true means leading whitespace adds nothing and the first char gets no
		// separator. A run of whitespace collapses into one word pause.
		boolean lastLetterWhitespace = true;
		for (int i = 0; i < stringLength; i++) {
			char c = string.charAt(i);
			if (Character.isWhitespace(c)) {
				if (!lastLetterWhitespace) {
					// Add 1 for the pause between words
					resultLength++;
					lastLetterWhitespace = true;
				}
			} else {
				if (!lastLetterWhitespace) {
					// Add 1 for the delay to separate characters
					resultLength += 1;
				}
				long[] pattern = getPattern(c);
				resultLength += pattern.length;
				lastLetterWhitespace = false;
			}
		}

		// Add 1 for the very end
		resultLength += 1;

		// Now make another pass and fill the result
		long[] result = new long[resultLength];
		// The final slot is never reached by the fill loop. An empty string gives {2100}, and "E "
		// gives {300, 2100, 2100}.
		result[resultLength - 1] = 2100L;

		int pos = 0;
		lastLetterWhitespace = true;
		for (int i = 0; i < stringLength; i++) {
			char c = string.charAt(i);
			if (Character.isWhitespace(c)) {
				if (!lastLetterWhitespace) {
					result[pos] = 2100L; // Pause for a space between words
					pos++;
					lastLetterWhitespace = true;
				}
			} else {
				if (!lastLetterWhitespace) {
					result[pos] = 900L;
					pos++;
				}
				long[] pattern = getPattern(c);
				System.arraycopy(pattern, 0, result, pos, pattern.length);
				pos += pattern.length;
				lastLetterWhitespace = false;
			}
		}

		return result;
	}
}
