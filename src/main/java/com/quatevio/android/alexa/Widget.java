/*
 * Draws a home-screen widget that launches voice listening and shows whether AvsService is
 * listening for the wake word. onUpdate and onAppWidgetOptionsChanged both send every affected
 * widget id through refresh. refresh derives a size class from the widget's minimum dimensions and
 * builds fresh RemoteViews with a click PendingIntent, an icon and text. It then hands them to the
 * AppWidgetManager. The wake-word state is read from a static AvsService flag each time refresh
 * runs.
 */
package com.quatevio.android.alexa;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

public class Widget extends AppWidgetProvider {
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        Util.init(context);
        Log.v("Widget", "onAppWidgetOptionsChanged() called. appWidgetId: " + appWidgetId + "; Bundle: " +
            Log.bundleToString(newOptions, 2));
        // A resize changes the minimum sizes, so the widget is rebuilt for its new size class.
        refresh(context, appWidgetManager, appWidgetId);
    }

    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Util.init(context);
        Log.v("Widget", "onUpdate() called.");
        for (int i=0; i<appWidgetIds.length; i++) {
            refresh(context, appWidgetManager, appWidgetIds[i]);
        }
    }

    public void refresh(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // This "width" will be 0, 1, or 2, depending on the widget's size.
        int width=0;
        final Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        if(options.containsKey(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) &&
            options.containsKey(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)) {
            Log.v("Widget", "Widget Min Width / Height: " +
                options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) + ", " +
                options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT));
        }
        // Minimum sizes are in dp, and the height is only checked once the width exceeds 160. So
        // 180 x 110 gives 1, 250 x 200 gives 2, and 150 x 300 stays 0. Missing keys leave the
        // class at 0.
        if(options.containsKey(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) &&
            options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) > 160) {
            width = 1;
            if(options.containsKey(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT) &&
                options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT) > 160) {
                width = 2;
            }
        }

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget);
        // The widget id as request code gives each widget its own PendingIntent, so a refresh
        // only replaces that widget's previous one.
        int requestCode = appWidgetId;
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Intent intent = new Intent(context, MainActivity.class);
        // With stay_in_background set, a tap opens BackgroundListen instead of MainActivity.
        if(settings.getBoolean("stay_in_background", false)) {
            intent = new Intent(context, BackgroundListen.class);
        }
        // NEW_TASK is needed to start an activity from outside an activity context, and SINGLE_TOP
        // with CLEAR_TOP reuses an existing instance instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP |
            Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("listen_for_command", true);
        intent.putExtra("from_button", true);
        rv.setOnClickPendingIntent(R.id.widget_root,
            PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT|
                PendingIntent.FLAG_IMMUTABLE));

        // Update the icon to match what the AvsService is doing.
        rv.setImageViewResource(R.id.widget_image, (AvsService._isListeningForWakeWord)?
            R.drawable.mic_icon_w_circle : R.drawable.alexa_icon_w_circle);

        // Exactly one of the three text views is made visible, and rvID names it so the text set
        // below lands in the visible one; size class 2 keeps the large default.
        int rvID = R.id.widget_text_large;
        if(width == 0) {
            rv.setViewVisibility(R.id.widget_text_small, View.VISIBLE);
            rv.setViewVisibility(R.id.widget_text_medium, View.GONE);
            rv.setViewVisibility(R.id.widget_text_large, View.GONE);
            rvID = R.id.widget_text_small;
        } else if(width == 1) {
            rv.setViewVisibility(R.id.widget_text_small, View.GONE);
            rv.setViewVisibility(R.id.widget_text_medium, View.VISIBLE);
            rv.setViewVisibility(R.id.widget_text_large, View.GONE);
            rvID = R.id.widget_text_medium;
        } else if(width == 2) {
            rv.setViewVisibility(R.id.widget_text_small, View.GONE);
            rv.setViewVisibility(R.id.widget_text_medium, View.GONE);
            rv.setViewVisibility(R.id.widget_text_large, View.VISIBLE);
        } else {
            rvID = R.id.widget_text_small;
        }
        CharSequence text;
        // Wider widgets show the longer listening message, the narrowest shows only the quoted
        // wake word, and the plain voice-command label is used whenever wake-word listening is
        // off. [trigger_phrase] is replaced with the current wake word.
        if(AvsService._isListeningForWakeWord && width > 0) {
            text = context.getString(R.string.listening_for_trigger).replace("[trigger_phrase]",
                Util.getCurrentWakeWordDisplay(context));
        } else if(AvsService._isListeningForWakeWord) {
            text = context.getString(R.string.trigger_in_quotes).replace("[trigger_phrase]",
                Util.getCurrentWakeWordDisplay(context));
        } else {
            text = context.getString(R.string.voice_command);
        }
        rv.setTextViewText(rvID, text);
        // updateAppWidget replaces the widget's whole view set with these RemoteViews.
        appWidgetManager.updateAppWidget(appWidgetId, rv);
    }
}
