/*
 * On Cupcake (API 3) a widget-deleted broadcast is handled here by calling onDeleted with the
 * single id taken from its extra, without passing it to the framework handler. Every other action,
 * and every action on other versions, goes to super.onReceive.
 */
package droid.pr.baselib.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import droid.pr.baselib.util.AndroidVersion;

/**
 * Base implementation of widget provider which takes care of Android 1.5 issues
 * 
 */
public abstract class BaseAppWidgetProvider extends AppWidgetProvider {

  /**
   * Override to avoid Android 1.5 issues while running
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    final String action = intent.getAction();
    if (AndroidVersion.getSdkInt() == Build.VERSION_CODES.CUPCAKE && AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
      final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
          AppWidgetManager.INVALID_APPWIDGET_ID);
      // A deleted broadcast without an id extra yields INVALID_APPWIDGET_ID and is dropped.
      if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
        this.onDeleted(context, new int[] { appWidgetId });
      }
    } else {
      super.onReceive(context, intent);
    }

  }
}
