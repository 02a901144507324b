/*
 * Binds each email-help home-screen widget's button to a PendingIntent that starts WidgetService
 * with the "EMAILHELP" action and that widget's id. It pushes the views per widget, then calls the
 * base provider's onUpdate.
 */
package droid.pr.emergencytoolsbase.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import droid.pr.baselib.widgets.BaseAppWidgetProvider;
import droid.pr.emergencytoolsbase.WidgetService;
import droid.pr.emergencytoolsfree.R;

public class EmailHelpWidgetProvider extends BaseAppWidgetProvider{
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		if (appWidgetIds != null) {
			for (int widgetId : appWidgetIds) {
				Intent intent = new Intent(context, WidgetService.class);
				intent.setAction("EMAILHELP");
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				// The id is built into the data twice, in the fragment and an appended segment.
				// This keeps each widget's PendingIntent distinct, since intents that differ only
				// in extras are treated as the same.
				intent.setData(Uri.withAppendedPath(Uri.parse("dialingwidget://widget/id/#EMAILHELP"+ widgetId),String.valueOf(widgetId)));								
				// The request code is always 0, so the data must tell widgets apart;
				// FLAG_UPDATE_CURRENT replaces the extras of an existing match.
				PendingIntent pendingIntent = PendingIntent.getService(context, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
				// Get the layout for the App Widget and attach an on-click listener
				// to the button
				RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.email_help_widget);
				// The click intent goes on this one button id from the layout.
				views.setOnClickPendingIntent(R.id.image_button_email_help_widget, pendingIntent);

				// Tell the AppWidgetManager to perform an update on the current app widget
				appWidgetManager.updateAppWidget(widgetId, views);
			}
		}
		// This is reached whether or not appWidgetIds was null.
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
