/*
 * A settings screen loaded from the preferences XML that checks the LED flashlight choice itself
 * instead of letting the framework store it. On a change to that list, it releases any held
 * controller and asks FlashlightManager for one at the chosen index. If the controller is
 * supported, it writes the controller's own mode index into both the list and
 * EmergencyPreferences; otherwise it stores -1 and may show the registered error dialog. onResume
 * refreshes the country row from the stored country.
 */
package droid.pr.emergencytoolsbase.activities;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;

import droid.pr.baselib.dialogs.BaseDialog;
import droid.pr.baselib.dialogs.ManagedDialogsPreferenceActivity;
import droid.pr.baselib.dialogs.MessageDialog;
import droid.pr.baselib.flash.Flashlight;
import droid.pr.baselib.flash.FlashlightManager;
import droid.pr.baselib.flash.ModeIndex;
import droid.pr.baselib.util.Strings;
import droid.pr.emergencytoolsbase.preferences.CountryPreference;
import droid.pr.emergencytoolsbase.preferences.EmergencyPreferences;
import droid.pr.emergencytoolsfree.R;

public class EmergencyToolsPreferencesActivity extends ManagedDialogsPreferenceActivity
	implements Preference.OnPreferenceChangeListener {

	/**
	 * Created once in onInitialize and registered with the dialog manager; onPreferenceChange
	 * shows it only when it is non-null.
	 */
	private MessageDialog errorDialog = null;
	
	private ListPreference ledFlashlightPreference;
	
	/**
	 * Held from a successful check until the next change to the LED list or onStop releases it.
	 */
	private Flashlight ledController = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		
		ledFlashlightPreference = (ListPreference)getPreferenceScreen().findPreference("led_flashlight");
		ledFlashlightPreference.setOnPreferenceChangeListener(this);
	}

	@Override
	protected void onStop() {
		releaseLed();
		super.onStop();
	}

	/**
	 * Nulling after release means a second call, for example onStop after a change, does nothing.
	 */
	private void releaseLed() {
		if (ledController != null) {
			ledController.release();
			ledController = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
    	// The instanceof test also covers a missing row, since null is not an instance of
    	// anything.
    	Preference pref = findPreference("country");
    	if (pref instanceof CountryPreference) {
    		((CountryPreference)pref).showCountry(EmergencyPreferences.getCountry(this));
    	}
	}	
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Only the LED list is intercepted; every other preference returns true so the framework
		// persists its new value.
		if (ledFlashlightPreference == preference) {
			boolean error = false;
			String value = (String)newValue;
			releaseLed();
			if (!Strings.isNullOrEmpty(value)) {
				int index = Integer.parseInt(value);
				// a negative index turns the LED flashlight off without an error
				if (index >= 0) {
					ledController = FlashlightManager.getFlashlightByIndex(this, index);
					if (ledController != null && ledController.isSupported()) {
						// The stored value comes from the controller's reported mode, not from
						// newValue, and returning false keeps the framework from overwriting it.
						ledFlashlightPreference.setValue(String.valueOf(ModeIndex.toIndex(ledController.getMode())));
						EmergencyPreferences.setLedFlashlight(this, ModeIndex.toIndex(ledController.getMode()));
						return false;
					}
					else {
						error = true;
					}
				}
			}
			else {
				error = true;
			}
			// An empty value, or a non-negative index without a supported controller, sets error.
			// A negative index reaches the reset silently.
			if (error) {
				if (errorDialog != null) errorDialog.show();
			}
			ledFlashlightPreference.setValue("-1");
			EmergencyPreferences.setLedFlashlight(this, -1);
			return false;
		}
	    return true;
	}

    @Override
    protected final void onInitialize() {
        // The guard keeps a repeated initialize from registering a second dialog with id 1.
        if (errorDialog == null) {
            errorDialog = new MessageDialog(this, 1, getString(R.string.error), getString(R.string.led_flashlight_mode_not_supported), R.drawable.icon);
            registerDialog(errorDialog);
        }
    }

    /**
     * The dialog only informs, so button presses need no handling.
     */
    @Override
    public final void onDialogAction(BaseDialog dialog, int buttonId) {}
}
