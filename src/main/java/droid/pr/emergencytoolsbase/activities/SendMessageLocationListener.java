/*
 * Forwards a location fix from LocationFinder to SendMessageTemplateActivity by setting its
 * location field and then its locationReceived flag, which the activity's wait task polls.
 */
package droid.pr.emergencytoolsbase.activities;

import android.location.Location;

import droid.pr.baselib.util.LocationFinder;

final class SendMessageLocationListener extends LocationFinder.LocationCallback {

    private SendMessageTemplateActivity activity;

    SendMessageLocationListener(SendMessageTemplateActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onLocation(final Location location) {
        activity.location = location;
        activity.locationReceived = true;
    }

}
