/*
 * Shows one country's details and lets the user edit its police, medical and fire numbers and its
 * list of named extra numbers, saving the changes through ORMLite DAOs. onCreate reads the Country
 * from the launching Intent, wires the three edit buttons and the action bar, then calls
 * loadCountryInfo, which starts a LoadCountryTask; that task's onResult fills the name, flag,
 * emergency numbers and one extra table row per stored additional number. Prompt dialogs built
 * once in onInitialize report button presses to onDialogAction, which writes to the database and
 * then calls loadCountryInfo again so the screen matches what was stored. The emergencyNumbers
 * field is shared: onResult sets it, and the button listeners and dialog handlers read and change
 * it.
 */
package droid.pr.emergencytoolsbase.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.markupartist.android.widget.ActionBar;

import droid.pr.baselib.LogUtil;
import droid.pr.baselib.ad.AdRefresher;
import droid.pr.baselib.async.ProgressTask;
import droid.pr.baselib.db.dialogs.ManagedDialogsOrmLiteActivity;
import droid.pr.baselib.dialogs.BaseDialog;
import droid.pr.baselib.dialogs.GenericPrompt2Dialog;
import droid.pr.baselib.dialogs.MessageDialog;
import droid.pr.baselib.dialogs.PromptDialog;
import droid.pr.baselib.util.MailUtil;
import droid.pr.baselib.util.ResourceLookup;
import droid.pr.baselib.util.Strings;
import droid.pr.emergencytoolsbase.EmergencyToolsApplication;
import droid.pr.emergencytoolsbase.db.DatabaseHelper;
import droid.pr.emergencytoolsbase.entities.Country;
import droid.pr.emergencytoolsbase.entities.CountryAdditionalNumber;
import droid.pr.emergencytoolsbase.entities.CountryEmergencyNumbers;
import droid.pr.emergencytoolsbase.preferences.EmergencyPreferences;
import droid.pr.emergencytoolsfree.R;

import java.sql.SQLException;
import java.util.List;

import junit.framework.Assert;

public class CountryDetailActivity extends ManagedDialogsOrmLiteActivity<DatabaseHelper> {

    /**
     * Log tag for every swallowed SQLException, including those logged from inside
     * LoadCountryTask.
     */
    private final String className = this.getClass().getSimpleName();
    
    private Country country = null;
    /**
     * Stays null until the first LoadCountryTask.onResult runs, and is replaced by each later
     * refresh; the edit buttons and the police, fire and medical branches of onDialogAction read
     * it.
     */
    CountryEmergencyNumbers emergencyNumbers = null;
    /**
     * Replaced on each refresh by the country's additional numbers as loaded through the database
     * helper.
     */
    private List<CountryAdditionalNumber> additionalNumbers = null;
    
    /**
     * All five dialogs are created and registered in onInitialize and reused for every edit; which
     * number is being edited travels in the dialog's user data or input.
     */
    private GenericPrompt2Dialog additionalNumberDialog = null;
    PromptDialog policeDialog = null;
    PromptDialog medicalDialog = null;
    PromptDialog fireDialog = null;
    
    private MessageDialog messageDialog = null;

    /**
     * Number of rows the layout defines on its own, recorded in onCreate before any additional
     * number rows are added; onResult removes every row from this index onward before adding fresh
     * ones.
     */
    private int baseRowCount = 0;
    /**
     * True only until the first onResume of this instance, so the country message is considered at
     * most once per activity instance.
     */
    private boolean showCountryMessage = true;
    
    /**
     * Latest load task, kept so that a new refresh or onStop can cancel one still in flight.
     */
    private LoadCountryTask loadTask = null;
    
    /**
     * Called when the activity is first created.
     * 
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_detail);

        final TableLayout t = (TableLayout)findViewById(R.id.country_info_table_layout);
        Assert.assertNotNull(t);
        // Must run before loadCountryInfo adds rows, otherwise added rows would count as layout
        // rows and never be removed.
        baseRowCount =  t.getChildCount();

        final ImageButton image_button_medical_small = (ImageButton)findViewById(R.id.image_button_medical_small);
        image_button_medical_small.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Each edit button pre-fills its prompt with the number currently shown, so
                // confirming without typing keeps the stored value.
                Assert.assertNotNull(emergencyNumbers);
                if (emergencyNumbers != null) {
                    medicalDialog.setInput(emergencyNumbers.getMedical());
                }
                medicalDialog.show();
            }
        });

        final ImageButton image_button_police_small = (ImageButton)findViewById(R.id.image_button_police_small);
        image_button_police_small.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                Assert.assertNotNull(emergencyNumbers);
                if (emergencyNumbers != null) {
                    policeDialog.setInput(emergencyNumbers.getPolice());
                }
                policeDialog.show();
            }
        });

        final ImageButton image_button_fire_small = (ImageButton)findViewById(R.id.image_button_fire_small);
        image_button_fire_small.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                Assert.assertNotNull(emergencyNumbers);
                if (emergencyNumbers != null) {
                    fireDialog.setInput(emergencyNumbers.getFire());
                }
                fireDialog.show();
            }
        });
        
        // The launching Intent must carry a Parcelable Country under the key "Country"; an Intent
        // with no extras makes getExtras() return null and this line throw.
        country = (Country)this.getIntent().getExtras().getParcelable("Country");
        // Country is set just above, so this always starts the first load task.
        loadCountryInfo();

        final com.markupartist.android.widget.ActionBar actionBar = (com.markupartist.android.widget.ActionBar)findViewById(R.id.country_detail_actionbar);
        actionBar.setTitle(R.string.edit_country);
        final Intent appIntent = EmergencyToolsApplication.newIntent(this);
        // The home action and the settings action launch plain intents; the add and activate
        // actions call back into this activity.
        actionBar.setHomeAction(new ActionBar.IntentAction(this, appIntent, R.drawable.title_home));
        
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        actionBar.addAction(new AddNumberAction());
        actionBar.addAction(new ActivateCountryAction());
        actionBar.addAction(new ActionBar.IntentAction(this, this.createPreferencesIntent(), R.drawable.title_settings));

        final AdRefresher adView = (AdRefresher)findViewById(R.id.country_detail_adview);
        adView.refresh();        
    }
    
    /**
     * Called when the activity is about to become visible.
     * 
     */    
    @Override
    public void onResume() {
        super.onResume();
        // Runs once per instance, so returning from the settings screen or another activity does
        // not show the message again.
        if (showCountryMessage == true) {
            // Check if message has to be displayed 
            final SharedPreferences prefs = EmergencyPreferences.getPreferences(this);
            boolean showCountryDetailMessage = false;
            // A missing key means the preference was never written, i.e. the first time any
            // country detail screen opens.
            if (prefs.contains("show_country_detail_message") == false) {
                // If there is no preference stating the country view message should be shown
                // the user did not fill out the settings yet
                
                final SharedPreferences.Editor e = prefs.edit();
                // Storing false makes the message appear just this first time; afterwards it shows
                // only if the user sets the preference to true.
                e.putBoolean("show_country_detail_message", false);
                e.commit();
                
                showCountryDetailMessage = true;
            }
            else {
                showCountryDetailMessage = prefs.getBoolean("show_country_detail_message", false);
            }
            
            if (showCountryDetailMessage == true) {
                Assert.assertNotNull(country);
                messageDialog.setTitle(country.getName());
                // The country's flag value is a drawable name resolved at run time, the same
                // lookup onResult uses for the header icon.
                final int flagId = ResourceLookup.getDrawableId(this, country.getFlag());
                messageDialog.setIcon(flagId);
                
                messageDialog.setMessage(this.getString(R.string.country_detail_message, country.getName()));
                messageDialog.show();
            }
        }
        showCountryMessage = false;
    }
    
    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        getMenuInflater().inflate(R.menu.country_detail_options_menu, menu);
        return(super.onCreateOptionsMenu(menu));
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch (item.getItemId())
        {
            // Same effect as the ActivateCountryAction button in the action bar.
            case R.id.country_detail_options_menu_set_country:
                setAsSelectedCountry();
                return(true);
                
            case R.id.country_detail_options_menu_view_country_info:
            {
                Assert.assertNotNull(country);
                final String url = country.getUrl();
                Assert.assertNotNull(url);
        
                // The web activity receives the country's URL under the extra key
                // "CountryInfoUrl".
                final Intent i = new Intent(getBaseContext(), WebCountryInfoActivity.class);
                i.putExtra("CountryInfoUrl", url);
                startActivity(i);
                return(true);
            }
            
            case R.id.country_detail_options_menu_additional_number:
                // Passing null opens the dialog for a new number with delete turned off, as the
                // AddNumberAction button does.
                showAdditionalNumberDialog(null);
                return(true);
                
            case R.id.country_detail_options_menu_report_wrong_emergency_number: {
                final String chooserTitle = this.getString(R.string.report_emergency_number);
                final String subject = this.getString(R.string.report_emergency_number);
                final String msg = this.getString(R.string.report_emergency_number_email_text);
                // Opens an email chooser with a fixed subject and body taken from string
                // resources.
                MailUtil.sendEmail(this, chooserTitle, subject, msg);
                
                return(true);
            }
            
            case R.id.country_detail_options_menu_preferences:
                this.startActivity(this.createPreferencesIntent());
                return(true);
                
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onStop() {
        if (loadTask != null) {
            // Cancelling here keeps a pending load from touching the views after the activity is
            // no longer visible.
            loadTask.cancel(true);
        }
        super.onStop();
    }
    
    /**
     * Each null check lets this method run more than once without building or registering a dialog
     * twice. The integers passed to the prompt constructors (1 police, 3 fire, 2 medical, 5
     * message) are the ids onDialogAction dispatches on.
     */
    @Override
    protected final void onInitialize() {
        if (policeDialog == null) {
            policeDialog = new PromptDialog(this, 1, this.getString(R.string.police), this.getString(R.string.number), R.drawable.police_small);
            policeDialog.setPhoneInput();
            policeDialog.enableDeleteButton();
            this.registerDialog(policeDialog);
        }
        if (fireDialog == null) {
            fireDialog = new PromptDialog(this, 3, this.getString(R.string.fire), this.getString(R.string.number), R.drawable.fire_small);
            fireDialog.setPhoneInput();
            fireDialog.enableDeleteButton();
            this.registerDialog(fireDialog);
        }
        if (medicalDialog == null) {
            medicalDialog = new PromptDialog(this, 2, this.getString(R.string.medical), this.getString(R.string.number), R.drawable.medical_small);
            medicalDialog.setPhoneInput();
            medicalDialog.enableDeleteButton();
            this.registerDialog(medicalDialog);
        }
        
        if (additionalNumberDialog == null) {
            additionalNumberDialog = new GenericPrompt2Dialog(this, this.getString(R.string.additional_numbers));
            additionalNumberDialog.setMessage1(this.getString(R.string.name));
            additionalNumberDialog.setMessage2(this.getString(R.string.number));
            // The name field gets a plain input type and the number field the second field's input
            // type.
            additionalNumberDialog.resetInputType1();
            additionalNumberDialog.setInputType2();
            this.registerDialog(additionalNumberDialog);
        }
        if (messageDialog == null) {
            // Built with an empty title and an empty country name; onResume fills in the real
            // title, icon and message before showing it.
            messageDialog = new MessageDialog(this, 5, "", this.getString(R.string.country_detail_message, ""));
            this.registerDialog(messageDialog);
        }
}
    
    @Override
    public final void onDialogAction(final BaseDialog dialog, final int actionId) {
        // This branch handles the additional number dialog; the edited object is whatever
        // showAdditionalNumberDialog stored as its user data.
        if (dialog.getId() == 4) {
            Assert.assertNotNull(country);

            // The neutral button dismisses without any database change or refresh.
            if (actionId != DialogInterface.BUTTON_NEUTRAL) {
                
                final CountryAdditionalNumber n = (CountryAdditionalNumber)additionalNumberDialog.getUserData();
                // The negative button acts as delete, which showAdditionalNumberDialog enables
                // only for numbers that already exist.
                if (actionId == DialogInterface.BUTTON_NEGATIVE) {
                    // Remove this number
                    if (n != null) {
                        try {
                            final Dao<CountryAdditionalNumber, Integer> dao = this.getHelper().getCountryAdditionalNumberDao();
                            dao.delete(n);
                            
                        }
                        catch (final SQLException e) {
                            LogUtil.logException(this.className, e);
                        }
                    }

                    // Reloading rebuilds the table, so the deleted number's row disappears.
                    loadCountryInfo();
                    Toast.makeText(this, this.getString(R.string.additional_number_deleted, n.getName()), Toast.LENGTH_SHORT).show();
                }
                else {
                    final String name = additionalNumberDialog.getText1();
                    // An empty or null name rejects the save with a toast and leaves the database
                    // and the table unchanged.
                    if (Strings.isNullOrEmpty(name) == true) {
                        // Name is required
                        final String statusTxt = this.getString(R.string.field_is_required, this.getString(R.string.name));
                        Toast.makeText(this, statusTxt, Toast.LENGTH_SHORT).show();
                    }
                    else {
                        final String number = additionalNumberDialog.getText2();
                        n.setName(name);
                        n.setNumber(number);
                        
                        if (n != null) {
                            try {
                                final Dao<CountryAdditionalNumber, Integer> dao = this.getHelper().getCountryAdditionalNumberDao();
                                // A row id of 0 marks a number not yet stored, as for the object
                                // built in showAdditionalNumberDialog, so it is inserted; any
                                // other id updates the existing row.
                                if (n.getRowId() == 0) {
                                    dao.create(n);
                                }
                                else {
                                    dao.update(n);
                                }
                            }
                            catch (final SQLException e) {
                                LogUtil.logException(this.className, e);
                            }
                        }
                        
                        // Refreshing makes a newly inserted number show up as a new table row.
                        loadCountryInfo();
                        Toast.makeText(this, this.getString(R.string.additional_number_changed, n.getName()), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        else if (dialog.getId() == 1) {
            Assert.assertNotNull(emergencyNumbers);

            if (actionId != DialogInterface.BUTTON_NEUTRAL) {
                // Positive stores the typed text; negative (the delete button enabled in
                // onInitialize) clears the police number by storing null, which onResult then
                // shows as not available.
                String newNumber = policeDialog.readInput();
                if (actionId == DialogInterface.BUTTON_NEGATIVE) {
                    newNumber = null;
                }
                emergencyNumbers.setPolice(newNumber);
                this.saveEmergencyNumbers(emergencyNumbers);
                loadCountryInfo();
                Toast.makeText(this, this.getString(R.string.police_number_changed), Toast.LENGTH_SHORT).show();
            }
        }
        else if (dialog.getId() == 3) {
            Assert.assertNotNull(emergencyNumbers);

            if (actionId != DialogInterface.BUTTON_NEUTRAL) {
                // Same save-or-clear flow as the police branch, for the fire number.
                String newNumber = fireDialog.readInput();
                if (actionId == DialogInterface.BUTTON_NEGATIVE) {
                    newNumber = null;
                }
            
                emergencyNumbers.setFire(newNumber);
                this.saveEmergencyNumbers(emergencyNumbers);
                loadCountryInfo();
                Toast.makeText(this, this.getString(R.string.fire_number_changed), Toast.LENGTH_SHORT).show();
            }
        }
        else if (dialog.getId() == 2) {
            Assert.assertNotNull(emergencyNumbers);

            if (actionId != DialogInterface.BUTTON_NEUTRAL) {
                // Same save-or-clear flow as the police branch, for the medical number.
                String newNumber = medicalDialog.readInput();
                if (actionId == DialogInterface.BUTTON_NEGATIVE) {
                    newNumber = null;
                }
            
                emergencyNumbers.setMedical(newNumber);
                this.saveEmergencyNumbers(emergencyNumbers);
                loadCountryInfo();
                Toast.makeText(this, this.getString(R.string.medical_number_changed), Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * Cancels any earlier task before starting a new one, so only the latest refresh fills the
     * views; nothing loads when no country is set.
     */
    private void loadCountryInfo() {
        if (country != null) {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadTask = new LoadCountryTask(this, this.getString(R.string.please_wait));
            loadTask.execute();
        }
    }
    
    /**
     * Inserts when the row id is 0 and updates otherwise; a SQLException is logged and swallowed,
     * and the screen is then refreshed from whatever the database holds.
     */
    private void saveEmergencyNumbers(final CountryEmergencyNumbers newNumbers) {
        if (newNumbers != null) {
            try {
                final Dao<CountryEmergencyNumbers, Integer> dao = this.getHelper().getCountryEmergencyNumbersDao();
                if (newNumbers.getRowId() == 0) {
                    dao.create(newNumbers);
                }
                else {
                    dao.update(newNumbers);
                }
            }
            catch (final SQLException e) {
                LogUtil.logException(this.className, e);
            }
        }
    }
    
    /**
     * A non-null argument edits that existing number with delete on; null builds a new number
     * linked to this country with delete off, which onDialogAction will insert because of its zero
     * row id.
     */
    private void showAdditionalNumberDialog(final CountryAdditionalNumber n) {
        Assert.assertNotNull(country);
        
        CountryAdditionalNumber currentNumber = null;
        if (n != null) {
            currentNumber = n;
            additionalNumberDialog.setDeleteEnabled(true);
        }
        else {
            // In this case, we create a new number and add it to the country when we close with OK
            Assert.assertNotNull(country);
            currentNumber = new CountryAdditionalNumber();
            currentNumber.setCountry(country);
            additionalNumberDialog.setDeleteEnabled(false);
        }
        
        // The user data is how onDialogAction later learns which number the dialog was showing.
        additionalNumberDialog.setUserData(currentNumber);
        additionalNumberDialog.setText1(currentNumber.getName());
        additionalNumberDialog.setText2(currentNumber.getNumber());
        
        additionalNumberDialog.show();
    }
    
    private void setAsSelectedCountry() {
        Assert.assertNotNull(country);
        // Stores the country as the user's selection, then returns to the application's start
        // screen and closes this activity.
        EmergencyPreferences.setCountry(this, country);
        Toast.makeText(this, this.getString(R.string.user_selected_country, country.getName()), Toast.LENGTH_SHORT).show();
        
        this.startActivity(EmergencyToolsApplication.newIntent(this));
        finish();
    }
    
    /**
     * Shared by the settings action bar button and the preferences menu item.
     */
    private Intent createPreferencesIntent() {
        return(new Intent(this, EmergencyToolsPreferencesActivity.class));
    }
    
    /**
     * Fills every view of the screen from the current country; it reads and writes the outer
     * activity's fields directly.
     */
    final class LoadCountryTask extends ProgressTask {
        
        private CountryDetailActivity activity = CountryDetailActivity.this;
        
        public LoadCountryTask(final Context context, final String progressMessage) {
            super(context, progressMessage);
        }
        
        @Override
        protected final Object doInBackground(Object... args) {
            // Nothing is produced in the background step; all loading and view updates happen in
            // onResult.
            return(null);
        }
        
        @Override
        protected final void onResult(final Object result) {
            Assert.assertNotNull(country);

            final TextView cn = (TextView)activity.findViewById(R.id.country_name);
            final StringBuilder sb = new StringBuilder();
            // The header reads as name then ISO code in parentheses, e.g. a country named X with
            // code XY shows "X (XY)".
            sb.append(country.getName());
            sb.append(" (");
            sb.append(country.getIsoCode());
            sb.append(")");
            cn.setText(sb.toString());
            
            final ImageView fl = (ImageView)activity.findViewById(R.id.country_icon);
            final int flagId = ResourceLookup.getDrawableId(activity, country.getFlag());
            fl.setImageResource(flagId);
            
            try {
                // On a SQLException emergencyNumbers keeps its previous value, which may still be
                // null.
                emergencyNumbers = country.loadEmergencyNumbers(activity.getHelper());
            }
            catch (final SQLException e) {
                LogUtil.logException(className, e);
            }
            
            if (emergencyNumbers == null) {
                // A fresh object linked to the country stands in when none is stored, so the edit
                // buttons always have something to pre-fill and saveEmergencyNumbers decides
                // between insert and update by its row id.
                emergencyNumbers = new CountryEmergencyNumbers();
                emergencyNumbers.setCountry(country);
            }
            String medicalNumber = emergencyNumbers.getMedical();
            // A null or empty number is shown as the short not-available text instead of a blank
            // cell; the same rule applies to police and fire below.
            if (medicalNumber == null || medicalNumber.length() == 0) {
                medicalNumber = getResources().getString(R.string.short_not_available);
            }
            final TextView medical_number = (TextView)findViewById(R.id.medical_number);
            medical_number.setText(medicalNumber);
                
            String policeNumber = emergencyNumbers.getPolice();
            if (policeNumber == null || policeNumber.length() == 0) {
                policeNumber = getResources().getString(R.string.short_not_available);
            }
            final TextView police_number = (TextView)findViewById(R.id.police_number);
            police_number.setText(policeNumber);
            
            String fireNumber = emergencyNumbers.getFire();
            if (fireNumber == null || fireNumber.length() == 0) {
                fireNumber = getResources().getString(R.string.short_not_available);
            }
            final TextView fire_number = (TextView)findViewById(R.id.fire_number);
            fire_number.setText(fireNumber);
            
            
            // First get rid of all additional numbers, since this activity can be refreshed
            final TableLayout t = (TableLayout)findViewById(R.id.country_info_table_layout);
            Assert.assertNotNull(t);
            final int currentRowCount = t.getChildCount();
            // Example: with 5 layout rows and 3 additional rows from the last load there are 8
            // children, so removeViews(5, 3) leaves the original 5 before new rows are added.
            if (currentRowCount > baseRowCount) {
                t.removeViews(baseRowCount, (currentRowCount-baseRowCount));
            }
            
            try {
                // If loading fails, the list from the previous refresh is reused to build the
                // rows.
                additionalNumbers = country.loadAdditionalNumbers(activity.getHelper());
            }
            catch (final SQLException e) {
                LogUtil.logException(className, e);
            }
            if (additionalNumbers != null) {
                final TableLayout tl = (TableLayout)findViewById(R.id.country_info_table_layout);
                for (final CountryAdditionalNumber n : additionalNumbers) {
                    TableRow row = null;
                    
                    final LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    if (inflater != null) {
                        row = (TableRow)inflater.inflate(R.layout.other_number, null);
                        // The view id is the number's database row id narrowed to int.
                        row.setId((int)n.getRowId());
                        
                        final ImageButton image_button_phone_small = (ImageButton)row.findViewById(R.id.image_button_phone_small);
                        // The tag carries the number object so the shared listener can open the
                        // dialog for exactly this row.
                        image_button_phone_small.setTag(n);
                        image_button_phone_small.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                activity.showAdditionalNumberDialog((CountryAdditionalNumber)v.getTag());
                            }
                        });
                        
                        final TextView phone_name = (TextView)row.findViewById(R.id.phone_name);
                        phone_name.setText(n.getName());
                        
                        final TextView phone_number = (TextView)row.findViewById(R.id.phone_number);
                        phone_number.setText(n.getNumber());
                    }
                    
                    // A row is added only when the inflater service was available and a row was
                    // inflated.
                    if (row != null) {
                        tl.addView(row);
                    }
                }
            }
        }
    }
        
    /**
     * Action bar button that opens the additional number dialog for a new number.
     */
    final class AddNumberAction extends ActionBar.AbstractAction {
        private CountryDetailActivity activity = CountryDetailActivity.this;
        
        public AddNumberAction() {
            super(R.drawable.title_add);
        }
        
        @Override
        public final void performAction(final View view) {
            // Show new number dialog
            activity.showAdditionalNumberDialog(null);
        }
    }
    
    /**
     * Action bar button that makes this country the selected one, with the same effect as the
     * matching options menu item.
     */
    final class ActivateCountryAction extends ActionBar.AbstractAction {
        private CountryDetailActivity activity = CountryDetailActivity.this;
        
        public ActivateCountryAction() {
            super(R.drawable.title_activatecountry);
        }
        
        @Override
        public final void performAction(final View view) {
            activity.setAsSelectedCountry();
        }
    }

}
