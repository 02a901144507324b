/*
 * Assembles a plain-text diagnostic report about the app, the device build, internal storage and
 * every flashlight mode, then hands it to MailUtil to send by email. sendReport calls
 * sendReportTo, which gathers three sections in order: app and build info, LED probe results, then
 * custom key/value pairs. It wraps them with headings and localized subject, body and title
 * strings. Building each flashlight for the LED section runs its constructor's support check,
 * which may switch the light on and off; each instance is released after it is described. Failures
 * while building or sending are caught and printed, so sendReport never throws.
 */
package droid.pr.baselib.flash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.StatFs;

import droid.pr.baselib.LogUtil;
import droid.pr.baselib.util.MailUtil;
import droid.pr.baselib.util.Strings;
import droid.pr.emergencytoolsfree.R;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

public final class ReportGenerator {

    private Context context;
    /**
     * Extra key/value pairs for the custom section, printed one "key = value" per line; a HashMap
     * gives the lines no fixed order.
     */
    private HashMap<String, String> customInfo = new HashMap<String, String>();
    private String filePath;
    /**
     * Package and build fields are filled by getAppInfo just before they are printed; any left
     * unset print as "null".
     */
    private String versionName;
    private String packageName;
    private String phoneModel;
    private String androidVersion;
    private String board;
    private String brand;
    private String device;
    private String display;
    private String fingerprint;
    private String host;
    private String buildId;
    private String buildModel;
    private String product;
    private String tags;
    private long time;
    private String type;
    private String user;

    public ReportGenerator(Context context) {
        super();
        this.context = context;
    }

    /**
     * Builds one line per entry by string concatenation; an empty map yields an empty string and a
     * null value prints as "null".
     */
    private String getCustomInfo() {
        String result = "";
        String CRLF = "\n";

        for (String currentKey : this.customInfo.keySet()) {
            String currentVal = this.customInfo.get(currentKey);
            result += currentKey + " = " + currentVal + CRLF;
        }

        return result;
    }

    /**
     * Copies package info and Build constants into the fields, then measures internal storage with
     * StatFs. The Build assignments share the try block with getPackageInfo, so if that lookup
     * throws none of them are set and all print as "null".
     */
    private String getAppInfo() {
        StringBuilder result = new StringBuilder();
        String CRLF = "\n";

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            this.versionName = packageInfo.versionName;
            this.packageName = packageInfo.packageName;
            this.phoneModel = android.os.Build.MODEL;
            this.androidVersion = android.os.Build.VERSION.RELEASE;
            this.board = android.os.Build.BOARD;
            this.brand = android.os.Build.BRAND;
            this.device = android.os.Build.DEVICE;
            this.display = android.os.Build.DISPLAY;
            this.fingerprint = android.os.Build.FINGERPRINT;
            this.host = android.os.Build.HOST;
            this.buildId = android.os.Build.ID;
            this.buildModel = android.os.Build.MODEL;
            this.product = android.os.Build.PRODUCT;
            this.tags = android.os.Build.TAGS;
            this.time = android.os.Build.TIME;
            this.type = android.os.Build.TYPE;
            this.user = android.os.Build.USER;
        } catch (Exception e) {
            e.printStackTrace();
        }

        long internalTotal;
        long internalAvailable;

        File internalPath = Environment.getDataDirectory();
        StatFs internalStat = new StatFs(internalPath.getPath());
        long internalBlockSize = internalStat.getBlockSize();
        long internalBlockCount = internalStat.getBlockCount();

        // Block size is widened to long before multiplying, so the product cannot overflow int;
        // e.g. 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000 bytes.
        internalTotal = internalBlockSize * internalBlockCount;

        internalPath = Environment.getDataDirectory();
        internalStat = new StatFs(internalPath.getPath());
        internalBlockSize = internalStat.getBlockSize();
        // Available bytes use the same block size times the blocks free for applications; e.g.
        // 250,000 free 4096-byte blocks give 1,024,000,000.
        long availableBlocks = internalStat.getAvailableBlocks();
        internalAvailable = availableBlocks * internalBlockSize;

        result
                .append("Version : ").append(this.versionName).append(CRLF)
                .append("Package : ").append(this.packageName).append(CRLF)
                .append("FilePath : ").append(this.filePath).append(CRLF)
                .append("Phone Model: ").append(this.phoneModel).append(CRLF)
                .append("Android Version : ").append(this.androidVersion).append(CRLF)
                .append("Board : ").append(this.board).append(CRLF)
                .append("Brand : ").append(this.brand).append(CRLF)
                .append("Device : ").append(this.device).append(CRLF)
                .append("Display : ").append(this.display).append(CRLF)
                .append("Finger Print : ").append(this.fingerprint).append(CRLF)
                .append("Host : ").append(this.host).append(CRLF)
                .append("ID : ").append(this.buildId).append(CRLF)
                .append("Model : ").append(this.buildModel).append(CRLF)
                .append("Product : ").append(this.product).append(CRLF)
                .append("Tags : ").append(this.tags).append(CRLF)
                .append("Time : ").append(this.time).append(CRLF)
                .append("Type : ").append(this.type).append(CRLF)
                .append("User : ").append(this.user).append(CRLF)
                .append("Total Internal memory : ").append(internalTotal).append(CRLF)
                .append("Available Internal memory : ").append(internalAvailable).append(CRLF)
        ;

        return result.toString();
    }

    /**
     * Describes seven modes in a fixed order, with HardwareServiceEx not among them and the order
     * differing from the TestMode probe. It then appends the label of the best mode that probe
     * finds. Each instance is released right after it is described, and its variable is nulled. So
     * the finally only releases an instance left over when describe() threw.
     */
    private String getLedInfo() {
        String CRLF = "\n";

        Flashlight flashlightInfo = null;
        StringBuilder info = new StringBuilder();

        try {
            flashlightInfo = FlashlightManager.getFlashlight(this.context, LedMode.VibratorService);
            if (flashlightInfo != null) {
                info.append(flashlightInfo.describe())
                        .append(CRLF)
                ;
                flashlightInfo.release();
                flashlightInfo = null;
            }

            flashlightInfo = FlashlightManager.getFlashlight(this.context, LedMode.HardwareService);
            if (flashlightInfo != null) {
                info.append(flashlightInfo.describe())
                        .append(CRLF)
                ;
                flashlightInfo.release();
                flashlightInfo = null;
            }

            flashlightInfo = FlashlightManager.getFlashlight(this.context, LedMode.FileHTC);
            if (flashlightInfo != null) {
                info.append(flashlightInfo.describe())
                        .append(CRLF)
                ;
                flashlightInfo.release();
                flashlightInfo = null;
            }

            flashlightInfo = FlashlightManager.getFlashlight(this.context, LedMode.FileTorchFlashBrightness);
            if (flashlightInfo != null) {
                info.append(flashlightInfo.describe())
                        .append(CRLF)
                ;
                flashlightInfo.release();
                flashlightInfo = null;
            }

            flashlightInfo = FlashlightManager.getFlashlight(this.context, LedMode.FileSpotlightBrightness);
            if (flashlightInfo != null) {
                info.append(flashlightInfo.describe())
                        .append(CRLF)
                ;
                flashlightInfo.release();
                flashlightInfo = null;
            }

            flashlightInfo = FlashlightManager.getFlashlight(this.context, LedMode.FileFlashlightBrightness);
            if (flashlightInfo != null) {
                info.append(flashlightInfo.describe())
                        .append(CRLF)
                ;
                flashlightInfo.release();
                flashlightInfo = null;
            }

            flashlightInfo = FlashlightManager.getFlashlight(this.context, LedMode.AndroidTorch);
            if (flashlightInfo != null) {
                info.append(flashlightInfo.describe())
                        .append(CRLF)
                ;
                flashlightInfo.release();
                flashlightInfo = null;
            }
        } catch (Exception e) {
            LogUtil.logException("FlashlightManager", e);
        } finally {
            if (flashlightInfo != null) {
                flashlightInfo.release();
            }
        }

        // The label follows only when the probe found a supported mode; otherwise the line stays
        // "Best Mode : " with nothing after it.
        info
                .append(CRLF)
                .append("Best Mode : ")
        ;

        // This try has no catch: an exception from getLabel propagates to sendReportTo after the
        // finally has released the instance.
        try {
            flashlightInfo = FlashlightManager.getFlashlight(this.context, LedMode.TestMode);
            if (flashlightInfo != null && flashlightInfo.isSupported()) {
                info
                        .append(flashlightInfo.getLabel().toString())
                ;
            }
        } finally {
            if (flashlightInfo != null) {
                flashlightInfo.release();
                flashlightInfo = null;
            }
        }

        info
                .append(CRLF)
                .append(CRLF)
        ;

        return info.toString();
    }

    /**
     * Report layout: timestamp, app section, LED section, custom section, end marker. The
     * recipient is the given address when it is non-empty, otherwise the R.string.email resource.
     * Every exception is caught and printed, so a failure anywhere means no mail is sent and the
     * caller sees no error.
     */
    private void sendReportTo(String email) {
        try {
            Date now = new Date();
            String CRLF = "\n";

            String appInfo = this.getAppInfo();
            String ledInfo = this.getLedInfo();
            String customInfo = this.getCustomInfo();

            StringBuilder result = new StringBuilder();

            result
                    .append("Error Report collected on : ").append(now.toString())
                    .append(CRLF).append(CRLF)
                    .append("Informations :").append(CRLF)
                    .append("==============").append(CRLF)
                    .append(CRLF)
                    .append(appInfo)

                    .append("Flashlight LED Informations :").append(CRLF)
                    .append("==============").append(CRLF)
                    .append(CRLF)
                    .append(ledInfo)

                    .append("Custom Informations :").append(CRLF)
                    .append("=====================").append(CRLF)
                    .append(customInfo)
                    .append(CRLF)
                    .append(CRLF)
                    .append("****  End of current Report ***")
            ;

            String subject = this.context.getString(R.string.flashlight_led_report_mail_subject);
            // Body is the localized intro, a blank line, the report text, then another blank line.
            String body = context.getString(R.string.flashlight_led_report_mail_body) + "\n\n" + result.toString() + "\n\n";

            String title = this.context.getString(R.string.flashlight_led_report_mail_title);
            if (!Strings.isNullOrEmpty(email)) {
                MailUtil.send(this.context, title, subject, body, email);
            } else {
                MailUtil.send(this.context, title, subject, body,
                        this.context.getString(R.string.email));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the destination from the R.string.email resource and builds and sends the whole report
     * synchronously on the calling thread, including every flashlight probe.
     */
    public final void sendReport() {
        if (context != null) {
            this.sendReportTo(context.getString(R.string.email));
        } else {
            this.sendReportTo(null);
        }
    }
}
