/*
 * Turns an LED on and off by writing text values to a device file; subclasses pass the path and
 * the values to configure from their constructors. configure marks the LED supported only if the
 * file exists, can be read and written, and a test write of the on value reads back unchanged; the
 * probe then writes the off value. toggle reads the file each time to decide which way to switch,
 * so no state is cached. release writes the off value and only logs a failure.
 */
package droid.pr.baselib.flash;

import android.content.Context;

import droid.pr.baselib.LogUtil;
import droid.pr.emergencytoolsfree.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public abstract class FileLedBase implements Flashlight {

	private final String tag = getClass().getSimpleName();
	private String path;
	private String offValue;
	private String onValue;
	private boolean supported = false;
	protected Context context;

	public FileLedBase(Context context) {
		this.context = context;
	}

	/**
	 * Subclasses must call this before any other method, because path is null until it runs.
	 */
	protected final void configure(String path, String onValue, String offValue) {
		this.path = path;
		this.offValue = offValue;
		this.onValue = onValue;

		File file = new File(this.path);
		this.supported = (file.exists() && file.canWrite() && file.canRead());

		if (this.supported) {
			try {
				enable();
				// The read-back must equal onValue exactly as text: if 100 is written but the node
				// then reports 255, the probe fails and the LED is marked unsupported.
				this.supported = isOn();
				// If enable throws, this line is skipped and the catch marks the LED unsupported.
				disable();
			} catch (Exception e) {
				e.printStackTrace();
				this.supported = false;
			}
		}
	}

	/**
	 * Compares the trimmed first line of the file with onValue, so any other value, or a file that
	 * can't be read, counts as off.
	 */
	private boolean isOn() {
		String value = readValue();

		return (value != null && value.equals(this.onValue));
	}

	@Override
	public final void enable() throws Exception {
		if (!writeValue(this.onValue)) {
			throw new Exception(this.context.getString(R.string.led_flashlight_not_supported));
		}
	}

	@Override
	public final void disable() throws Exception {
		if (!writeValue(this.offValue)) {
			throw new Exception(this.context.getString(R.string.led_flashlight_not_supported));
		}
	}

	@Override
	public final boolean toggle() throws Exception {
		boolean on = false;

		if (isOn()) {
			disable();
			on = false;
		} else {
			enable();
			on = true;
		}

		return on;
	}

	@Override
	public final void release() {
		try {
			disable();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final boolean isSupported() {
		return this.supported;
	}

	/**
	 * Returns false instead of throwing when the file is missing, not writable or the write fails,
	 * and the writer is closed in either case. enable and disable turn a false into an exception.
	 */
	private boolean writeValue(String value) {
		boolean result = false;

		File file = new File(path);
		if (file.exists() && file.canWrite()) {
			try {
				BufferedWriter bw = new BufferedWriter(new FileWriter(file));
				try {
					bw.write(value);
					result = true;
				} finally {
					bw.close();
				}
			} catch (IOException e) {
				LogUtil.logException(tag, e);
			}
		}

		return result;
	}

	/**
	 * Returns only the trimmed first line of the file, or null when the file is missing,
	 * unreadable or an IOException occurs.
	 */
	private String readValue() {
		String result = null;

		File file = new File(this.path);
		if (file.exists() && file.canRead()) {
			try {
				BufferedReader br = new BufferedReader(new FileReader(file));
				try {
					result = br.readLine().trim();
				} finally {
					br.close();
				}
			} catch (IOException e) {
				LogUtil.logException(tag, e);
				result = null;
			}
		}

		return result;
	}

	@Override
	public final String describe() {
		StringBuilder builder = new StringBuilder();

		// Mode
		builder.append("Mode : ");
		builder.append(this.getLabel());
		builder.append("\n");

		// IsLedSupported
		builder.append("****");
		builder.append("IsLedSupported : ");
		builder.append(this.supported);
		builder.append("\n");

		// LedOnValue
		builder.append("****");
		builder.append("LedOnValue : ");
		builder.append(this.onValue);
		builder.append("\n");

		// LedOffValue
		builder.append("****");
		builder.append("LedOffValue : ");
		builder.append(this.offValue);
		builder.append("\n");

		// FileExists
		File file = new File(this.path);
		builder.append("****");
		builder.append("FileExists : ");
		builder.append(file.exists());
		builder.append("\n");

		// FileCanWrite
		builder.append("****");
		builder.append("FileCanWrite : ");
		builder.append((file.exists() && file.canWrite()));
		builder.append("\n");

		// FileCanRead
		builder.append("****");
		builder.append("FileCanRead : ");
		builder.append((file.exists() && file.canRead()));
		builder.append("\n");

		return builder.toString();
	}

	@Override
	public abstract String getLabel();
}
