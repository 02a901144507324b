/*
 * Modes FlashlightManager can build; TestMode means probe for the first supported one.
 */
package droid.pr.baselib.flash;

public enum LedMode {
    TestMode,
    AndroidTorch,
    FileFlashlightBrightness,
    FileSpotlightBrightness,
    FileTorchFlashBrightness,
    FileHTC,
    HardwareService,
    VibratorService,
    HardwareServiceEx,
}
