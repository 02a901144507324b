/*
 * Maps LedMode values to and from their ordinals, using a map filled once when the class loads.
 * fromIndex returns null for an index with no mode.
 */
package droid.pr.baselib.flash;

import java.util.HashMap;
import java.util.Map;

public final class ModeIndex {

	private static Map<Integer, LedMode> modesByOrdinal = new HashMap<Integer, LedMode>();

	static {
		for (LedMode mode : LedMode.values()) {
			modesByOrdinal.put(Integer.valueOf(mode.ordinal()), mode);
		}
	}

	public static LedMode fromIndex(int index) {
		return modesByOrdinal.get(Integer.valueOf(index));
	}

	public static int toIndex(LedMode mode) {
		return mode.ordinal();
	}
}
