/*
 * Contract shared by LED drivers: switching, toggling, releasing, and reporting support, mode,
 * label and diagnostics.
 */
package droid.pr.baselib.flash;

public interface Flashlight {

	void enable() throws Exception;

	void disable() throws Exception;

	boolean toggle() throws Exception;

	void release();

	boolean isSupported();

	LedMode getMode();

	String getLabel();

	String describe();
}
