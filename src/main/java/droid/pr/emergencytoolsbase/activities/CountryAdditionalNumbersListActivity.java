/*
 * Shows the selected country's additional numbers in a filterable list. onCreate wires the list,
 * its click handler, the action bar and the ad, then starts LoadNumbersTask. That task reads the
 * numbers from the database in doInBackground and, in onResult, builds the adapter and attaches it
 * to the list. Taps do nothing until that adapter exists. The task is cancelled in onDestroy so it
 * does not deliver its result after the screen is gone.
 */
package droid.pr.emergencytoolsbase.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;

import droid.pr.baselib.LogUtil;
import droid.pr.baselib.ad.AdRefresher;
import droid.pr.baselib.async.ProgressTask;
import droid.pr.baselib.db.dialogs.ManagedDialogsOrmLiteActivity;
import droid.pr.baselib.dialogs.BaseDialog;
import droid.pr.baselib.util.Dialer;
import droid.pr.baselib.util.Strings;
import droid.pr.emergencytoolsbase.EmergencyToolsApplication;
import droid.pr.emergencytoolsbase.adapters.CountryAdditionalNumbersListAdapter;
import droid.pr.emergencytoolsbase.db.DatabaseHelper;
import droid.pr.emergencytoolsbase.entities.Country;
import droid.pr.emergencytoolsbase.entities.CountryAdditionalNumber;
import droid.pr.emergencytoolsbase.preferences.EmergencyPreferences;
import droid.pr.emergencytoolsfree.R;

import java.sql.SQLException;
import java.util.List;

/**
 * Lists the additional numbers of the selected country. Tapping one dials it.
 */
public class CountryAdditionalNumbersListActivity extends ManagedDialogsOrmLiteActivity<DatabaseHelper> {

    /**
     * Log tag that LoadNumbersTask uses when the database read fails.
     */
    private final String tag = getClass().getSimpleName();

    /**
     * Null until LoadNumbersTask.onResult runs, and the click handler uses null as "not loaded
     * yet".
     */
    CountryAdditionalNumbersListAdapter adapter = null;

    ListView listView = null;
    /**
     * Null when no country is selected or loading failed, and passed as is to the adapter.
     */
    private List<CountryAdditionalNumber> numbers = null;
    private LoadNumbersTask loadTask = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list);
        // Typed keys start a local search instead of being ignored.
        setDefaultKeyMode(Activity.DEFAULT_KEYS_SEARCH_LOCAL);
        listView = getListView();

        // Lets typed text filter the rows through the adapter's filter.
        listView.setTextFilterEnabled(true);
        listView.setFastScrollEnabled(true);
        listView.setHorizontalFadingEdgeEnabled(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) {
                    // getItemAtPosition asks the adapter, so a tap on a filtered list still gives
                    // the number that is shown. The cast relies on the adapter holding
                    // CountryAdditionalNumber items.
                    CountryAdditionalNumber number = (CountryAdditionalNumber) listView
                            .getItemAtPosition(position);
                    if (number == null) {
                        return;
                    }

                    final Context context = CountryAdditionalNumbersListActivity.this;
                    // A null or empty number only shows a toast, and nothing is dialed.
                    if (Strings.isNullOrEmpty(number.getNumber())) {
                        Toast.makeText(context, getString(R.string.number_not_defined),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Dials first, then shows a toast with the entry's name formatted into
                        // R.string.dialing_additional_number.
                        Dialer.dial(context, number.getNumber());
                        Toast.makeText(context,
                                getString(R.string.dialing_additional_number, number.getName()),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        if (loadTask != null) {
            loadTask.cancel(true);
        }

        // The "please wait" string is passed as the ProgressTask title, and execute runs
        // doInBackground off the UI thread.
        loadTask = new LoadNumbersTask(this, getString(R.string.please_wait));
        loadTask.execute();

        ActionBar actionbar = (ActionBar) this.findViewById(R.id.list_actionbar);
        actionbar.setTitle(R.string.additional_numbers);

        // The home action starts the intent from EmergencyToolsApplication.newIntent, and
        // setDisplayHomeAsUpEnabled shows it as an up action.
        actionbar.setHomeAction(new ActionBar.IntentAction(this, EmergencyToolsApplication.newIntent(this),
                R.drawable.title_home));
        actionbar.setDisplayHomeAsUpEnabled(true);

        AdRefresher adView = (AdRefresher) findViewById(R.id.list_adview);
        adView.refresh();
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

    final class LoadNumbersTask extends ProgressTask {

        /**
         * Always the enclosing activity, set in the constructor, so results are written back into
         * its fields.
         */
        private CountryAdditionalNumbersListActivity activity;

        @Override
        protected final Object doInBackground(final Object... params) {
            List<CountryAdditionalNumber> result = null;
            // Without a selected country the list stays empty.
            Country country = EmergencyPreferences.getCountry(activity, activity.getHelper());
            if (country != null) {
                try {
                    // country.loadAdditionalNumbers reads through the activity's helper. On
                    // SQLException the error is logged and the result stays null.
                    result = country.loadAdditionalNumbers(activity.getHelper());
                } catch (SQLException e) {
                    LogUtil.logException(activity.tag, e);
                }
            }
            return result;
        }

        @Override
        protected final void onResult(final Object result) {
            // Unchecked cast of what doInBackground returned, which may be null.
            activity.numbers = (List<CountryAdditionalNumber>) result;
            activity.adapter = new CountryAdditionalNumbersListAdapter(activity, activity.numbers);
            // Falls back to finding the list view again if the field is still null.
            if (activity.listView == null) {
                activity.listView = activity.getListView();
            }
            activity.listView.setAdapter(activity.adapter);
        }

        public LoadNumbersTask(Context parent, String title) {
            super(parent, title);
            // The parent argument goes only to ProgressTask, while activity always refers to the
            // enclosing instance.
            activity = CountryAdditionalNumbersListActivity.this;
        }
    }

    @Override
    protected final void onInitialize() {
    }

    @Override
    public final void onDialogAction(BaseDialog dialog, int response) {
    }
}
