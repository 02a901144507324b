/*
 * Drives the flash by reflection through the hidden hardware service, using its
 * setFlashlightEnabled and getFlashlightEnabled methods. The constructor resolves both methods,
 * switches the light on, reads the state back, then switches it off. The value read while lit
 * becomes the supported flag. toggle() asks the service for the live state instead of keeping its
 * own flag. release() switches the light off and clears the reflected references, so the object
 * cannot switch the light after that.
 */
package droid.pr.baselib.flash;

import android.content.Context;
import android.os.IBinder;

import droid.pr.baselib.LogUtil;
import droid.pr.emergencytoolsfree.R;

import java.lang.reflect.Method;

public final class HardwareServiceFlashlight implements Flashlight {

    private final String tag = getClass().getSimpleName();
    private Context context;
    private boolean supported = false;
    /**
     * Proxy from IHardwareService.Stub.asInterface, wrapping the binder that
     * ServiceManager.getService returns for the name "hardware".
     */
    private Object service = null;
    private Method setFlashlightMethod = null;
    private Method getFlashlightMethod = null;

    @SuppressWarnings("unchecked")
    public HardwareServiceFlashlight(Context context) {
        super();
        this.context = context;
        try {
            Class serviceManagerClass = Class.forName("android.os.ServiceManager");
            Method getServiceMethod = serviceManagerClass.getMethod("getService", String.class);
            // ServiceManager and the stub class are hidden, so they are reached by name; any
            // lookup failure goes to the outer catch and leaves supported false.
            Object hardwareService = getServiceMethod.invoke(null, "hardware");
            Class iHardwareServiceStubClass = Class.forName("android.os.IHardwareService$Stub");
            Method asInterfaceMethod = iHardwareServiceStubClass.getMethod("asInterface", IBinder.class);
            this.service = asInterfaceMethod.invoke(null, (IBinder) hardwareService);
            this.setFlashlightMethod = this.service.getClass().getMethod("setFlashlightEnabled", Boolean.TYPE);
            this.getFlashlightMethod = this.service.getClass().getMethod("getFlashlightEnabled");
            if (this.service != null && this.setFlashlightMethod != null && this.getFlashlightMethod != null) {
                try {
                    // The order on, read, off matters: supported is the state read while lit, so a
                    // service that accepts the set call but still reports off is rejected, and the
                    // light is left off afterwards.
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
     * unbox to boolean, is logged and reported as off.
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
        return LedMode.HardwareService;
    }

    @Override
    public final String getLabel() {
        return context.getString(R.string.mode_hs);
    }

    /**
     * Diagnostic text for the report: the label, the support flag and whether each of the two
     * methods was found; after release() both method lines show false.
     */
    @Override
    public final String describe() {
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
