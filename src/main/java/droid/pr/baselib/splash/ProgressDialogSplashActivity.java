/*
 * Fixes the progress dialog text to the "please wait" string for every splash screen built on it.
 */
package droid.pr.baselib.splash;

import droid.pr.baselib.activities.ProgressDialogActivity;
import droid.pr.emergencytoolsfree.R;

/**
 * Splash screen activity that shows progress dialog
 * 
 */

public abstract class ProgressDialogSplashActivity extends ProgressDialogActivity {

  @Override
  protected final String getMessage() {
    return getString(R.string.please_wait);
  }

}
