/*
 * Lists every country sorted by name and lifts the country at the current location to the top.
 * onCreate starts LoadCountriesTask, which queries the country DAO in the background. Its onResult
 * installs the adapter and then asks LocationFinder for a location through a
 * CountryLocationListener. orderCountries reverse-geocodes that location off the UI thread and
 * then reorders the shared countries list on the UI thread. Location updates are cancelled in
 * onStop and loading is cancelled in onDestroy. The location is requested only from onResult, so
 * after onStop this instance gets no further reordering.
 */
package droid.pr.emergencytoolsbase.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.markupartist.android.widget.ActionBar;

import droid.pr.baselib.LogUtil;
import droid.pr.baselib.ad.AdRefresher;
import droid.pr.baselib.async.ProgressTask;
import droid.pr.baselib.db.dialogs.ManagedDialogsOrmLiteActivity;
import droid.pr.baselib.dialogs.BaseDialog;
import droid.pr.baselib.util.LocationFinder;
import droid.pr.baselib.util.ReverseGeocoder;
import droid.pr.emergencytoolsbase.EmergencyToolsApplication;
import droid.pr.emergencytoolsbase.adapters.CountryListAdapter;
import droid.pr.emergencytoolsbase.db.DatabaseHelper;
import droid.pr.emergencytoolsbase.entities.Country;
import droid.pr.emergencytoolsfree.R;

import java.sql.SQLException;
import java.util.List;

/**
 * Lists all countries by name. Once the countries are loaded, the current location is looked up
 * and the country found there is moved to the top. Tapping a country opens CountryDetailActivity.
 */
public class CountryListActivity extends ManagedDialogsOrmLiteActivity<DatabaseHelper> {

    private final String tag = getClass().getSimpleName();

    /**
     * Null until LoadCountriesTask.onResult runs, and orderCountries replaces it with a new
     * adapter after moving a country.
     */
    CountryListAdapter adapter = null;

    ListView listView = null;
    /**
     * Shared by the adapter, the click handler and orderCountries, which changes it in place on
     * the UI thread.
     */
    private List<Country> countries = null;
    private LoadCountriesTask loadTask = null;

    /**
     * One finder per activity: requestLocation is called after loading, and cancelUpdates is
     * called in onStop.
     */
    private LocationFinder locationFinder = new LocationFinder();

    /**
     * Set by CountryLocationListener before it calls orderCountries.
     */
    Location currentLocation = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);
        setDefaultKeyMode(Activity.DEFAULT_KEYS_SEARCH_LOCAL);
        listView = getListView();

        listView.setTextFilterEnabled(true);
        listView.setFastScrollEnabled(true);
        listView.setHorizontalFadingEdgeEnabled(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    // getItemAtPosition asks the adapter, so a tap on a filtered or reordered list
                    // still opens the country that was tapped.
                    Country country = (Country) listView.getItemAtPosition(position);
                    if (country == null) {
                        return;
                    }

                    final Intent intent = new Intent(CountryListActivity.this, CountryDetailActivity.class);
                    // The whole Country is passed in the "Country" extra for CountryDetailActivity
                    // to read.
                    intent.putExtra("Country", country);
                    startActivity(intent);
                }
            }
        });

        if (loadTask != null) {
            loadTask.cancel(true);
        }

        loadTask = new LoadCountriesTask(this, getString(R.string.please_wait));
        loadTask.execute();

        ActionBar actionbar = (ActionBar) this.findViewById(R.id.list_actionbar);
        actionbar.setTitle(R.string.countries);

        actionbar.setHomeAction(new ActionBar.IntentAction(this, EmergencyToolsApplication.newIntent(this),
                R.drawable.title_home));
        actionbar.setDisplayHomeAsUpEnabled(true);

        AdRefresher adView = (AdRefresher) findViewById(R.id.list_adview);
        adView.refresh();
    }

    @Override
    protected void onStop() {
        // Stops location updates when the screen is no longer visible. Nothing requests them again
        // on restart.
        locationFinder.cancelUpdates();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Loading runs only from onCreate, so it is cancelled only when the screen goes away.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    private ListView getListView() {
        return (ListView) findViewById(R.id.list_listview);
    }

    /**
     * Moves the country of the current location to the top of the list. The address lookup runs
     * on the calling thread, the list is changed on the UI thread.
     */
    final void orderCountries() {
        // No location means there is nothing to order.
        if (currentLocation == null) {
            return;
        }
        // Geocoding runs on whatever thread calls this method, before any UI work.
        List<Address> addresses = ReverseGeocoder.reverseGeocode(this,
                currentLocation.getLatitude(), currentLocation.getLongitude());
        if (addresses == null || addresses.size() == 0) {
            return;
        }
        // Only the first address is used. Its country code is compared with each Country's ISO
        // code ignoring case, so "de" matches "DE".
        final String countryCode = addresses.get(0).getCountryCode();
        if (countryCode == null) {
            return;
        }

        // Changing the list and adapter has to happen on the UI thread, so only that part is
        // posted.
        runOnUiThread(new Runnable() {
            public void run() {
                // Countries are null when loading failed.
                if (countries == null) {
                    return;
                }
                for (Country country : countries) {
                    if (countryCode.equalsIgnoreCase(country.getIsoCode())) {
                        // Removes and re-inserts at index 0 while iterating. The return right
                        // after means the for-each iterator never advances past this change, which
                        // avoids ConcurrentModificationException.
                        countries.remove(country);
                        countries.add(0, country);
                        // A new adapter is built over the reordered list rather than notifying the
                        // old one.
                        adapter = new CountryListAdapter(CountryListActivity.this, countries);
                        listView.setAdapter(adapter);
                        // The new adapter starts unfiltered, so any text the user has typed is
                        // applied again.
                        if (listView.hasTextFilter()) {
                            adapter.getFilter().filter(listView.getTextFilter());
                        }
                        return;
                    }
                }
            }
        });
    }

    final class LoadCountriesTask extends ProgressTask {

        private CountryListActivity activity;

        @Override
        protected final Object doInBackground(final Object... params) {
            List<Country> result = null;
            try {
                // OrmLite query of all countries ordered by the "name" column, ascending.
                result = activity.getHelper().getCountryDao().queryBuilder()
                        .orderBy("name", true).query();
            } catch (SQLException e) {
                // On SQLException the result stays null.
                LogUtil.logException(activity.tag, e);
            }
            return result;
        }

        @Override
        protected final void onResult(final Object result) {
            // Unchecked cast. The adapter is built even when the result is null.
            activity.countries = (List<Country>) result;
            activity.adapter = new CountryListAdapter(activity, activity.countries);
            if (activity.listView == null) {
                activity.listView = activity.getListView();
            }
            activity.listView.setAdapter(activity.adapter);

            // The location is asked for only once the countries are there to be ordered.
            if (activity.countries != null) {
                // Location is requested only when there are countries to reorder.
                activity.locationFinder.requestLocation(activity, new CountryLocationListener(activity));
            }
        }

        public LoadCountriesTask(Context parent, String title) {
            super(parent, title);
            // The parent argument goes only to ProgressTask, while activity always refers to the
            // enclosing instance.
            activity = CountryListActivity.this;
        }
    }

    @Override
    protected final void onInitialize() {
    }

    @Override
    public final void onDialogAction(BaseDialog dialog, int response) {
    }
}
