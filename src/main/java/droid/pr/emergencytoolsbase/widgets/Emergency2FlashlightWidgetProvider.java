/*
 * Sets up every emergency-flashlight home-screen widget of this second kind: its button starts
 * WidgetService with the "EMERGENCY2FLASHLIGHT" action and its own widget id. After each widget's
 * views are pushed, the base provider's onUpdate runs with the same arguments.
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

public class Emergency2FlashlightWidgetProvider extends BaseAppWidgetProvider {
	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
		if (appWidgetIds != null) {
			for (int appWidgetId : appWidgetIds) {
				Intent intent = new Intent(context, WidgetService.class);
				intent.setAction("EMERGENCY2FLASHLIGHT");
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				// The widget id goes into the fragment here and is appended again as a path
				// segment below, so the data differs per widget.
				Uri baseUri = Uri.parse("dialingwidget://widget/id/#EMERGENCY2FLASHLIGHT"+ appWidgetId);
				Uri uri = Uri.withAppendedPath(baseUri, String.valueOf(appWidgetId));
				// Distinct data is what makes each widget's PendingIntent separate. Extras are not
				// compared, so otherwise all widgets would share one PendingIntent that carries
				// whichever id was written last.
				intent.setData(uri);
				// Request code 0 is shared by all widgets; FLAG_UPDATE_CURRENT keeps an existing
				// matching PendingIntent but updates its extras.
				PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

				// Get the layout for the App Widget and attach an on-click listener
				// to the button
				RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.emergency2_flashlight_widget);
				views.setOnClickPendingIntent(R.id.image_button_emergency2_flashlight_widget, pendingIntent);

				// Tell the AppWidgetManager to perform an update on the current app widget
				appWidgetManager.updateAppWidget(appWidgetId, views);
			}
		}
		// The base onUpdate runs last, also when appWidgetIds is null.
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
