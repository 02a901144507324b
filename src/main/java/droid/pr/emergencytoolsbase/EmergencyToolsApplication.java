/*
 * Drives the main dashboard, where each button dials a number stored for the selected country,
 * opens a QuickAction popup of named templates or numbers, or starts another screen. The country
 * comes from EmergencyPreferences, and its numbers and the message templates are loaded through
 * the ORM helper from getHelper(). A database error is logged and ends in a toast. The dialogs are
 * built once in onInitialize and must exist before any click, onResume or menu item shows them.
 * onDialogAction routes their results by the dialog id given at construction.
 */
package droid.pr.emergencytoolsbase;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;

import droid.pr.baselib.ad.AdRefresher;
import droid.pr.baselib.db.dialogs.ManagedDialogsOrmLiteActivity;
import droid.pr.baselib.dialogs.AboutDialog;
import droid.pr.baselib.dialogs.BaseDialog;
import droid.pr.baselib.dialogs.MessageDialog;
import droid.pr.baselib.util.AndroidVersion;
import droid.pr.baselib.util.Dialer;
import droid.pr.baselib.util.Emulators;
import droid.pr.baselib.util.MailUtil;
import droid.pr.baselib.util.Strings;
import droid.pr.baselib.LogUtil;
import droid.pr.emergencytoolsbase.activities.CompassActivity;
import droid.pr.emergencytoolsbase.activities.CountryAdditionalNumbersListActivity;
import droid.pr.emergencytoolsbase.activities.CountryListActivity;
import droid.pr.emergencytoolsbase.activities.EmailHelpListActivity;
import droid.pr.emergencytoolsbase.activities.EmergencyToolsPreferencesActivity;
import droid.pr.emergencytoolsbase.activities.FlashLightsActivity;
import droid.pr.emergencytoolsbase.activities.MessageTemplateListActivity;
import droid.pr.emergencytoolsbase.activities.SendMessageTemplateActivity;
import droid.pr.emergencytoolsbase.activities.SmsHelpListActivity;
import droid.pr.emergencytoolsbase.db.DatabaseHelper;
import droid.pr.emergencytoolsbase.entities.Country;
import droid.pr.emergencytoolsbase.entities.CountryAdditionalNumber;
import droid.pr.emergencytoolsbase.entities.CountryEmergencyNumbers;
import droid.pr.emergencytoolsbase.entities.MessageTemplate;
import droid.pr.emergencytoolsbase.preferences.EmergencyPreferences;
import droid.pr.emergencytoolsfree.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

import ui.widget.quickaction.ActionItem;
import ui.widget.quickaction.QuickAction;

/**
 * Main activity
 * 
 */
public class EmergencyToolsApplication extends ManagedDialogsOrmLiteActivity<DatabaseHelper> {

  /**
   * Log tag for every logged exception; it is the runtime simple class name, so a subclass logs
   * under its own name.
   */
  final String logTag = getClass().getSimpleName();

  /** {@inheritDoc} */
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Every findViewById cast below expects this layout to hold the button, action bar and ad ids;
    // a missing id returns null and fails at the next call on it.
    setContentView(R.layout.main_dashboard);

    Button button = (Button) findViewById(R.id.image_button_medical);
    button.setOnClickListener(new View.OnClickListener() {
      public void onClick(final View v) {
        // The medical, police and fire handlers share one flow: with no country, show the dialog;
        // otherwise dial the stored number and return before the fallback toast.
        if (!EmergencyPreferences.hasCountry(EmergencyToolsApplication.this)) {
          // Show dialog informing about choosing country
          showNoCountryDialog();
        } else {
          Country selectedCountry = EmergencyPreferences.getCountry(EmergencyToolsApplication.this,
              getHelper());
          if (selectedCountry != null) {
            try {
              // An SQLException is logged and, like a null record or an empty medical number,
              // falls through to the "not defined" toast below.
              CountryEmergencyNumbers emergencyNumbers = selectedCountry.loadEmergencyNumbers(getHelper());
              if (emergencyNumbers != null && !Strings.isNullOrEmpty(emergencyNumbers.getMedical())) {
                Dialer.dial(EmergencyToolsApplication.this, emergencyNumbers.getMedical());
                Toast.makeText(EmergencyToolsApplication.this, getString(R.string.dialing_medical),
                    Toast.LENGTH_SHORT).show();
                // Returning here is what keeps the "not defined" toast from also appearing after a
                // successful dial.
                return;
              }
            } catch (SQLException e) {
              LogUtil.logException(logTag, e);
            }
          }
          Toast.makeText(EmergencyToolsApplication.this, getString(R.string.medical_number_not_defined),
              Toast.LENGTH_SHORT).show();
        }
      }
    });

    button = (Button) findViewById(R.id.image_button_police);
    button.setOnClickListener(new View.OnClickListener() {
      public void onClick(final View v) {
        if (!EmergencyPreferences.hasCountry(EmergencyToolsApplication.this)) {
          // Show dialog informing about choosing country
          showNoCountryDialog();
        } else {
          Country selectedCountry = EmergencyPreferences.getCountry(EmergencyToolsApplication.this,
              getHelper());
          if (selectedCountry != null) {
            try {
              CountryEmergencyNumbers emergencyNumbers = selectedCountry.loadEmergencyNumbers(getHelper());
              // Same flow as the medical button, reading the police number.
              if (emergencyNumbers != null && !Strings.isNullOrEmpty(emergencyNumbers.getPolice())) {
                Dialer.dial(EmergencyToolsApplication.this, emergencyNumbers.getPolice());
                Toast.makeText(EmergencyToolsApplication.this, getString(R.string.dialing_police),
                    Toast.LENGTH_SHORT).show();
                return;
              }
            } catch (SQLException e) {
              LogUtil.logException(logTag, e);
            }
          }
          Toast.makeText(EmergencyToolsApplication.this, getString(R.string.police_number_not_defined),
              Toast.LENGTH_SHORT).show();
        }
      }
    });

    button = (Button) findViewById(R.id.image_button_fire);
    button.setOnClickListener(new View.OnClickListener() {
      public void onClick(final View v) {
        if (!EmergencyPreferences.hasCountry(EmergencyToolsApplication.this)) {
          // Show dialog informing about choosing country
          showNoCountryDialog();
        } else {
          Country selectedCountry = EmergencyPreferences.getCountry(EmergencyToolsApplication.this,
              getHelper());
          if (selectedCountry != null) {
            try {
              CountryEmergencyNumbers emergencyNumbers = selectedCountry.loadEmergencyNumbers(getHelper());
              // Same flow again, reading the fire number.
              if (emergencyNumbers != null && !Strings.isNullOrEmpty(emergencyNumbers.getFire())) {
                Dialer.dial(EmergencyToolsApplication.this, emergencyNumbers.getFire());
                Toast.makeText(EmergencyToolsApplication.this, getString(R.string.dialing_fire),
                    Toast.LENGTH_SHORT).show();
                return;
              }
            } catch (SQLException e) {
              LogUtil.logException(logTag, e);
            }
          }
          Toast.makeText(EmergencyToolsApplication.this, getString(R.string.fire_number_not_defined),
              Toast.LENGTH_SHORT).show();
        }
      }
    });

    button = (Button) findViewById(R.id.image_button_phone);
    button.setOnClickListener(new View.OnClickListener() {
      public void onClick(final View v) {
        if (!EmergencyPreferences.hasCountry(EmergencyToolsApplication.this)) {
          // Show dialog informing about choosing country
          showNoCountryDialog();
        } else {
          Country selectedCountry = EmergencyPreferences.getCountry(EmergencyToolsApplication.this);
          if (selectedCountry != null) {
            try {
              List<CountryAdditionalNumber> additionalNumbers = selectedCountry.loadAdditionalNumbers(getHelper());
              // Only a null list skips to the toast; an empty list still reaches the list screen
              // or the picker, and the picker then shows the same toast itself.
              if (additionalNumbers != null) {
                // Below Eclair (API 5) a separate list screen is opened instead of the QuickAction
                // popup.
                if (AndroidVersion.getSdkInt() < Build.VERSION_CODES.ECLAIR) {
                  Intent i = new Intent(EmergencyToolsApplication.this, CountryAdditionalNumbersListActivity.class);
                  startActivity(i);
                } else {
                  showAdditionalNumberPicker(additionalNumbers, v);
                }
                return;
              }
            } catch (SQLException e) {
              LogUtil.logException(logTag, e);
            }
          }
          Toast.makeText(EmergencyToolsApplication.this, getString(R.string.additional_numbers_not_defined),
              Toast.LENGTH_SHORT).show();
        }
      }
    });

    button = (Button) findViewById(R.id.image_button_sms);
    button.setOnClickListener(new View.OnClickListener() {
      public void onClick(final View v) {
        // Let user choose sms template
        List<MessageTemplate> messageTemplates = loadMessageTemplates();
        // A null result, from a failed query, and an empty table both lead to the no-template
        // dialog; templates that exist but all lack names pass this check and end in the picker's
        // toast instead.
        if (messageTemplates != null && messageTemplates.size() != 0) {
          if (AndroidVersion.getSdkInt() < Build.VERSION_CODES.ECLAIR) {
            Intent i = new Intent(EmergencyToolsApplication.this, SmsHelpListActivity.class);
            startActivity(i);
          } else {
            showSmsTemplatePicker(messageTemplates, v);
          }
        } else {
          noTemplateDialog.show(); // Inform user that he need first open
                                   // message template screen and define
                                   // message template
        }
      }
    });

    button = (Button) findViewById(R.id.image_button_email);
    button.setOnClickListener(new View.OnClickListener() {
      public void onClick(final View v) {
        // Let user choose associate message template
        List<MessageTemplate> messageTemplates = loadMessageTemplates();
        // Same check as the sms button, choosing the email list screen or the email picker.
        if (messageTemplates != null && messageTemplates.size() != 0) {
          if (AndroidVersion.getSdkInt() < Build.VERSION_CODES.ECLAIR) {
            Intent i = new Intent(EmergencyToolsApplication.this, EmailHelpListActivity.class);
            startActivity(i);
          } else {
            showEmailTemplatePicker(messageTemplates, v);
          }
        } else {
          noTemplateDialog.show(); // Inform user that he need first open
                                   // message template screen and define
                                   // message template
        }
      }
    });

    button = (Button) findViewById(R.id.image_button_compass);
    button.setOnClickListener(new View.OnClickListener() {
      public void onClick(final View v) {
        // call compass activity
        Intent intent = new Intent(EmergencyToolsApplication.this, CompassActivity.class);
        startActivity(intent);
      }
    });

    // Flashlight
    button = (Button) findViewById(R.id.image_button_flashlights);
    button.setOnClickListener(new View.OnClickListener() {
      public void onClick(final View view) {
        // call flashlights activity
        Intent intent = new Intent(getBaseContext(), FlashLightsActivity.class);
        startActivity(intent);
      }
    });

    ActionBar actionBar = (ActionBar) findViewById(R.id.main_actionbar);
    actionBar.setTitle(R.string.app_name);

    // The plain-text ACTION_SEND is wrapped in a chooser, so the user picks the target app each
    // time the action is tapped.
    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message));
    Intent chooser = Intent.createChooser(shareIntent, "Share");

    actionBar.addAction(new ActionBar.IntentAction(this, chooser, R.drawable.title_share));

    // The options menu's preferences item builds the same intent through createPreferencesIntent.
    Intent preferencesIntent = createPreferencesIntent();

    actionBar.addAction(new ActionBar.IntentAction(this, preferencesIntent, R.drawable.title_settings));

    AdRefresher adRefresher = (AdRefresher) findViewById(R.id.main_adview);
    // Runs on every onCreate, so each new instance of this screen requests a fresh ad.
    adRefresher.refresh();

    // This hint toast appears on every onCreate, not only on the first run.
    Toast.makeText(EmergencyToolsApplication.this, getString(R.string.hint_tap_settings), Toast.LENGTH_SHORT).show();

  }

  /**
   * onResume also runs when the user returns from other screens; this per-instance flag limits the
   * welcome check to the first resume, and a new instance starts with it true again.
   */
  private boolean firstResume = true;

  /** {@inheritDoc} */
  @Override
  public void onResume() {
    super.onResume();
    if (this.firstResume) {
      this.firstResume = false;

      // If application was run first time, show welcome message dialog
      SharedPreferences settings = EmergencyPreferences.getPreferences(this);
      boolean showWelcomeMessage;
      // First run: the key is absent, so false is stored and the dialog is shown once. Later runs
      // read the stored false and skip it, unless something else writes true to that key.
      if (!settings.contains("show_welcome_message")) {
        SharedPreferences.Editor prefEditor = settings.edit();
        prefEditor.putBoolean("show_welcome_message", false);
        prefEditor.commit();
        showWelcomeMessage = true;
      } else {
        showWelcomeMessage = settings.getBoolean("show_welcome_message", false);
      }
      if (showWelcomeMessage) {
        // welcomeDialog is created in onInitialize; this assertion fails if that has not run
        // before the first resume.
        Assert.assertNotNull(this.welcomeDialog);
        this.welcomeDialog.show();
      }
    }
  }

  /** {@inheritDoc} */
  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.main_options_menu, menu);
    // Returns the superclass result after inflating, so the superclass still decides whether the
    // menu is displayed.
    return super.onCreateOptionsMenu(menu);
  }

  /** {@inheritDoc} */
  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    // Each handled item returns true to consume the selection; any other id goes to the
    // superclass.
    switch (item.getItemId()) {
    case R.id.main_options_menu_select_country:
      openCountryList();
      return true;
    case R.id.main_options_menu_view_message_template:
      openMessageTemplateList();
      return true;
    case R.id.main_options_menu_preferences:
      startActivity(createPreferencesIntent());
      return true;
    case R.id.main_options_menu_about:
      Assert.assertNotNull(this.aboutDialog);
      this.aboutDialog.show();
      return true;
    case R.id.main_options_menu_feedback:
      // The feedback subject string is passed as both of the first two text arguments of
      // sendEmail.
      MailUtil.sendEmail(this, getString(R.string.feedback_subject), getString(R.string.feedback_subject),
          getString(R.string.feedback_message));
      return true;
    case R.id.main_options_menu_report_bug:
      MailUtil.sendEmail(this, getString(R.string.report_bug_subject), getString(R.string.report_bug_subject),
          getString(R.string.report_bug_message));
      return true;
    case R.id.main_options_menu_rating_us:
      // On an emulator the item does nothing but still counts as handled; any exception from
      // starting the store link, such as no app for the URL, is only logged.
      if (!Emulators.isEmulator()) {
        try {
          startActivity(new Intent(Intent.ACTION_VIEW,
              Uri.parse(getString(R.string.market_app_url))));
        } catch (Exception e) {
          LogUtil.logException(this.logTag, e);
        }
      }
      return true;
      
    }

    return super.onOptionsItemSelected(item);
  }

  private void openCountryList() {
    // Open Country list activity
    Intent i = new Intent(EmergencyToolsApplication.this, CountryListActivity.class);
    startActivity(i);
  }

  private void openMessageTemplateList() {
    // Open message template list activity
    Intent i = new Intent(EmergencyToolsApplication.this, MessageTemplateListActivity.class);
    startActivity(i);
  }

  /**
   * Loads message templates
   * 
   * @return message templates
   */
  final List<MessageTemplate> loadMessageTemplates() {
    // Returns every stored template, or null after a logged SQLException; both click handlers
    // treat null the same as an empty list.
    try {
      return getHelper().getMessageTemplateDao().queryForAll();
    } catch (SQLException e) {
      LogUtil.logException(this.logTag, e);
    }
    return null;
  }

  /**
   * Show popup with sms templates list; choosing a template opens the screen
   * for sending it as sms
   * 
   * @param templates
   *          templates
   * @param anchor
   *          anchor view
   */
  private void showSmsTemplatePicker(final List<MessageTemplate> templates, final View anchor) {
    // Show dialog for selecting sms template
    QuickAction quickAction = new QuickAction(this);
    boolean hasAtLeastOneTemplate = false;
    // The popup's positions count only the named templates shown
    final List<MessageTemplate> shown = new ArrayList<MessageTemplate>();
    // Templates with a null or empty name are skipped. Example: templates [A, "", B] give popup
    // items A and B at positions 0 and 1, with shown = [A, B], so position 1 resolves to B rather
    // than to the unnamed template.
    for (MessageTemplate messageTemplate : templates) {
      if (!Strings.isNullOrEmpty(messageTemplate.getName())) {
        shown.add(messageTemplate);
        ActionItem smsTemplateAction = new ActionItem();
        smsTemplateAction.setTitle(messageTemplate.getName());
        smsTemplateAction.setIcon(getResources().getDrawable(R.drawable.sms_small));
        quickAction.addActionItem(smsTemplateAction);
        hasAtLeastOneTemplate = true;
      }
    }
    if (hasAtLeastOneTemplate) {
      final EmergencyToolsApplication app = EmergencyToolsApplication.this;
      quickAction.setOnItemClickListener(new QuickAction.OnItemClickListener() {

        @Override
        public void onItemClick(final int position) {
          Intent intent = new Intent(app, SendMessageTemplateActivity.class);
          // position counts popup items, so it indexes shown, never the full templates list.
          intent.putExtra("MessageTemplate", shown.get(position));
          // The sms picker passes 1 here and the email picker passes 2; the receiving screen reads
          // this extra under the same key.
          intent.putExtra("SendMessageType", 1);
          app.startActivity(intent);
          
        }
      });
      // prepare runs after every item and the click listener are set, and before show places the
      // popup at the anchor view.
      quickAction.prepare();
      quickAction.show(anchor);
    } else {
      // Reached when the list is empty or every template is unnamed.
      Toast.makeText(EmergencyToolsApplication.this, getString(R.string.message_template_not_defined),
          Toast.LENGTH_SHORT).show();
    } 

  }

  /**
   * Show popup with email templates list; choosing a template opens the screen
   * for sending it as email
   * 
   * @param templates
   *          templates list
   * @param anchor
   *          anchor view
   */
  final void showEmailTemplatePicker(final List<MessageTemplate> templates, final View anchor) {
    // Show dialog for selecting email template
    QuickAction quickAction = new QuickAction(this);
    boolean hasAtLeastOneTemplate = false;
    // The popup's positions count only the named templates shown
    final List<MessageTemplate> shown = new ArrayList<MessageTemplate>();
    // Same filtering and position mapping as the sms picker, with the email icon.
    for (MessageTemplate messageTemplate : templates) {
      if (!Strings.isNullOrEmpty(messageTemplate.getName())) {
        shown.add(messageTemplate);
        ActionItem emailTemplateAction = new ActionItem();
        emailTemplateAction.setTitle(messageTemplate.getName());
        emailTemplateAction.setIcon(getResources().getDrawable(R.drawable.email_small));
        quickAction.addActionItem(emailTemplateAction);
        hasAtLeastOneTemplate = true;
      }
    }
    if (hasAtLeastOneTemplate) {
      final EmergencyToolsApplication app = EmergencyToolsApplication.this;
      quickAction.setOnItemClickListener(new QuickAction.OnItemClickListener() {

        @Override
        public void onItemClick(final int position) {
          Intent i = new Intent(app, SendMessageTemplateActivity.class);
          i.putExtra("MessageTemplate", shown.get(position));
          // 2 marks the email path, against 1 in the sms picker.
          i.putExtra("SendMessageType", 2);
          app.startActivity(i);
        }
      });
      quickAction.prepare();
      quickAction.show(anchor);
    } else {
      Toast.makeText(EmergencyToolsApplication.this, getString(R.string.message_template_not_defined),
          Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Show dialog with country additional number list
   * 
   * @param additionalNumbers
   *          country additional numbers
   * @param anchor
   *          anchor view
   */
  final void showAdditionalNumberPicker(final List<CountryAdditionalNumber> additionalNumbers, final View anchor) {
    // Show dialog for selecting additional number
    QuickAction quickAction = new QuickAction(this);
    boolean hasAtLeastOneNumber = false;
    // The popup's positions count only the named numbers shown
    final List<CountryAdditionalNumber> shown = new ArrayList<CountryAdditionalNumber>();
    // Unnamed numbers are left out of both the popup and shown, keeping positions aligned as in
    // the template pickers.
    for (CountryAdditionalNumber additionalNumber : additionalNumbers) {
      if (!Strings.isNullOrEmpty(additionalNumber.getName())) {
        shown.add(additionalNumber);
        ActionItem additionalNumberAction = new ActionItem();
        additionalNumberAction.setTitle(additionalNumber.getName());
        additionalNumberAction.setIcon(getResources().getDrawable(R.drawable.phone_small));
        quickAction.addActionItem(additionalNumberAction);
        hasAtLeastOneNumber = true;
      }
    }
    if (hasAtLeastOneNumber) {
      final EmergencyToolsApplication app = EmergencyToolsApplication.this;
      quickAction.setOnItemClickListener(new QuickAction.OnItemClickListener() {

        @Override
        public void onItemClick(final int position) {
          // An entry that has a name but no number is shown in the popup, but choosing it gives a
          // toast instead of dialing.
          if (Strings.isNullOrEmpty(shown.get(position).getNumber())) {
            Toast.makeText(app, app.getString(R.string.number_not_defined), Toast.LENGTH_SHORT).show();
          } else {
            Dialer.dial(app, shown.get(position).getNumber());
            // The dialing message is formatted with the chosen entry's name.
            Toast.makeText(app, app.getString(R.string.dialing_additional_number, shown.get(position)
                .getName()), Toast.LENGTH_SHORT).show();
          }
        }
      });
      quickAction.prepare();
      quickAction.show(anchor);
    } else {
      Toast.makeText(EmergencyToolsApplication.this, getString(R.string.additional_numbers_not_defined),
          Toast.LENGTH_SHORT).show();
    }

  }

  /**
   * Dialog shown to inform user that he has not selected country yet
   */
  private MessageDialog noCountryDialog = null;

  /**
   * Dialog shown in case that no message template has been defined
   */
  MessageDialog noTemplateDialog = null;

  /**
   * Dialog shown at first application run, welcoming the user
   */
  private MessageDialog welcomeDialog = null;

  /**
   * About dialog
   */
  private AboutDialog aboutDialog = null;

  /** {@inheritDoc} */
  @Override
  protected final void onInitialize() {

    // Initialize dialogs - only once
    if (this.noCountryDialog == null) {
      // Ids 1, 4 and 2 given to these dialogs are the values onDialogAction compares against. The
      // null checks mean repeated onInitialize calls create and register each dialog only once.
      this.noCountryDialog = new MessageDialog(this, 1, getString(R.string.no_country_selected),
          getString(R.string.no_country_selected_message), android.R.drawable.ic_dialog_alert);
      registerDialog(this.noCountryDialog);
    }
    if (this.noTemplateDialog == null) {
      this.noTemplateDialog = new MessageDialog(this, 4, getString(R.string.no_message_template_defined),
          getString(R.string.no_message_template_defined_message), android.R.drawable.ic_dialog_alert);
      registerDialog(this.noTemplateDialog);
    }
    if (this.welcomeDialog == null) {
      this.welcomeDialog = new MessageDialog(this, 2, getString(R.string.welcome),
          getString(R.string.welcome_message), R.drawable.icon);
      registerDialog(this.welcomeDialog);
    }
    if (this.aboutDialog == null) {
      this.aboutDialog = new AboutDialog(this, getString(R.string.about), (byte) 0);
      registerDialog(this.aboutDialog);
    }

  }

  /** {@inheritDoc} */
  @Override
  public final void onDialogAction(BaseDialog dialog, int buttonIndex) {
    // Results are routed by dialog id alone; buttonIndex is not consulted, so any button of a
    // dialog triggers its action.
    if (dialog.getId() == 1) {
      // Open Country list activity
      Intent i = new Intent(EmergencyToolsApplication.this, CountryListActivity.class);
      startActivity(i);

    } else if (dialog.getId() == 2) {
      // The welcome dialog leads to country selection only while no country has been chosen.
      if (!EmergencyPreferences.hasCountry(EmergencyToolsApplication.this)) {
        // Open Country list activity in case that country was not chosen
        Intent i = new Intent(EmergencyToolsApplication.this, CountryListActivity.class);
        startActivity(i);
      }
    } else if (dialog.getId() == 4) {
      // open message templates activity
      openMessageTemplateList();
    }
  }

  /**
   * Shows dialog which informs user that he not select country yet. After
   * dialog action he is forwarded to {@link CountryListActivity}
   */
  final void showNoCountryDialog() {
    // noCountryDialog exists only after onInitialize has run; a click before that fails this
    // assertion.
    Assert.assertNotNull(this.noCountryDialog);
    // Inform user that country is not set yet
    this.noCountryDialog.show();
  }

  /**
   * Creates intent for preferences activity
   * 
   * @return preferences activity intent
   */
  private Intent createPreferencesIntent() {
    return new Intent(this, EmergencyToolsPreferencesActivity.class);
  }

  /**
   * Creates new intent for this activity
   * 
   * @param context
   *          context to create intent for
   * @return new intent
   */
  public static Intent newIntent(final Context context) {
    final Intent intent = new Intent(context, EmergencyToolsApplication.class);
    // With CLEAR_TOP, if this screen is already in the task, the activities above it are finished
    // and that instance is brought forward instead of stacking another.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    return intent;
  }
}
