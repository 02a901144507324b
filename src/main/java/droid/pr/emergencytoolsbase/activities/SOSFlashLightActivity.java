/*
 * Flashes the full-screen background in the Morse timing of "SOS", alternating a chosen colour
 * with black while the screen is kept on. onCreate sets up the layout, the timing array and the
 * background view. Each onResume reads the brightness and colour preferences, applies the
 * brightness to the window, and replaces any running RepeatingTask with a new one whose Runnable
 * steps through the timings. onStop stops that task and drops it. The step index is a field, so a
 * restarted screen continues the sequence where it left off rather than from the start.
 */
package droid.pr.emergencytoolsbase.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.LinearLayout;

import droid.pr.baselib.LogUtil;
import droid.pr.baselib.async.RepeatingTask;
import droid.pr.baselib.morse.MorseCode;
import droid.pr.emergencytoolsbase.preferences.EmergencyPreferences;
import droid.pr.emergencytoolsfree.R;

public class SOSFlashLightActivity extends Activity {

    /**
     * Index into pattern of the next timing. Even values show the colour and odd values show
     * black, and it wraps to 0 once it reaches pattern.length.
     */
    int step = 0;
    /**
     * Durations read in turn by the timer: each element is cast to int and handed to setInterval
     * when its step is shown.
     */
    long pattern[];
    RepeatingTask flashTimer;
    LinearLayout background;
    /**
     * Lit colour, set in onResume from the sos_flashlight_color preference.
     */
    int color = Color.WHITE;
    /**
     * Screen brightness in percent. It is kept between reads, so an unparsable preference leaves
     * the last good value (50 at first).
     */
    private int brightness = 50;
    private final String tag = getClass().getSimpleName();

    @Override
    public void onCreate( final Bundle savedInstanceState ) {
            super.onCreate( savedInstanceState );
            try {
                    setContentView( R.layout.single_layout );
                    pattern = MorseCode.toTimings( "SOS" );

                    getWindow()
                                    .addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

                    background = (LinearLayout) this
                                    .findViewById( R.id.single_layout_background );

            } catch ( final Exception e ) {
                    LogUtil.logException( tag, e );
            }
    }

    @Override
    protected void onStop() {
        // Stopping and nulling the task here pairs with onResume, which always builds a fresh one,
        // so no flashing runs while the screen is not visible.
        if ( flashTimer != null ) {
            flashTimer.stop();
            flashTimer = null;
        }
        super.onStop();
    }

    @Override
    public void onResume() {
            super.onResume();

            SharedPreferences prefs = EmergencyPreferences.getPreferences( this );
            // A missing key is written with the default "50" and brightness keeps its current
            // value. The value is stored as a string, so it is parsed rather than read as an int.
            if ( !prefs.contains( "flashlight_screen_brightness" ) ) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(
                                    "flashlight_screen_brightness",
                                    Integer.toString( 50 ) );
                    editor.commit();
            } else {
                    // get prefs
                    try {
                            // A parse failure is swallowed, leaving brightness unchanged.
                            brightness = Integer.parseInt( prefs.getString(
                                            "flashlight_screen_brightness",
                                            Integer.toString( 50 ) ) );
                    } catch ( Exception ex ) {
                    }
            }

            // Clamps to 10..100 so the window brightness below lands in 0.1..1.0; for example a
            // stored "5" becomes 10 and "250" becomes 100.
            if ( brightness < 10 ) {
                    brightness = 10;
            } else if ( brightness > 100 ) {
                    brightness = 100;
            }

            prefs = EmergencyPreferences.getPreferences( this );
            int colorIndex = 1;
            if ( !prefs.contains( "sos_flashlight_color" ) ) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(
                                    "sos_flashlight_color",
                                    Integer.toString( 1 ) );
                    editor.commit();
            } else {
                    // get prefs
                    try {
                            colorIndex = Integer.parseInt( prefs.getString(
                                            "sos_flashlight_color",
                                            Integer.toString( 1 ) ) );
                    } catch ( Exception ex ) {
                    }
            }
            // Index 1 and any unknown index, such as 0 or 9, give white because default shares the
            // case 1 branch. Indexes 2 to 7 pick red, gray, yellow, green, blue and cyan.
            switch ( colorIndex ) {
            default:
            case 1:
                    color = Color.WHITE;
                    break;
            case 2:
                    color = Color.RED;
                    break;
            case 3:
                    color = Color.GRAY;
                    break;
            case 4:
                    color = Color.YELLOW;
                    break;
            case 5:
                    color = Color.GREEN;
                    break;
            case 6:
                    color = Color.BLUE;
                    break;
            case 7:
                    color = Color.CYAN;
                    break;
            }

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Converts percent to the 0..1 fraction the window expects; 50 gives 0.5.
            lp.screenBrightness = ( brightness / 100f );
            getWindow().setAttributes( lp );

            // Stopping an existing task first keeps two timers from driving the same background.
            if ( flashTimer != null ) {
                    flashTimer.stop();
            }
            // Starts with a 300 ms interval; from the first tick on, the interval comes from the
            // pattern.
            flashTimer = new RepeatingTask( 300 ,
                            new Runnable() {
                                    @Override
                                    public final void run() {
                                            // Wrapping here, before indexing, repeats the SOS
                                            // sequence endlessly.
                                            if ( step >= pattern.length ) {
                                                    step = 0;
                                            }
                                            if ( ( step % 2 ) == 0 ) {
                                                    background.setBackgroundColor( color );
                                                    background.invalidate();
                                            } else {
                                                    background.setBackgroundColor( Color.BLACK );
                                                    background.invalidate();
                                            }
                                            // The interval is taken from the element of the step
                                            // just displayed, so each lit or dark phase is paired
                                            // with its own timing.
                                            flashTimer.setInterval( (int) pattern[step] );
                                            step++;
                                    }
                            } );
            flashTimer.start();
    }

    @Override
    public boolean onCreateOptionsMenu( final Menu menu ) {
            getMenuInflater().inflate( R.menu.flashlight_options_menu, menu );

            return ( super.onCreateOptionsMenu( menu ) );
    }

    @Override
    public boolean onOptionsItemSelected( final MenuItem item ) {
            switch ( item.getItemId() ) {

            case R.id.flashlight_options_menu_preferences:
                    // When the preferences screen closes, onResume runs again and applies the new
                    // brightness and colour.
                    startActivity( new Intent( this ,
                                    EmergencyToolsPreferencesActivity.class ) );
                    return true;

            default:
                    return super.onOptionsItemSelected( item );
            }

    }

}
