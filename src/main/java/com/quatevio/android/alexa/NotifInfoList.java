/*
 * Builds a static table of tip notifications, keyed by a short ID string, and keeps a shuffled
 * display order of those IDs in the default shared preferences. Notifier reads both: it splits the
 * stored order on ';' and looks each ID up in _notifInfo to get the title and text it posts,
 * skipping entries whose _requiresPhoneLink is true when phone link can't be used. init must run
 * before Notifier looks anything up, since the map is null until then. Calling init again rebuilds
 * the map but keeps an existing stored order unless the check at the end forces a new one.
 */
package com.quatevio.android.alexa;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

/** This builds the map of all possible tip notifications that can be shown, and
 * makes sure a random display order for them is stored in the preferences.
 */

public class NotifInfoList {
    /**
     * Null until init runs; each init call replaces it with a freshly built map, so code holding
     * the old reference keeps the old entries. Keys are the IDs written to the stored order.
     */
    public static HashMap<String, NotifInfo> _notifInfo;  // Maps notification IDs to the NotifInfo object.

    /**
     * Fills the map with 19 entries, all text taken from string resources through the given
     * context, then writes a new random order to preferences if one is needed. The strings follow
     * the context's current locale at call time, so a locale change only shows up after init runs
     * again.
     */
    static public void init(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A new map per call rather than clearing the old one; an entry dropped from this method
        // also disappears from lookups, and any stored ID without an entry comes back null in
        // Notifier and is skipped.
        _notifInfo = new HashMap<>();

        // For descriptions of the fields in the NotifInfo class, see that
        // class in NotifInfo.java.

        NotifInfo n;
        // One NotifInfo object is reused through the variable n but a new instance is created for
        // each entry, so no two keys share an object. put replaces on a duplicate key, so reusing
        // an ID would silently drop the earlier entry.
        n = new NotifInfo();
        n._title = context.getString(R.string.access_calendar);
        n._text = context.getString(R.string.access_calendar2);
        n._tipTitle = context.getString(R.string.access_calendar_title);
        n._tipText = context.getString(R.string.access_calendar_tip);
        // Both flags are set explicitly for every entry, so a new entry copied from one of these
        // blocks must set them on purpose.
        n._showSettingsButton = true;
        n._requiresPhoneLink = false;
        _notifInfo.put("access_calendar", n);

        n = new NotifInfo();
        n._title = context.getString(R.string.news_weather);
        n._text = context.getString(R.string.news_weather2);
        n._tipTitle = context.getString(R.string.news_weather_title);
        n._tipText = context.getString(R.string.news_weather_tip);
        n._showSettingsButton = true;
        n._requiresPhoneLink = false;
        _notifInfo.put("news_weather", n);

        n = new NotifInfo();
        n._title = context.getString(R.string.shopping);
        n._text = context.getString(R.string.shopping2);
        n._tipTitle = context.getString(R.string.shopping_title);
        n._tipText = context.getString(R.string.shopping_tip);
        n._showSettingsButton = false;
        n._requiresPhoneLink = false;
        _notifInfo.put("shopping", n);

        n = new NotifInfo();
        n._title = context.getString(R.string.todo);
        n._text = context.getString(R.string.todo2);
        n._tipTitle = context.getString(R.string.todo_title);
        n._tipText = context.getString(R.string.todo_tip);
        n._showSettingsButton = false;
        n._requiresPhoneLink = false;
        _notifInfo.put("todo", n);

        n = new NotifInfo();
        n._title = context.getString(R.string.questions);
        n._text = context.getString(R.string.questions2);
        n._tipTitle = context.getString(R.string.questions_title);
        n._tipText = context.getString(R.string.questions_tip);
        n._showSettingsButton = false;
        n._requiresPhoneLink = false;
        _notifInfo.put("questions", n);

        n = new NotifInfo();
        n._title = context.getString(R.string.smart_home);
        n._text = context.getString(R.string.smart_home2);
        n._tipTitle = context.getString(R.string.smart_home_title);
        n._tipText = context.getString(R.string.smart_home_tip);
        n._showSettingsButton = true;
        n._requiresPhoneLink = false;
        _notifInfo.put("smart_home", n);

        n = new NotifInfo();
        n._title = context.getString(R.string.businesses);
        n._text = context.getString(R.string.businesses2);
        n._tipTitle = context.getString(R.string.businesses_title);
        n._tipText = context.getString(R.string.businesses_tip);
        n._showSettingsButton = true;
        n._requiresPhoneLink = false;
        _notifInfo.put("businesses", n);

        n = new NotifInfo();
        n._title = context.getString(R.string.traffic);
        n._text = context.getString(R.string.traffic2);
        n._tipTitle = context.getString(R.string.traffic_title);
        n._tipText = context.getString(R.string.traffic_tip);
        n._showSettingsButton = true;
        n._requiresPhoneLink = false;
        _notifInfo.put("traffic", n);

        n = new NotifInfo();
        n._title = context.getString(R.string.games);
        n._text = context.getString(R.string.games2);
        n._tipTitle = context.getString(R.string.games_title);
        n._tipText = context.getString(R.string.games_tip);
        n._showSettingsButton = false;
        n._requiresPhoneLink = false;
        _notifInfo.put("games", n);

        n = new NotifInfo();
        n._title = context.getString(R.string.movies);
        n._text = context.getString(R.string.movies2);
        n._tipTitle = context.getString(R.string.movies_title);
        n._tipText = context.getString(R.string.movies_tip);
        n._showSettingsButton = true;
        n._requiresPhoneLink = false;
        _notifInfo.put("movies", n);

        n = new NotifInfo();
        n._title = context.getString(R.string.order);
        n._text = context.getString(R.string.order2);
        n._tipTitle = context.getString(R.string.order_title);
        n._tipText = context.getString(R.string.order_tip);
        n._showSettingsButton = false;
        n._requiresPhoneLink = false;
        _notifInfo.put("order", n);

        n = new NotifInfo();
        n._title = context.getString(R.string.alarms);
        n._text = context.getString(R.string.alarms2);
        n._tipTitle = context.getString(R.string.alarms_title);
        n._tipText = context.getString(R.string.alarms_tip);
        n._showSettingsButton = false;
        n._requiresPhoneLink = false;
        _notifInfo.put("alarms", n);

        n = new NotifInfo();
        n._title = context.getString(R.string.reminders);
        n._text = context.getString(R.string.reminders2);
        n._tipTitle = context.getString(R.string.reminders_title);
        n._tipText = context.getString(R.string.reminders_tip);
        n._showSettingsButton = false;
        n._requiresPhoneLink = false;
        _notifInfo.put("reminders", n);

        n = new NotifInfo();
        n._title = context.getString(R.string.timers);
        n._text = context.getString(R.string.timers2);
        n._tipTitle = context.getString(R.string.timers_title);
        n._tipText = context.getString(R.string.timers_tip);
        n._showSettingsButton = false;
        n._requiresPhoneLink = false;
        _notifInfo.put("timers", n);

        n = new NotifInfo();
        n._title = context.getString(R.string.get_help);
        n._text = context.getString(R.string.get_help2);
        n._tipTitle = context.getString(R.string.get_help_title);
        n._tipText = context.getString(R.string.get_help_tip);
        n._showSettingsButton = false;
        n._requiresPhoneLink = false;
        _notifInfo.put("get_help", n);

        ///////////////////////////////////////////////////////////////////////
        // Commands Below Require Phone Link
        ///////////////////////////////////////////////////////////////////////
        n = new NotifInfo();
        // From here on every entry sets _requiresPhoneLink to true; Notifier passes over these
        // when Util.canUsePhoneLink returns false and moves to the next ID in the order.
        n._title = context.getString(R.string.make_calls);
        n._text = context.getString(R.string.make_calls2);
        n._tipTitle = context.getString(R.string.make_calls_title);
        n._tipText = context.getString(R.string.make_calls_tip);
        n._showSettingsButton = false;
        n._requiresPhoneLink = true;
        _notifInfo.put("make_calls", n);

        n = new NotifInfo();
        n._title = context.getString(R.string.send_texts);
        n._text = context.getString(R.string.send_texts2);
        n._tipTitle = context.getString(R.string.send_texts_title);
        n._tipText = context.getString(R.string.send_texts_tip);
        n._showSettingsButton = false;
        n._requiresPhoneLink = true;
        _notifInfo.put("send_texts", n);

        n = new NotifInfo();
        n._title = context.getString(R.string.read_texts);
        n._text = context.getString(R.string.read_texts2);
        n._tipTitle = context.getString(R.string.read_texts_title);
        n._tipText = context.getString(R.string.read_texts_tip);
        n._showSettingsButton = false;
        n._requiresPhoneLink = true;
        _notifInfo.put("read_texts", n);

        n = new NotifInfo();
        n._title = context.getString(R.string.play_music);
        n._text = context.getString(R.string.play_music2);
        n._tipTitle = context.getString(R.string.play_music_title);
        n._tipText = context.getString(R.string.play_music_tip);
        n._showSettingsButton = false;
        n._requiresPhoneLink = true;
        _notifInfo.put("play_music", n);


        // A new order is written when none is stored or when any of the three upgrade flags is
        // missing or false. All three are set together below, so after one write the order stays
        // fixed across launches. A stored order holds only the IDs that existed when it was
        // written, so an entry added later reaches users who already have an order only when one
        // of these checks forces a reshuffle.
        if (!prefs.contains("notification_order") ||
                !prefs.getBoolean("upgraded_to_v220", false) ||
                !prefs.getBoolean("upgraded_to_v225", false) ||
                !prefs.getBoolean("upgraded_to_v340", false)
        ) {
            // Create a random order to show notifications,
            // and store in prefs.
            ArrayList<String> notificationIds =
                    new ArrayList<>(_notifInfo.keySet());
            // keySet order from a HashMap is unspecified, and shuffling makes the order random per
            // install; with 19 IDs each appears exactly once in the list.
            Collections.shuffle(notificationIds);

            prefs.edit()
                    .putString("notification_order", StringUtils.join(notificationIds, ";"))
                    .putBoolean("upgraded_to_v220", true)
                    .putBoolean("upgraded_to_v225", true)
                    .putBoolean("upgraded_to_v340", true)
                    .apply();
        }

    }

}
