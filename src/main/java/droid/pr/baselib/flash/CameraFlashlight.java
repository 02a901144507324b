/*
 * Drives the LED through the legacy camera API. The constructor opens the camera and starts its
 * preview. The flash counts as supported only on API level ECLAIR or later, with a camera open, a
 * non-null flash mode, and torch, on or auto among the supported modes. enable, disable and toggle
 * go through applyFlashMode, which picks a mode for the device, writes it to the camera parameters
 * and reads it back to confirm it and to update flashState. release frees the camera; after that,
 * enable throws because applyFlashMode finds no camera.
 */
package droid.pr.baselib.flash;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

import droid.pr.baselib.LogUtil;
import droid.pr.baselib.util.AndroidVersion;
import droid.pr.baselib.util.Devices;
import droid.pr.baselib.util.Strings;
import droid.pr.emergencytoolsfree.R;

import java.util.List;

public final class CameraFlashlight implements Flashlight {

	private final String tag = getClass().getSimpleName();
	private Context context;
	private List<String> supportedModes;
	/**
	 * Set in the constructor, and cleared again whenever openCamera fails.
	 */
	private boolean supported = false;

	private Camera camera;

	// 0 = off, 1 = on, -1 = unknown
	private int flashState = -1;

	public CameraFlashlight(Context context) {
		this.context = context;

		try {
			openCamera();
			// The && chain short-circuits, so the parameters are read only once the camera has
			// opened.
			this.supported = AndroidVersion.getSdkInt() >= Build.VERSION_CODES.ECLAIR && this.camera != null
					&& this.camera.getParameters().getFlashMode() != null
					&& (hasTorchMode() || hasOnMode() || hasAutoMode());
		} catch (Exception e) {
			// Any exception while opening or querying the camera, including the one openCamera
			// rethrows, releases the camera and marks the flash unsupported instead of failing
			// construction.
			LogUtil.logException(tag, e);
			releaseCamera();
			this.supported = false;
		}
	}

	/**
	 * Stops the preview before releasing, then resets flashState to off (0), not unknown. With no
	 * camera open, only the fields are reset.
	 */
	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
		}

		camera = null;
		this.flashState = 0;
	}

	/**
	 * Only one camera instance is held, so any open one is released first. On failure it releases,
	 * clears supported and rethrows.
	 */
	private void openCamera() throws Exception {
		if (this.camera != null) {
			releaseCamera();
		}

		try {
			camera = Camera.open();

			// Disable the LED flash on preview
			if (Devices.isGalaxyTabDevice() || Devices.isGalaxyS5830Device()) {
				applyFlashMode(false);
			}

			camera.startPreview();

			// Trigger an autofocus
			if (Devices.isGalaxyTabDevice() || Devices.isGalaxyS5830Device()) {
				camera.autoFocus(new Camera.AutoFocusCallback() {

					@Override
					public void onAutoFocus(boolean success, Camera camera) {
					}
				});
			}

			// A freshly opened camera is taken to be off.
			this.flashState = 0;
		} catch (Exception e) {
			LogUtil.logException(tag, e);
			releaseCamera();
			this.supported = false;

			throw e;
		}
	}

	/**
	 * Caches the list from the first call that finds a camera open. While the camera or the
	 * returned list is null it returns null, which the has*Mode checks treat as "mode not
	 * available".
	 */
	private List<String> loadSupportedModes() {
		if (this.supportedModes == null && this.camera != null) {
			this.supportedModes = camera.getParameters().getSupportedFlashModes();
		}

		return this.supportedModes;
	}

	private boolean hasTorchMode() {
		return this.loadSupportedModes() != null
				&& this.loadSupportedModes().contains(Camera.Parameters.FLASH_MODE_TORCH);
	}

	private boolean hasOnMode() {
		return this.loadSupportedModes() != null
				&& this.loadSupportedModes().contains(Camera.Parameters.FLASH_MODE_ON);
	}

	private boolean hasAutoMode() {
		return this.loadSupportedModes() != null
				&& this.loadSupportedModes().contains(Camera.Parameters.FLASH_MODE_AUTO);
	}

	/**
	 * Returns false without touching the camera when none is open or the flash is unsupported. For
	 * on, some device checks force on or torch; otherwise the first of torch, on or auto that the
	 * camera lists is used, so a list of [off, auto] gives auto. If none is listed it throws. For
	 * off, the choice is off or auto depending on device checks, otherwise auto if listed,
	 * otherwise off.
	 */
	private boolean applyFlashMode(final boolean on) throws Exception {
		boolean result = false;

		if (this.camera != null && this.supported) {
			final String mode;

			if (on) {
				// Galaxy Tab, S5830, Crespo
				if (Devices.isGalaxyTabDevice() || Devices.isGalaxyS5830Device() || Devices.isCrespo()) {
					mode = Camera.Parameters.FLASH_MODE_ON;
				}
				else if (Build.DEVICE.equalsIgnoreCase("passion") || Devices.isBravo() || Devices.isSamsungPhoneDevice()
						|| Devices.isGalaxyS2Device() || Devices.isGalaxyTabModel()) {
					mode = Camera.Parameters.FLASH_MODE_TORCH;
				} else if (hasTorchMode()) {
					mode = Camera.Parameters.FLASH_MODE_TORCH;
				} else if (hasOnMode()) {
					mode = Camera.Parameters.FLASH_MODE_ON;
				} else if (hasAutoMode()) {
					mode = Camera.Parameters.FLASH_MODE_AUTO;
				} else {
					throw new Exception(this.context.getString(R.string.led_flashlight_not_supported));
				}
			} else {
				if (Devices.isBravo() || Devices.isCrespo()) {
					mode = Camera.Parameters.FLASH_MODE_OFF;
				} else if (Devices.isSamsungPhoneDevice() || Devices.isGalaxyS2Device() || Devices.isGalaxyTabModel()) {
					mode = Camera.Parameters.FLASH_MODE_AUTO;
				}
				else if (hasAutoMode()) {
					mode = Camera.Parameters.FLASH_MODE_AUTO;
				} else {
					mode = Camera.Parameters.FLASH_MODE_OFF;
				}
			}

			try {
				Camera.Parameters params = camera.getParameters();

				params.setFlashMode(mode);
				camera.setParameters(params);

				// The mode is read back because the camera may not apply the request. Success
				// means torch, on or auto after switching on, or auto or off after switching off.
				// Any other read-back leaves flashState unchanged and returns false.
				String resultMode = camera.getParameters().getFlashMode();
				if (on
						&& (resultMode != null && (resultMode.equals(Camera.Parameters.FLASH_MODE_TORCH)
								|| resultMode.equals(Camera.Parameters.FLASH_MODE_ON) || resultMode
									.equals(Camera.Parameters.FLASH_MODE_AUTO)))) {

					this.flashState = 1;
					result = true;
				} else if (!on
						&& (resultMode != null && (resultMode.equals(Camera.Parameters.FLASH_MODE_AUTO) || resultMode
								.equals(Camera.Parameters.FLASH_MODE_OFF)))) {

					this.flashState = 0;
					result = true;
				}
			} catch (Exception e) {
				// A failure while setting the parameters leaves the real state unknown, so the
				// next toggle re-reads it from the camera.
				this.flashState = -1;
				LogUtil.logException(this.tag, e);

				throw e;
			}
		}

		return result;
	}

	@Override
	public void enable() throws Exception {
		if (!applyFlashMode(true)) {
			throw new Exception(this.context.getString(R.string.led_flashlight_not_supported));
		}
	}

	@Override
	public void disable() throws Exception {
		// Samsung devices: reopen the camera to turn the flash off
		if (Build.MANUFACTURER.equalsIgnoreCase("Samsung")) {
			// This branch reopens the camera instead of setting a mode, so no read-back check is
			// made, and flashState ends at 0 when the reopen succeeds.
			releaseCamera();
			openCamera();
		} else {
			if (!applyFlashMode(false)) {
				throw new Exception(this.context.getString(R.string.led_flashlight_not_supported));
			}
		}
	}

	@Override
	public void release() {
		this.releaseCamera();
	}

	@Override
	public boolean isSupported() {
		return this.supported;
	}

	@Override
	public LedMode getMode() {
		return LedMode.AndroidTorch;
	}

	/**
	 * With no camera open, on stays false, so toggle calls enable, which throws. A flashState of
	 * -1 is resolved from the current flash mode, where auto counts as on. Returns the state after
	 * toggling.
	 */
	@Override
	public boolean toggle() throws Exception {
		// init flashState
		boolean on = false;
		if (this.camera != null) {
			if (this.flashState == -1) {
				String mode = camera.getParameters().getFlashMode();

				boolean isOn = (Camera.Parameters.FLASH_MODE_TORCH.equals(mode) || Camera.Parameters.FLASH_MODE_ON.equals(mode)
						|| Camera.Parameters.FLASH_MODE_AUTO.equals(mode));
				if (isOn) {
					this.flashState = 1;
				} else {
					this.flashState = 0;
				}
			}

			on = (this.flashState == 1);
		}

		if (on) {
			disable();
			on = false;
		} else {
			enable();
			on = true;
		}

		return on;
	}

	@Override
	public String getLabel() {
		return this.context.getString(R.string.android_mode);
	}

	@Override
	public String describe() {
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

		// FlashMode
		builder.append("****");
		builder.append("FlashMode : ");
		// Empty when no camera is open, as after release().
		builder.append(Strings.nullToEmpty(this.camera == null ? null : this.camera.getParameters().getFlashMode()));
		builder.append("\n");

		// SupportedFlashParameters
		builder.append("****");
		builder.append("Supported Flash Parameters : ");
		// Each supported mode is followed by a comma, so a list of torch and off prints as
		// "torch,off,".
		List<String> supportedModes = loadSupportedModes();
		if (supportedModes != null) {
			for (String mode : supportedModes) {
				builder.append(mode);
				builder.append(",");
			}
		}
		builder.append("\n");

		return builder.toString();
	}
}
