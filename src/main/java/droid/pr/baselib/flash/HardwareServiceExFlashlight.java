/*
 * Drives the flash by reflection through the hidden hardware service, calling its four-argument
 * setFlashLightEx with a Binder token. The constructor resolves the service and method, then
 * switches the light on and off once, and marks the mode supported only if both calls return
 * without throwing. Because no getter is looked up, the on state is kept in a local flag that
 * toggle() reads. release() switches the light off and drops the reflected references, after which
 * enable and disable can no longer reach the service.
 */
package droid.pr.baselib.flash;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;

import droid.pr.baselib.LogUtil;
import droid.pr.emergencytoolsfree.R;

import java.lang.reflect.Method;

public final class HardwareServiceExFlashlight implements Flashlight {

    private final String tag = getClass().getSimpleName();
    private Context context;
    private boolean supported = false;
    /**
     * Proxy returned by IHardwareService.Stub.asInterface; it is null before the constructor
     * resolves it and again after release().
     */
    private Object service = null;
    private Method setFlashlightMethod = null;
    /**
     * The one token passed on every setFlashLightEx call, so enable and disable always pass the
     * same instance.
     */
    private Binder binderToken = null;
    /**
     * Last state this object requested, not a value read back from the service; toggle() decides
     * from it alone.
     */
    private boolean on = false;

    @SuppressWarnings("unchecked")
    public HardwareServiceExFlashlight(Context context) {
        super();
        this.context = context;
        try {
            Class serviceManagerClass = Class.forName("android.os.ServiceManager");
            Method getServiceMethod = serviceManagerClass.getMethod("getService", String.class);
            Object hardwareService = getServiceMethod.invoke(null, "hardware");
            Class iHardwareServiceStubClass = Class.forName("android.os.IHardwareService$Stub");
            Method asInterfaceMethod = iHardwareServiceStubClass.getMethod("asInterface", IBinder.class);
            this.service = asInterfaceMethod.invoke(null, (IBinder) hardwareService);
            // If the service has no setFlashLightEx with this exact signature, getMethod throws
            // and the outer catch leaves supported false.
            this.setFlashlightMethod = this.service.getClass().getMethod("setFlashLightEx", int.class, int.class, int.class, IBinder.class);
            this.binderToken = new android.os.Binder();
            if (this.service != null && this.setFlashlightMethod != null) {
                try {
                    // Support here means only that both reflective calls returned without
                    // throwing, since there is no getter to confirm the light actually came on.
                    enable();
                    disable();
                    this.supported = true;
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

    @Override
    public final void enable() throws Exception {
        this.on = true;
        // enable passes 1 and disable passes 0 as the first int, with the other two ints zero and
        // the shared token last.
        this.setFlashlightMethod.invoke(this.service, 1, 0, 0, this.binderToken);
    }

    @Override
    public final void disable() throws Exception {
        this.on = false;
        this.setFlashlightMethod.invoke(this.service, 0, 0, 0, this.binderToken);
    }

    @Override
    public final boolean toggle() throws Exception {
        // Example: after enable() the flag is true, so toggle() calls disable() and returns false;
        // a second toggle() then calls enable() and returns true.
        if (this.on) {
            disable();
            return false;
        }
        enable();
        return true;
    }

    @Override
    public final void release() {
        // A failure while switching off is only logged, so release still clears the references;
        // calling enable or disable afterwards would fail on the cleared method.
        try {
            disable();
        } catch (Exception e) {
            LogUtil.logException(this.tag, e);
        }
        this.service = null;
        this.setFlashlightMethod = null;
        this.binderToken = null;
    }

    @Override
    public final boolean isSupported() {
        return supported;
    }

    @Override
    public final LedMode getMode() {
        return LedMode.HardwareServiceEx;
    }

    @Override
    public final String getLabel() {
        return context.getString(R.string.mode_hs_ex);
    }

    @Override
    public final String describe() {
        // Diagnostic text for the report: the label, the support flag, and whether the set method
        // was found, each on its own line.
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
        ;

        return result.toString();
    }
}
