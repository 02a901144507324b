/*
 * Tests the country detail screen opened from the country list: editing the three emergency
 * numbers through prompts; adding, editing and deleting additional numbers; the info page and
 * report mail; and making the country the selected one. The DeviceDialogs shadow replaces
 * showDialog for every test in the class, so onPrepareDialog runs on each showing and a reused
 * prompt is refilled for the number it edits. Edits reach the views through background tasks, so
 * await() polls the main looper until a view shows the expected text, and answer() fills the
 * latest prompt and presses one of its buttons.
 */
package droid.pr.emergencytoolsbase.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.webkit.WebView;
import android.widget.TableLayout;
import android.widget.TextView;

import droid.pr.emergencytoolsbase.EmergencyToolsApplication;
import droid.pr.emergencytoolsbase.entities.Country;
import droid.pr.emergencytoolsbase.entities.CountryAdditionalNumber;
import droid.pr.emergencytoolsfree.R;

import java.util.List;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CountryDetailTest.DeviceDialogs.class)
public class CountryDetailTest {

    /** As on a device, a managed dialog is prepared on every showDialog (Robolectric: only on the first). */
    @Implements(Activity.class)
    public static class DeviceDialogs extends ShadowActivity {
        @Implementation
        @Override
        protected boolean showDialog(int id, Bundle args) {
            // super shows the managed dialog and creates it on first use; onPrepareDialog is
            // protected on Activity, so it is called through reflection on the real activity with
            // the dialog just shown.
            boolean shown = super.showDialog(id, args);
            ReflectionHelpers.callInstanceMethod(Activity.class, realActivity, "onPrepareDialog",
                    ClassParameter.from(int.class, id), ClassParameter.from(Dialog.class, getDialogById(id)));
            return shown;
        }
    }

    /**
     * Set by open() and read by the other helpers, so open() must run first in each test.
     */
    CountryDetailActivity detail;

    /** Waits (bounded) until the text view shows the text, letting ProgressTasks finish. */
    void await(int id, String text) throws Exception {
        await(() -> ((TextView) detail.findViewById(id)).getText().toString(), text);
    }

    static void await(Supplier<String> shown, String text) throws Exception {
        // Up to 200 rounds of 20 ms, about 4 s, stopping as soon as the text matches; the final
        // assertion reports the text actually shown.
        for (int i = 0; i < 200 && !text.equals(shown.get()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, shown.get());
    }

    /** Types into the shown prompt's fields and presses a button. */
    static void answer(int which, String... texts) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // One text fills the single-field prompt for an emergency number, two fill the name and
        // number of an additional number; with no texts only the button is pressed.
        int[] ids = texts.length == 1 ? new int[] {R.id.prompt_dialog_editText}
                : new int[] {R.id.prompt_dialog_editText1, R.id.prompt_dialog_editText2};
        for (int i = 0; i < texts.length; i++) {
            ((EditText) d.findViewById(ids[i])).setText(texts[i]);
        }
        d.getButton(which).performClick();
        // Idling after the click lets the button's handler and any work it posts run before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The additional numbers as the table shows them: "name=number;...". */
    String extraRows() {
        TableLayout t = (TableLayout) detail.findViewById(R.id.country_info_table_layout);
        StringBuilder sb = new StringBuilder();
        // The first four rows of the table are fixed, so additional numbers start at child 4;
        // tapExtra uses the same offset.
        for (int i = 4; i < t.getChildCount(); i++) {
            sb.append(((TextView) t.getChildAt(i).findViewById(R.id.phone_name)).getText()).append('=')
                    .append(((TextView) t.getChildAt(i).findViewById(R.id.phone_number)).getText()).append(';');
        }
        return sb.toString();
    }

    /** Opens the country at the given list position from the dashboard's country list. */
    void open(int position) throws Exception {
        CountryListActivity list = CountryListTest.openList(false);
        shadowOf(list.listView).performItemClick(position);
        detail = Robolectric.buildActivity(CountryDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The first-visit message is dismissed so that later getLatestDialog calls return the
        // prompts.
        ShadowDialog.getLatestDialog().dismiss(); // first-visit message
    }

    /** Taps the phone icon of the given additional number row. */
    void tapExtra(int index) {
        ((TableLayout) detail.findViewById(R.id.country_info_table_layout)).getChildAt(4 + index)
                .findViewById(R.id.image_button_phone_small).performClick();
    }

    @Test
    public void editNumbersSelectCountryInfoAndReport() throws Exception {
        open(7); // Italy
        await(R.id.country_name, "Italy (IT)");
        await(R.id.police_number, "113");

        detail.findViewById(R.id.image_button_medical_small).performClick();
        // The medical prompt opens filled with Italy's current number, 118.
        assertEquals("118", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.prompt_dialog_editText)).getText().toString());
        answer(DialogInterface.BUTTON_POSITIVE, "119");
        await(R.id.medical_number, "119");
        detail.findViewById(R.id.image_button_police_small).performClick();
        // The negative button on an emergency-number prompt clears that number, and the screen
        // shows "n/a".
        answer(DialogInterface.BUTTON_NEGATIVE);
        await(R.id.police_number, "n/a");
        detail.findViewById(R.id.image_button_fire_small).performClick();
        answer(DialogInterface.BUTTON_POSITIVE, "116");
        await(R.id.fire_number, "116");

        shadowOf(detail).clickMenuItem(R.id.country_detail_options_menu_additional_number);
        answer(DialogInterface.BUTTON_POSITIVE, "Coast guard", "1530");
        await(this::extraRows, "Coast guard=1530;");
        tapExtra(0);
        // Tapping an existing row reopens the two-field prompt, and the positive button replaces
        // that row's number.
        answer(DialogInterface.BUTTON_POSITIVE, "Coast guard", "1544");
        await(this::extraRows, "Coast guard=1544;");
        shadowOf(detail).clickMenuItem(R.id.country_detail_options_menu_additional_number);
        // An empty name is rejected with a toast, and no row is added.
        answer(DialogInterface.BUTTON_POSITIVE, "", "999");
        assertEquals("Name is required.", ShadowToast.getTextOfLatestToast());
        tapExtra(0);
        // The negative button on an additional-number prompt deletes that number and confirms it
        // by toast.
        answer(DialogInterface.BUTTON_NEGATIVE);
        await(this::extraRows, "");
        assertEquals("Number Coast guard deleted.", ShadowToast.getTextOfLatestToast());

        shadowOf(detail).clickMenuItem(R.id.country_detail_options_menu_view_country_info);
        Intent info = shadowOf(detail).getNextStartedActivity();
        WebCountryInfoActivity web = Robolectric.buildActivity(WebCountryInfoActivity.class, info).setup().get();
        assertEquals("https://en.wikipedia.org/wiki/Italy",
                shadowOf((WebView) web.findViewById(R.id.webview_country_info)).getLastLoadedUrl());

        shadowOf(detail).clickMenuItem(R.id.country_detail_options_menu_report_wrong_emergency_number);
        // Reporting opens a chooser that wraps an ACTION_SEND mail with a fixed recipient and
        // subject.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Report a wrong emergency number", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        shadowOf(detail).clickMenuItem(R.id.country_detail_options_menu_set_country);
        // Setting the country confirms it by toast, finishes the screen and starts the dashboard,
        // which then dials the edited numbers and reports the cleared police number.
        assertEquals("Italy is now your country.", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        Activity home = Robolectric.buildActivity(EmergencyToolsApplication.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        home.findViewById(R.id.image_button_medical).performClick();
        assertEquals("tel:119", shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.image_button_fire).performClick();
        assertEquals("tel:116", shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.image_button_police).performClick();
        assertEquals("No police emergency number is defined for the selected country.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelKeepsAndNewNumberHasNoDelete() throws Exception {
        open(1); // Germany
        await(this::extraRows, "Medical on-call service=116117;");
        detail.findViewById(R.id.image_button_medical_small).performClick();
        // The neutral button cancels, so the typed 999 is thrown away.
        answer(DialogInterface.BUTTON_NEUTRAL, "999");
        tapExtra(0);
        answer(DialogInterface.BUTTON_NEUTRAL, "Doctor", "1");
        shadowOf(detail).clickMenuItem(R.id.country_detail_options_menu_additional_number);
        // In the prompt for a new number the delete button is disabled, since there is nothing to
        // delete yet.
        assertFalse(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());
        answer(DialogInterface.BUTTON_NEUTRAL, "Doctor", "3");

        // The values are read back through the activity's helper, so the test checks what was
        // stored: medical is still 112 and the single additional number is unchanged.
        Country germany = detail.getHelper().getCountryDao().queryForId(82);
        assertEquals("112", germany.loadEmergencyNumbers(detail.getHelper()).getMedical());
        List<CountryAdditionalNumber> extra = germany.loadAdditionalNumbers(detail.getHelper());
        assertEquals(1, extra.size());
        assertEquals("Medical on-call service", extra.get(0).getName());
        assertEquals("116117", extra.get(0).getNumber());
    }
}
