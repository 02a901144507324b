/*
 * Receives GPS updates for a LocationFinder and shares its timer, callback and location manager.
 * The first fix cancels the timeout, passes the location to the callback and unregisters both this
 * listener and the network one. Other provider events are ignored.
 */
package droid.pr.baselib.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class GpsListener implements LocationListener {

    GpsListener(LocationFinder owner) {
        this.owner = owner;
    }

    @Override
    public final void onLocationChanged(Location location) {
        // Cancelling first keeps the pending timeout task from also reporting a last-known
        // location.
        owner.timer.cancel();
        owner.callback.onLocation(location);
        owner.locationManager.removeUpdates(this);
        owner.locationManager.removeUpdates(owner.networkListener);
    }

    @Override
    public final void onProviderDisabled(String provider) {
        /* do nothing */
    }

    @Override
    public final void onProviderEnabled(String provider) {
        /* do nothing */
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
        /* do nothing */
    }

    private LocationFinder owner;
}
