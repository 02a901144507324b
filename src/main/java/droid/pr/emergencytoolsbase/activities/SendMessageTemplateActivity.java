/*
 * Sends a message template as SMS or e-mail to the template's contacts, filling placeholders in
 * the text first. onCreate takes the template and message type from the Intent and replaces the
 * date and time placeholders at once. When location placeholders remain, it either shows a dialog
 * offering location settings or asks LocationFinder for a fix while LocationWaitTask polls for it;
 * otherwise it sends right away. The flow ends in sendMessage or sendFailedAndFinish, which both
 * finish the activity. SendMessageLocationListener and the wait task share the volatile location
 * and locationReceived fields across threads.
 */
package droid.pr.emergencytoolsbase.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.widget.Toast;

import droid.pr.baselib.LogUtil;
import droid.pr.baselib.async.ProgressTask;
import droid.pr.baselib.contacts.ContactAPI;
import droid.pr.baselib.contacts.Phone;
import droid.pr.baselib.db.dialogs.ManagedDialogsOrmLiteActivity;
import droid.pr.baselib.dialogs.BaseDialog;
import droid.pr.baselib.dialogs.MessageDialog;
import droid.pr.baselib.util.ContactEmails;
import droid.pr.baselib.util.Dates;
import droid.pr.baselib.util.LocationFinder;
import droid.pr.baselib.util.LocationProviders;
import droid.pr.baselib.util.MailUtil;
import droid.pr.baselib.util.Sms;
import droid.pr.baselib.util.Strings;
import droid.pr.emergencytoolsbase.db.DatabaseHelper;
import droid.pr.emergencytoolsbase.entities.MessageTemplate;
import droid.pr.emergencytoolsfree.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import junit.framework.Assert;

public class SendMessageTemplateActivity extends ManagedDialogsOrmLiteActivity<DatabaseHelper> {

    private final String tag = getClass().getSimpleName();

    /**
     * Serves both as the dialog's id and as the request code for the location settings screen, so
     * onActivityResult and onDialogAction match on the same value.
     */
    private static final int DIALOG_ID = 1;

    private MessageTemplate messageTemplate = null;

    private MessageDialog dialog = null;

    private LocationWaitTask locationTask = null;

    /**
     * Written by SendMessageLocationListener and read by LocationWaitTask's background thread,
     * hence volatile.
     */
    volatile Location location = null;

    private LocationFinder locationHelper = null;

    /**
     * Set true by the listener after location is stored. acquireLocation resets it before each
     * wait, and the wait loop ends as soon as it sees it.
     */
    volatile boolean locationReceived = false;

    /**
     * Working copy of the template text; placeholders are replaced in it step by step, and it is
     * what finally gets sent.
     */
    private String messageText = null;

    // 1 = SMS, 2 = e-mail
    private int messageType = 1;

    private LocationFinder.LocationCallback locationListener = new SendMessageLocationListener( this );

    @Override
    public void onCreate( final Bundle savedInstanceState ) {
            super.onCreate( savedInstanceState );

            locationHelper = new LocationFinder();

            requestWindowFeature( Window.FEATURE_RIGHT_ICON );
            setFeatureDrawableResource( Window.FEATURE_RIGHT_ICON ,
                            R.drawable.icon );

            final Intent intent = getIntent();
            // Without this extra the type stays 1, SMS.
            if ( ( intent.getExtras() != null ) && intent.getExtras().containsKey( "SendMessageType" ) ) {
                    messageType = intent.getExtras().getInt( "SendMessageType" ); 
            }
            if ( ( intent.getExtras() != null ) && intent.getExtras().containsKey( "MessageTemplate" ) ) {
                    messageTemplate = intent.getExtras().getParcelable( "MessageTemplate" );
                    // Date and time placeholders are filled here at once, before any location
                    // work.
                    messageText = messageTemplate.getMessage();

                    if ( !Strings.isNullOrEmpty( messageText ) ) {
                            Assert.assertNotNull( messageText );
                            if ( messageText.contains( "{date}" ) ) {
                                    Assert.assertNotNull( messageText );
                                    messageText = messageText.replace( "{date}" ,
                                                    Dates.today() );
                            }
                            if ( messageText.contains( "{time}" ) ) {
                                    Assert.assertNotNull( messageText );
                                    messageText = messageText.replace( "{time}" ,
                                                    Dates.time() );
                            }
                            // "{datetime}" is not matched by the "{date}" check above, since the
                            // characters after "{date" differ, so "Sent {datetime}" becomes "Sent
                            // " + today + " " + time.
                            if ( messageText.contains( "{datetime}" ) ) {
                                    Assert.assertNotNull( messageText );
                                    messageText = messageText
                                                    .replace( "{datetime}" , Dates.today() + " " + Dates.time() );
                            }
                            // Any one of the four location placeholders routes to location
                            // handling; text without them is sent immediately.
                            if ( messageText.contains( "{location}" )
                                            || messageText.contains( "{location_latitude}" )
                                            || messageText
                                                            .contains( "{location_longitude}" )
                                            || messageText
                                                            .contains( "{location_altitude}" ) ) {
                                    Assert.assertNotNull( messageText );
                                    // With no location source enabled, the dialog offers the
                                    // settings screen; the user's answer continues in
                                    // onDialogAction.
                                    if ( !LocationProviders.isLocationAvailable( this ) ) {
                                            Assert.assertNotNull( dialog );
                                            dialog.show();
                                    } else {
                                            acquireLocation();
                                    }
                            } else {

                                    sendMessage();
                            }
                    } else {
                            // A null or empty template text cannot be sent.
                            sendFailedAndFinish();
                    }
            } else {
                    // Reached when no MessageTemplate extra was passed.
                    sendFailedAndFinish();
            }

    }

    @Override
    protected void onStop() {
        // Cancels pending location updates and requests cancellation of the wait task when the
        // screen stops.
        if ( locationHelper != null ) {
            locationHelper.cancelUpdates();
        }

        if ( locationTask != null ) {
            locationTask.cancel( true );
        }

        super.onStop();
    }

    @Override
    protected void onActivityResult( final int requestCode , final int resultCode , final Intent data ) {
            super.onActivityResult( requestCode , resultCode , data );

            switch ( requestCode ) {

            case DIALOG_ID: {
                    // result of the location settings
                    if ( !LocationProviders.isLocationAvailable( this ) ) {
                            Toast.makeText(
                                            this ,
                                            getString( R.string.no_location_system_active_title ) ,
                                            Toast.LENGTH_SHORT ).show();
                            fillUnavailableLocation();
                            sendMessage();
                    } else {
                            acquireLocation();
                    }
                    break;
            }
            }
    }

        @Override
        protected final void onInitialize() {
            // Built only once; onDialogAction handles its buttons by matching DIALOG_ID.
            if ( dialog == null ) {
                    dialog = new MessageDialog( this ,
                                    DIALOG_ID ,
                                    getString( R.string.no_location_system_active_title ),
                                    getString( R.string.no_location_system_active_message ),
                                    android.R.drawable.ic_dialog_alert,
                                    true );
                    registerDialog( dialog );
            }
        }

        @Override
        public final void onDialogAction( BaseDialog dialog , int response ) {
            if ( dialog.getId() == DIALOG_ID ) {
                    // The neutral button sends without a location. Any other response opens
                    // location settings and continues in onActivityResult.
                    if ( response == DialogInterface.BUTTON_NEUTRAL ) {
                            Toast.makeText(
                                            this ,
                                            R.string.unable_to_determine_location ,
                                            Toast.LENGTH_SHORT ).show();
                            fillUnavailableLocation();
                            sendMessage();
                    } else {
                            startActivityForResult(
                                            new Intent(
                                                            Settings.ACTION_LOCATION_SOURCE_SETTINGS ) ,
                                            DIALOG_ID );
                    }

            }
        }

    /**
     * Shared failure exit: tells the user the message could not be sent and closes the screen.
     */
    private void sendFailedAndFinish() {
            Toast.makeText( this , getString( R.string.unable_send_message ) ,
                            Toast.LENGTH_SHORT ).show();
            finish();
    }

    private void sendMessage() {

            // Checked here because this is reached from onCreate, onActivityResult,
            // onDialogAction, acquireLocation and LocationWaitTask alike.
            if ( Strings.isNullOrEmpty( messageText ) ) {
                    sendFailedAndFinish();
                    return;
            }

            int contactIds[] = null;

            try {
                    // A database failure is only logged, leaving contactIds null.
                    contactIds = messageTemplate.loadContactIds( getHelper() );
            } catch ( final SQLException e ) {
                    LogUtil.logException( tag, e );
            }

            if ( messageType == 1 ) {
                    Assert.assertNotNull( this );
                    List<String> numbers = null;
                    // With no contact ids, numbers stays null and is passed as such to
                    // Sms.sendSms. Otherwise it holds one entry per Phone returned, and stays
                    // empty if getPhones returns null.
                    if ( ( contactIds != null ) && ( contactIds.length != 0 ) ) {
                            final ContactAPI api = ContactAPI.getInstance();
                            api.setContentResolver( getContentResolver() );
                            ArrayList<Phone> result = api.getPhones( Strings.toStringArray( contactIds ) );
                            numbers = new ArrayList<String>();
                            if ( result != null ) {
                                    for ( final Phone p : result ) {
                                            numbers.add( p.getNumber() );
                                    }
                            }
                    }
                    Sms.sendSms( this , messageText , numbers );
            }else if ( messageType == 2 ) {
                    List<String> addresses = ContactEmails.getEmailAddresses(
                                    this , contactIds );

                    // The template name is passed to sendEmail twice, as chooser title and subject.
                    final String subject = messageTemplate.getName();

                    // With no addresses, null recipients are passed to sendEmail.
                    if ( ( addresses != null ) && ( addresses.size() != 0 ) ) {
                            MailUtil.sendEmail( this , subject , subject , messageText ,
                                            addresses.toArray( new String[addresses
                                                            .size()] ) );
                    } else {
                            // no email address
                            MailUtil.sendEmail( this , subject , subject ,
                                            messageText , null );
                    }
            }

            // Finishes for any messageType, including values other than 1 or 2, which send
            // nothing.
            finish();
    }

    private void fillUnavailableLocation() {
            // Replaces each location placeholder with the not-available string. {location} gets
            // the same three-part layout as a real fix, with that string in all three slots.
            Assert.assertNotNull( messageText );
            if ( messageText.contains( "{location}" ) ) {
                    String locationString = String.format(
                                                            "Latitude: %s, Longitude: %s, Altitude: %s" ,
                                                            getString( R.string.short_not_available ) ,
                                                            getString( R.string.short_not_available ) ,
                                                            getString( R.string.short_not_available ) );
                    messageText = messageText.replace( "{location}" ,
                                    locationString );
            }
            if ( messageText.contains( "{location_latitude}" ) ) {
                    messageText = messageText
                                    .replace( "{location_latitude}" ,
                                                    getString( R.string.short_not_available ) );
            }
            if ( messageText.contains( "{location_longitude}" ) ) {
                    messageText = messageText
                                    .replace( "{location_longitude}" ,
                                                    getString( R.string.short_not_available ) );
            }
            if ( messageText.contains( "{location_altitude}" ) ) {
                    messageText = messageText
                                    .replace( "{location_altitude}" ,
                                                    getString( R.string.short_not_available ) );
            }
    }

    private void acquireLocation() {
            // requestLocation's result decides the path: true starts a fresh wait, while false
            // fills not-available values and sends at once.
            if ( locationHelper.requestLocation( this , locationListener ) ) {
                    // Reset before waiting so a flag left from an earlier request cannot end the
                    // new wait immediately.
                    locationReceived = false;

                    if ( locationTask != null ) {
                            // Only one wait task is kept; an earlier one is cancelled before the
                            // replacement starts.
                            locationTask.cancel( true );
                    }

                    locationTask = new LocationWaitTask( this ,
                                    getString( R.string.please_wait_acquiring_location ) );
                    locationTask.execute( this );
            } else {
                    // no location
                    Toast.makeText( this , R.string.unable_to_determine_location ,
                                    Toast.LENGTH_SHORT ).show();
                    fillUnavailableLocation();
                    sendMessage();
            }
    }

    /**
     * Waits off the UI thread for the listener to deliver a fix, then fills the location
     * placeholders and sends from the result callback.
     */
    private final class LocationWaitTask extends ProgressTask {

            private SendMessageTemplateActivity activity;

            // waits up to 30 seconds for a location fix
            @Override
            protected final Object doInBackground( final Object... objects ) {

                    // Polls once per second until locationReceived is set or 30000 ms have passed
                    // since this start time. Because the sleep follows the check, the wait can run
                    // up to about one second past the limit.
                    Long timeStart = Calendar.getInstance().getTimeInMillis();

                    while ( !activity.locationReceived
                                    && ( ( Calendar.getInstance()
                                                    .getTimeInMillis() - timeStart ) < ( 30 * 1000 ) ) ) {
                            try {
                                    Thread.sleep( 1000 );
                            } catch ( InterruptedException e ) {
                                    // An interrupt is logged and the loop carries on; only the
                                    // flag or the time limit ends it.
                                    LogUtil.logException( tag, e );
                            }
                    }

                    return null;
            }

            @Override
            protected final void onResult(final Object result) {
                    // The null check also covers a callback that set the flag with a null
                    // location; either case gets the not-available text.
                    if ( !activity.locationReceived || ( activity.location == null ) ) {
                            Toast.makeText(
                                            activity ,
                                            R.string.unable_to_determine_location ,
                                            Toast.LENGTH_SHORT )
                                            .show();
                            activity.fillUnavailableLocation();
                    } else {
                            if ( activity.messageText.contains( "{location}" ) ) {
                                    // The coordinates are formatted with %s, giving each double's
                                    // default string form; for example latitude 48.1, longitude
                                    // 11.5 and altitude 0 appear as "Latitude: 48.1, Longitude:
                                    // 11.5, Altitude: 0.0".
                                    String locationText = String.format(
                                                                            "Latitude: %s, Longitude: %s, Altitude: %s" ,
                                                                            activity.location.getLatitude() ,
                                                                            activity.location
                                                                                            .getLongitude() ,
                                                                            activity.location
                                                                                            .getAltitude() );
                                    activity.messageText = activity.messageText
                                                    .replace( "{location}" ,
                                                                    locationText );
                            }
                            // The separate placeholders get Double.toString of each value, the
                            // same text that %s produces above.
                            if ( activity.messageText
                                            .contains( "{location_latitude}" ) ) {
                                    activity.messageText = activity.messageText
                                                    .replace(
                                                                    "{location_latitude}" ,
                                                                    Double.toString( activity.location
                                                                                    .getLatitude() ) );
                            }
                            if ( activity.messageText
                                            .contains( "{location_longitude}" ) ) {
                                    activity.messageText = activity.messageText
                                                    .replace(
                                                                    "{location_longitude}" ,
                                                                    Double.toString( activity.location
                                                                                    .getLongitude() ) );
                            }
                            if ( activity.messageText
                                            .contains( "{location_altitude}" ) ) {
                                    activity.messageText = activity.messageText
                                                    .replace(
                                                                    "{location_altitude}" ,
                                                                    Double.toString( activity.location
                                                                                    .getAltitude() ) );
                            }
                    }
                    // Sending happens here in both branches, so a missing fix still delivers the
                    // message.
                    activity.sendMessage();
            }

            public LocationWaitTask( Context parent , String title ) {
                    super( parent ,
                                    title );
                    // Keeps the enclosing activity so the callbacks can reach its fields and
                    // methods.
                    activity = SendMessageTemplateActivity.this;
            }
    }

}
