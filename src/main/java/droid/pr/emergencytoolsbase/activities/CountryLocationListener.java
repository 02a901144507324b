/*
 * Receives a location fix, stores it on the country list activity, then asks the activity to
 * reorder its countries, so the stored location must be set first.
 */
package droid.pr.emergencytoolsbase.activities;

import android.location.Location;

import droid.pr.baselib.util.LocationFinder;

final class CountryLocationListener extends LocationFinder.LocationCallback {

	private CountryListActivity activity;

	CountryLocationListener(CountryListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onLocation(Location location) {
		this.activity.currentLocation = location;

		this.activity.orderCountries();
	}
}
