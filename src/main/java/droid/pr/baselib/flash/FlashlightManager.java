/*
 * Builds the Flashlight implementation for a requested LedMode, or for TestMode probes
 * implementations in a fixed order and returns the first that reports itself supported. Every
 * caller goes through getFlashlight. findAvailableFlashlight calls back into it once per mode, so
 * each probe builds a fresh instance whose constructor runs that mode's own support check. Null is
 * returned when no mode fits or the mode is not handled.
 */
package droid.pr.baselib.flash;

import android.content.Context;
import android.os.Build;

import droid.pr.baselib.LogUtil;
import droid.pr.baselib.util.AndroidVersion;

public final class FlashlightManager {

    /**
     * Probe order: HardwareServiceEx, VibratorService, HardwareService, the three file modes (HTC,
     * torch-flash, spotlight, flashlight), then AndroidTorch; the first supported instance is
     * returned. An exception from any constructor or support check ends the search, is logged, and
     * yields null even if later modes would have worked.
     */
    private static Flashlight findAvailableFlashlight(Context context) {
        Flashlight info;
        try {
            info = getFlashlight(context, LedMode.HardwareServiceEx);
            if (info != null && (info.isSupported())) {
                return info;
            }

            info = getFlashlight(context, LedMode.VibratorService);
            if (info != null && (info.isSupported())) {
                return info;
            }

            info = getFlashlight(context, LedMode.HardwareService);
            if (info != null && (info.isSupported())) {
                return info;
            }

            info = getFlashlight(context, LedMode.FileHTC);
            if (info != null && (info.isSupported())) {
                return info;
            }

            info = getFlashlight(context, LedMode.FileTorchFlashBrightness);
            if (info != null && (info.isSupported())) {
                return info;
            }

            info = getFlashlight(context, LedMode.FileSpotlightBrightness);
            if (info != null && (info.isSupported())) {
                return info;
            }

            info = getFlashlight(context, LedMode.FileFlashlightBrightness);
            if (info != null && (info.isSupported())) {
                return info;
            }

            info = getFlashlight(context, LedMode.AndroidTorch);
            if (info != null && (info.isSupported())) {
                return info;
            }
        } catch (Exception e) {
            LogUtil.logException("FlashlightManager", e);
        }

        return null;
    }

    /**
     * Returns null for any mode the switch doesn't handle, and for AndroidTorch when the SDK level
     * is below Eclair. TestMode recurses into the probe, which never asks for TestMode, so the
     * recursion stops after one level.
     */
    public static Flashlight getFlashlight(Context context, LedMode mode) {
        Flashlight info = null;

        switch (mode) {
            case TestMode:
                info = findAvailableFlashlight(context);
                break;
            case AndroidTorch:
                if (AndroidVersion.getSdkInt() >= Build.VERSION_CODES.ECLAIR) {
                    info = new CameraFlashlight(context);
                }
                break;
            case FileFlashlightBrightness:
                info = new FileFlashlight(context);
                break;
            case FileSpotlightBrightness:
                info = new FileSpotlight(context);
                break;
            case FileTorchFlashBrightness:
                info = new FileTorchFlashMode(context);
                break;
            case FileHTC:
                info = new FileHtcMode(context);
                break;
            case HardwareService:
                info = new HardwareServiceFlashlight(context);
                break;
            case VibratorService:
                info = new VibratorServiceFlashlight(context);
                break;
            case HardwareServiceEx:
                info = new HardwareServiceExFlashlight(context);
                break;
            default:
                break;
        }

        return info;
    }

    public static Flashlight getFlashlightByIndex(Context context, int modeIndex) {
        return getFlashlight(context, ModeIndex.fromIndex(modeIndex));
    }
}
