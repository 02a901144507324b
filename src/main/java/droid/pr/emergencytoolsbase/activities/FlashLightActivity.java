/*
 * Shows a full-screen coloured light and keeps the screen on. Each resume reads a brightness
 * percentage and a colour code, both stored as strings in EmergencyPreferences, and writes the
 * defaults "50" and "1" when a key is missing. Brightness is clamped to 10..100 and applied as the
 * window brightness fraction, and the colour code picks the layout's background. The menu opens
 * the preferences screen, and returning from it runs onResume again, so the changes take effect.
 */
package droid.pr.emergencytoolsbase.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.LinearLayout;

import droid.pr.emergencytoolsbase.preferences.EmergencyPreferences;
import droid.pr.emergencytoolsfree.R;

public class FlashLightActivity extends Activity {

    /**
     * A percentage kept in the field across resumes, so an unparsable stored value reuses the
     * previous one, which starts at 50.
     */
    private int screenBrightness = 50;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_layout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);     	
    }

    @Override
    public void onResume() {
    	super.onResume();
        SharedPreferences prefs = EmergencyPreferences.getPreferences(this);
        // When the key is missing, the default is stored and the field keeps its current value
        // instead of being parsed.
        if (!prefs.contains("flashlight_screen_brightness")) {
    		SharedPreferences.Editor e = prefs.edit();
    		e.putString("flashlight_screen_brightness", Integer.toString(50));
    		e.commit();
    	} else {
    		try {
    			screenBrightness = Integer.parseInt(prefs.getString("flashlight_screen_brightness", Integer.toString(50)));
    		} catch (Exception e) {
                // ignore
            }
    	}
        // Clamping example: a stored "5" becomes 10 and "150" becomes 100, so the screen never
        // goes fully dark.
        if (screenBrightness < 10) screenBrightness = 10;
        else if (screenBrightness > 100) screenBrightness = 100;
        // read preferences
        int flashLightColor = 1;
        prefs = EmergencyPreferences.getPreferences(this);
        if (!prefs.contains("flashlight_color")) {
    		SharedPreferences.Editor e = prefs.edit();
    		e.putString("flashlight_color", Integer.toString(flashLightColor));
    		e.commit();
    	} else {
            try {
                // A parse failure leaves the code at 1, which means a white background.
                flashLightColor = Integer.parseInt(prefs.getString("flashlight_color", Integer.toString(flashLightColor)));
            } catch (Exception e) {
                // ignore
            }
    	}
    	LinearLayout layout = (LinearLayout)findViewById(R.id.single_layout_background);
    	if (layout != null) {
    		switch (flashLightColor) {
    		case 2:
    			layout.setBackgroundColor(Color.RED);
    			break;
    		case 3:
    			layout.setBackgroundColor(Color.GRAY);
    			break;
    		case 4:
    			layout.setBackgroundColor(Color.YELLOW);
    			break;
    		case 5:
    			layout.setBackgroundColor(Color.GREEN);
    			break;
    		case 6:
    			layout.setBackgroundColor(Color.BLUE);
    			break;
    		case 7:
    			layout.setBackgroundColor(Color.CYAN);
    			break;
    		default:
    			layout.setBackgroundColor(Color.WHITE);
    			break;
    		}
    	}
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        // The conversion divides by 100, so 50 gives 0.5f and the floor of 10 gives 0.1f.
        wmlp.screenBrightness = screenBrightness / 100.0f;
        getWindow().setAttributes(wmlp);        
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.flashlight_options_menu, menu);
	    return super.onCreateOptionsMenu(menu);
	}
	
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    case R.id.flashlight_options_menu_preferences:
	    	Intent intent = new Intent(this, EmergencyToolsPreferencesActivity.class);
	    	startActivity(intent);
	        return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}		
	
}
