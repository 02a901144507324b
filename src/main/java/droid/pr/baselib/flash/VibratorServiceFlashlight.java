/*
 * Drives the flash through the setFlashlightEnabled and getFlashlightEnabled methods of the
 * service object held in the system Vibrator's private mService field, reached by reflection. The
 * constructor resolves that object and both methods, then switches the light on, reads the state
 * back and switches it off. The value read while lit becomes the supported flag. toggle() asks the
 * service for the live state. release() switches the light off and clears the reflected
 * references.
 */
package droid.pr.baselib.flash;

import android.content.Context;
import android.os.Vibrator;

import droid.pr.baselib.LogUtil;
import droid.pr.emergencytoolsfree.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Interface To the Vibrator Service
 */
public final class VibratorServiceFlashlight implements Flashlight {

    private final String tag = getClass().getSimpleName();
    private Context context;
    private boolean supported = false;
    /**
     * Object taken from the Vibrator's mService field; null until the constructor reads it and
     * again after release().
     */
    private Object service = null;
    private Method setFlashlightMethod = null;
    private Method getFlashlightMethod = null;

    @SuppressWarnings("unchecked")
    public VibratorServiceFlashlight(Context context) {
        super();
        this.context = context;
        try {
            Vibrator vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
            // The field lookup uses the Vibrator's runtime class, and getDeclaredField searches
            // only that exact class, not its superclasses. A missing field or a null Vibrator goes
            // to the outer catch and leaves supported false.
            Class vibratorClass = Class.forName(vibrator.getClass().getName());
            Field vibratorServiceField = vibratorClass.getDeclaredField("mService");
            // setAccessible is needed to read a field that is not public; without it, get would
            // throw IllegalAccessException.
            vibratorServiceField.setAccessible(true);
            this.service = vibratorServiceField.get(vibrator);
            // Both methods are looked up on the field value's own class; a service without them
            // throws NoSuchMethodException and the mode stays unsupported.
            this.setFlashlightMethod = this.service.getClass().getMethod("setFlashlightEnabled", Boolean.TYPE);
            this.getFlashlightMethod = this.service.getClass().getMethod("getFlashlightEnabled");
            if (this.service != null && this.setFlashlightMethod != null && this.getFlashlightMethod != null) {
                try {
                    // The order on, read, off matters: supported is the state read while lit, so a
                    // service that accepts the set call but still reports off is rejected, and the
                    // light ends up off.
                    enable();
                    this.supported = isOn();
                    disable();
                } catch (Exception e) {
                    LogUtil.logException(this.tag, e);
                    this.supported = false;
                }
            } else {
                this.supported = false;
            }
        } catch (Exception e) {
            this.supported = false;
            LogUtil.logException(this.tag, e);
        }
    }

    /**
     * Reads the live state through the getter. Any failure, including a null result that cannot
     * unbox, is logged and reported as off.
     */
    private boolean isOn() {
        boolean result = false;
        try {
            result = (Boolean) this.getFlashlightMethod.invoke(this.service);
        } catch (Exception e) {
            LogUtil.logException(this.tag, e);
        }
        return result;
    }

    @Override
    public final void enable() throws Exception {
        this.setFlashlightMethod.invoke(this.service, true);
    }

    @Override
    public final void disable() throws Exception {
        this.setFlashlightMethod.invoke(this.service, false);
    }

    @Override
    public final boolean toggle() throws Exception {
        // Because isOn() turns errors into false, a failed read makes toggle() try to switch on
        // and return true.
        final boolean isLedCurrentlyOn = isOn();
        if (isLedCurrentlyOn) {
            disable();
            return false;
        }

        enable();
        return true;
    }

    @Override
    public final void release() {
        // A failure while switching off is only logged, so the references are still cleared;
        // enable or disable after this would fail on the null method.
        try {
            disable();
        } catch (Exception e) {
            LogUtil.logException(this.tag, e);
        }
        this.service = null;
        this.setFlashlightMethod = null;
        this.getFlashlightMethod = null;
    }

    @Override
    public final boolean isSupported() {
        return supported;
    }

    @Override
    public final LedMode getMode() {
        return LedMode.VibratorService;
    }

    @Override
    public final String getLabel() {
        return context.getString(R.string.mode_vs);
    }

    @Override
    public final String describe() {
        // Diagnostic text for the report: the label, the support flag and whether each method was
        // found; after release() both method lines show false.
        StringBuilder result = new StringBuilder();

        result
                .append("Mode : ")
                .append(getLabel())
                .append("\n")

                .append("****")
                .append("IsLedSupported : ")
                .append(supported)
                .append("\n")

                .append("****")
                .append("setFlashlightEnabled : ")
                .append(setFlashlightMethod != null)
                .append("\n")

                .append("****")
                .append("getFlashlightEnabled : ")
                .append(getFlashlightMethod != null)
                .append("\n")
        ;

        return result.toString();
    }
}
