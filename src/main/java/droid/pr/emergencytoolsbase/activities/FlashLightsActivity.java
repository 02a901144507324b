/*
 * A dashboard of flashlight modes: most buttons start separate activities, and two drive the LED
 * directly as a steady toggle or an SOS blink. Both LED handlers read the stored LED index, get a
 * controller from FlashlightManager and store the controller's own mode index. On a failure they
 * release everything and store -1. ledController, sosFlasher and the ledOn/sosOn flags are shared,
 * and stopAll is the single reset point, called at the start of each LED tap and on resume and
 * stop, so at most one LED use runs at a time. The options menu opens the preferences or sends an
 * LED report.
 */
package droid.pr.emergencytoolsbase.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;

import droid.pr.baselib.LogUtil;
import droid.pr.baselib.ad.AdRefresher;
import droid.pr.baselib.async.RepeatingTask;
import droid.pr.baselib.dialogs.BaseDialog;
import droid.pr.baselib.dialogs.ManagedDialogsActivity;
import droid.pr.baselib.dialogs.MessageDialog;
import droid.pr.baselib.flash.Flashlight;
import droid.pr.baselib.flash.FlashlightManager;
import droid.pr.baselib.flash.ModeIndex;
import droid.pr.baselib.flash.ReportGenerator;
import droid.pr.baselib.morse.MorseCode;
import droid.pr.baselib.util.Emulators;
import droid.pr.baselib.util.PackageChecks;
import droid.pr.emergencytoolsbase.EmergencyToolsApplication;
import droid.pr.emergencytoolsbase.preferences.EmergencyPreferences;
import droid.pr.emergencytoolsfree.R;

public class FlashLightsActivity extends ManagedDialogsActivity {

    /**
     * Tag used for every exception logged here.
     */
    final String logTag = this.getClass().getSimpleName();

    /**
     * Created only for versions that are not the full version; its id of 1 is what onDialogAction
     * checks.
     */
    private MessageDialog paidDialog = null;

    /**
     * Shared by both LED buttons and null whenever stopAll has run and nothing has been started
     * since.
     */
    Flashlight ledController = null;

    /**
     * patternIndex is the next step in sosPattern, and sosPattern is built on first use and reused
     * afterwards. The flags mirror the button images and are set only through the update*Button
     * methods.
     */
    RepeatingTask sosFlasher = null;
    int patternIndex = 0;
    long[] sosPattern;
    boolean sosOn, ledOn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flashlights_dashboard);
        Button imageButtonFlashlight = (Button) findViewById(R.id.image_button_flashlight);
        imageButtonFlashlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), FlashLightActivity.class);
                startActivity(intent);
            }
        });
        Button imageButtonSosFlashlight = (Button) findViewById(R.id.image_button_sos_flashlight);
        imageButtonSosFlashlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), SOSFlashLightActivity.class);
                startActivity(intent);
            }
        });
        Button imageButtonStopFlashlight = (Button) findViewById(R.id.image_button_stop_flashlight);
        imageButtonStopFlashlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), StopFlashLightActivity.class);
                startActivity(intent);
            }
        });
        Button imageButtonEmergencyFlashlight = (Button) findViewById(R.id.image_button_emergency_flashlight);
        imageButtonEmergencyFlashlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), EmergencyFlashLightActivity.class);
                startActivity(intent);
            }
        });

        Button imageButtonEmergency2Flashlight = (Button) findViewById(R.id.image_button_emergency2_flashlight);
        imageButtonEmergency2Flashlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), Emergency2FlashLightActivity.class);
                startActivity(intent);
            }
        });

        Button imageButtonPoliceFlashlight = (Button) findViewById(R.id.image_button_police_flashlight);
        imageButtonPoliceFlashlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), PoliceFlashLightActivity.class);
                startActivity(intent);
            }
        });

        Button imageButtonLedFlashlight = (Button) findViewById(R.id.image_button_led_flashlight);
        imageButtonLedFlashlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The flag is read before stopAll because stopAll clears ledOn; that makes a tap
                // while lit only switch the LED off.
                boolean prevLedOn = ledOn;
                stopAll();
                
                if (!prevLedOn) {
                    try {
                        // A negative index means no usable LED mode is stored, which leads to the
                        // not-supported toast below.
                        int index = EmergencyPreferences.getLedFlashlight(FlashLightsActivity.this);
                        if (index >= 0) {
                            if (ledController != null && ledController.getMode() != ModeIndex.fromIndex(index)) {
                                stopAll();
                            }
                            if (ledController == null) {
                                ledController = FlashlightManager.getFlashlightByIndex(FlashLightsActivity.this, index);
                            }
                            if (ledController != null && ledController.isSupported()) {
                                EmergencyPreferences.setLedFlashlight(FlashLightsActivity.this, ModeIndex.toIndex(ledController.getMode()));
                                // The result of toggle() picks the button image; on false the
                                // button shows off while the controller stays held until the next
                                // stopAll.
                                if (ledController.toggle()) {
                                    updateLedButton(true);
                                } else {
                                    updateLedButton(false);
                                }
                            } else {
                                // A null or unsupported controller is routed into the catch below,
                                // which stores -1 so that the next tap shows the not-supported
                                // toast instead of retrying.
                                throw new Exception("Led flashlight not supported");
                            }
                        } else {
                            Toast.makeText(FlashLightsActivity.this, getString(R.string.led_flashlight_not_supported), Toast.LENGTH_LONG).show();
                            stopAll();
                        }
                    } catch (Exception e) {
                        LogUtil.logException(logTag, e);
                        stopAll();
                        EmergencyPreferences.setLedFlashlight(FlashLightsActivity.this, -1);
                        Toast.makeText(FlashLightsActivity.this, getString(R.string.error) + " - " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        Button imageButtonSosLedFlashlight = (Button) findViewById(R.id.image_button_sos_led_flashlight);
        imageButtonSosLedFlashlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The same tap-to-toggle capture as the LED button, because stopAll also clears
                // sosOn.
                boolean prevSosOn = sosOn;
                stopAll();
                
                if (!prevSosOn) {
                    try {
                        int index = EmergencyPreferences.getLedFlashlight(FlashLightsActivity.this);
                        if (index >= 0) {
                            if (ledController != null && ledController.getMode() != ModeIndex.fromIndex(index)) {
                                stopAll();
                            }
                            if (ledController == null) {
                                ledController = FlashlightManager.getFlashlightByIndex(FlashLightsActivity.this, index);
                            }
                            if (ledController != null && ledController.isSupported()) {
                                EmergencyPreferences.setLedFlashlight(FlashLightsActivity.this, ModeIndex.toIndex(ledController.getMode()));
                                if (sosOn) {
                                    stopAll();
                                } else {
                                    if (sosPattern == null) {
                                    	sosPattern = MorseCode.toTimings("SOS");
                                    }
                                    // Each new run starts the pattern from its first step.
                                    patternIndex = 0;
                                    updateSosButton(true);
                                    // The task starts with an interval of 300. Each run then
                                    // switches the LED and sets the interval before the next run
                                    // to the timing of the step just performed.
                                    sosFlasher = new RepeatingTask(300, new Runnable() {
                                        @Override
                                        public final void run() {
                                            try {
                                                // stopAll releases the controller before stopping
                                                // the task, so a run that still fires after release
                                                // finds null and does nothing.
                                                if (ledController != null) {
                                                    // Wrapping makes the pattern repeat: with four
                                                    // timings, the steps go 0, 1, 2, 3 and then 0 again.
                                                    if (patternIndex >= sosPattern.length) {
                                                        patternIndex = 0;
                                                    }
                                                    // even steps switch the LED on, odd steps switch it off
                                                    if (patternIndex % 2 == 0) {
                                                        ledController.enable();
                                                    } else {
                                                        ledController.disable();
                                                    }
                                                    // The long timing is narrowed to int for
                                                    // setInterval.
                                                    sosFlasher.setInterval((int)sosPattern[patternIndex]);
                                                    patternIndex++;
                                                }
                                            } catch (Exception e) {
                                                LogUtil.logException(logTag, e);
                                                Toast.makeText(FlashLightsActivity.this, getString(R.string.error) + " - " + e.getMessage(), Toast.LENGTH_LONG).show();
                                                stopAll();
                                            }
                                        }
                                    });
                                    sosFlasher.start();
                                }
                            } else {
                                throw new Exception("Led flashlight not supported");
                            }
                        } else {
                            Toast.makeText(FlashLightsActivity.this, getString(R.string.led_flashlight_not_supported), Toast.LENGTH_LONG).show();
                            stopAll();
                        }
                    } catch (Exception e) {
                        LogUtil.logException(logTag, e);
                        stopAll();
                        EmergencyPreferences.setLedFlashlight(FlashLightsActivity.this, -1);
                        Toast.makeText(FlashLightsActivity.this, getString(R.string.error) + " - " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // The home action returns to the application's main intent, and the extra action opens the
        // preferences screen.
        ActionBar actionBar = (ActionBar)findViewById(R.id.flashlights_actionbar);
        actionBar.setTitle(R.string.flashlights);
        actionBar.setHomeAction(new ActionBar.IntentAction(this, EmergencyToolsApplication.newIntent(this), R.drawable.title_home));
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.addAction(new ActionBar.IntentAction(this, createPreferencesIntent(), R.drawable.title_settings));

        AdRefresher adView = (AdRefresher)findViewById(R.id.flashlights_adview);
        adView.refresh();

        Toast.makeText(this, getString(R.string.hint_tap_settings), Toast.LENGTH_SHORT).show();
    }
    
    @Override
    protected void onStop() {
        // Stopping here keeps the LED and the blinker from running while the dashboard is hidden.
        stopAll();
        super.onStop();
    }

    @Override
    public void onResume() {
    	super.onResume();
    	// On every return the LED is released and both buttons show off, so a mode changed in
    	// preferences is picked up on the next tap.
    	stopAll();
    }
        
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.flashlights_options_menu, menu);
	    return super.onCreateOptionsMenu(menu);
	}
	
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    case R.id.flashlight_options_menu_preferences:
	    	startActivity(createPreferencesIntent());
	        return true;
        case R.id.flashlight_options_menu_led_report:
            new ReportGenerator(this).sendReport();
            return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	
    @Override
    protected final void onInitialize() {
        // Not registered on the full version, so no paid-version dialog exists there.
        if (paidDialog == null && !PackageChecks.isFullVersion(this)) {          
            paidDialog = new MessageDialog(this, 1, getString(R.string.warning), getString(R.string.feature_available_on_paid_version), R.drawable.icon);
            registerDialog(paidDialog);
        }
    }

    @Override
    public final void onDialogAction(BaseDialog dialog, int buttonId) {
        // Only the paid-version dialog has id 1. Its action opens the store page with ACTION_VIEW
        // except on emulators, and any failure to start that is logged rather than thrown.
        if (dialog.getId() == 1 && !Emulators.isEmulator()) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=droid.pr.emergencytools")));
            } catch (Exception ex) {
                LogUtil.logException(logTag, ex);
            }
        }
    }

    private Intent createPreferencesIntent() {
        return new Intent(this, EmergencyToolsPreferencesActivity.class);
    }

    /**
     * Safe to call repeatedly: once both objects are null, a call only resets the two button
     * images and flags.
     */
    final void stopAll() {
        if (ledController != null) {
            ledController.release();
            ledController = null;
        }
        if (sosFlasher != null) {
            sosFlasher.stop();
            sosFlasher = null;
        }
        updateLedButton(false);
        updateSosButton(false);
    }

    /**
     * Storing sosOn here keeps the flag read by the SOS tap handler in step with the image.
     */
    private void updateSosButton(boolean on) {
        Button btn = (Button) findViewById(R.id.image_button_sos_led_flashlight);
        if (on) {
            btn.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources().getDrawable(R.drawable.sosledon), null, null);
        } else {
            btn.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources().getDrawable(R.drawable.sosledoff), null, null);
        }
        sosOn = on;
    }

    /**
     * Storing ledOn here keeps the flag read by the LED tap handler in step with the image.
     */
    final void updateLedButton(boolean on) {
        Button btn = (Button) findViewById(R.id.image_button_led_flashlight);
        if (on) {
            btn.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources().getDrawable(R.drawable.ledon), null, null);
        } else {
            btn.setCompoundDrawablesWithIntrinsicBounds(null, this.getResources().getDrawable(R.drawable.ledoff), null, null);
        }
        ledOn = on;
    }
}
