/*
 * Handles taps on MainActivity's navigation drawer items, choosing the action by the String tag
 * set on each item view. It closes the drawer and then opens help, the Alexa app or its store
 * page, preferences, the alert list or the subscription offer, runs the exit flow or the Wear OS
 * install, or shows one of three confirmation dialogs. Only help returns early. The later checks
 * compare against distinct literals, so at most one branch runs per tap.
 */
package com.quatevio.android.alexa;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.wearable.intent.RemoteIntent;

import unnamed.MenuDialogClickListener;

public final class MainMenuClickListener implements View.OnClickListener
{
    public final MainActivity activity;

    public MainMenuClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        // Each drawer item view must carry a non-null String tag, because the cast and the equals
        // calls below depend on it.
        final String tag = (String)view.getTag();
        Log.i("MainActivity", "Item " + tag + " tapped.");
        final MainActivity activity = this.activity;
        // The drawer closes before any action, even for a tag that matches no branch.
        activity.drawerLayout.closeDrawer(activity.leftDrawer);
        if (tag.equals("help")) {
            activity.startActivity(new Intent(activity, HelpActivity.class));
            return;
        }
        if (tag.equals("alexa_settings")) {
            Util.showToast(activity, R.string.alexa_settings_info);
            // getLaunchIntentForPackage returns null when the package has no launchable activity,
            // and then the Play Store details page for that package opens instead.
            final Intent launchIntentForPackage = activity.packageManager.getLaunchIntentForPackage("com.amazon.dee.app");
            if (launchIntentForPackage == null) {
                final Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("market://details?id=" + "com.amazon.dee.app"));
                activity.startActivity(intent);
            }
            else {
                activity.startActivity(launchIntentForPackage);
            }
        }
        if (tag.equals("app_settings")) {
            final Intent intent2 = new Intent(activity, PrefsActivity.class);
            // These are the extras PreferenceActivity reads to show a single fragment directly,
            // without the header list.
            intent2.putExtra(":android:show_fragment", PrefsFragment.class.getName());
            intent2.putExtra(":android:no_headers", true);
            activity.startActivity(intent2);
        }
        if (tag.equals("reminders_and_alarms")) {
            activity.startActivity(new Intent(activity, AlertsList.class));
        }
        if (tag.equals("upgrade_to_pro")) {
            GooglePlayInterface.launchSubscriptionOffer(activity);
        }
        if (tag.equals("exit")) {
            // The exit dialog appears only when the user has not opted out of it and
            // exit_when_back_pressed is on (default true). For example, if dont_show_exit_dialog
            // is true, the activity finishes at once whatever the other flag says.
            if (!activity._prefs.getBoolean("dont_show_exit_dialog", false) && activity._prefs.getBoolean("exit_when_back_pressed", true)) {
                activity.startActivity(new Intent(activity, ExitDialog.class));
            }
            else {
                // BixbyInterceptor's block time is set to two seconds from now before the activity
                // finishes.
                BixbyInterceptor._blockStartupTime = System.currentTimeMillis() + 2000L;
                activity.finish();
            }
        }
        if (tag.equals("install_on_wear_os")) {
            final Intent intent3 = new Intent("android.intent.action.VIEW");
            intent3.addCategory("android.intent.category.BROWSABLE");
            intent3.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
            // The Play Store page for this app's own package opens on a connected watch with no
            // result receiver, and the toast tells the user to look there.
            RemoteIntent.startRemoteActivity(activity, intent3, null);
            Util.showToast(activity, R.string.will_open_on_watch);
        }
        if (tag.equals("enable_calls_and_texts")) {
            // All three dialogs use MenuDialogClickListener, told apart by the byte 0, 1 or 2
            // passed with this listener.
            new AlertDialog.Builder(activity).setTitle(R.string.calls_and_texting).setMessage(activity.getString(R.string.phone_link_info, activity.getString(R.string.phone_link_name))).setNegativeButton(R.string.cancel, null).setPositiveButton(activity.getString(R.string.try_phone_link, activity.getString(R.string.phone_link_name)), new MenuDialogClickListener(this, (byte)0)).show();
        }
        if (tag.equals("install_chat_with_alexa")) {
            new AlertDialog.Builder(activity).setTitle(R.string.chat_via_text).setMessage(R.string.chat_with_alexa_info).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.install_chat, new MenuDialogClickListener(this, (byte)1)).show();
        }
        if (tag.equals("chat_with_chatgpt")) {
            new AlertDialog.Builder(activity).setTitle(R.string.chat_with_chatgpt).setMessage(activity.getString(R.string.powerchat_info, Util.getPowerChatName(activity, true))).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.install_now, new MenuDialogClickListener(this, (byte)2)).show();
        }
    }
}
