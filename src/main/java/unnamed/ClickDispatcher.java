/*
 * Routes clicks from many views through one listener class. Each instance pairs a target object
 * with a kind code, and onClick casts the target to the type that code expects and runs one action
 * on it. Actions include closing a screen, starting a log upload, cancelling a voice command,
 * toggling a text view's line limit and opening a web page. Kind codes not listed in the switch do
 * nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.TextViewCompat;

import com.quatevio.android.alexa.BackgroundListen;
import com.quatevio.android.alexa.BackgroundListenService;
import com.quatevio.android.alexa.BannerAd;
import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.UploadLogTask;
import com.quatevio.android.alexa.SettingChangeMessage;
import com.quatevio.android.alexa.ThingsToTry;
import com.quatevio.android.alexa.UploadLog;
import com.quatevio.android.alexa.Util;


// Shared click listener; kind selects the type of target and the action run on it.
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Fixed at construction and must match the target's type, because most cases cast without
     * checking and a mismatch throws ClassCastException.
     */
    public final byte kind;
    public final Object target;

    public ClickDispatcher(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 20:
                ((Toolbar) this.target).collapseActionView();
                break;
            case 0:
                ((ActionMode) this.target).finish();
                break;
            case 18:
                ((SettingChangeMessage) this.target).finish();
                break;
            case 19:
                ThingsToTry thingsToTry = (ThingsToTry)this.target;
                thingsToTry.showInterstitialThenContinue();
                break;
            // Only this case checks the type first, so a target that is not an Activity is ignored
            // rather than failing.
            case 12:
                if (target instanceof Activity) {
                    ((Activity)target).finish();
                }
                break;
            case 22:
                String TAG = "UploadLog";
                UploadLog uploadLog = (UploadLog)this.target;
                Log.v(TAG, "Starting log file upload.");
                // The progress dialog is shown before the task starts, so it is already visible
                // while the upload runs on the shared executor.
                uploadLog.showBasicProgressDialog(
                        uploadLog.getString(com.quatevio.android.alexa.R.string.uploading_file));
                new UploadLogTask(uploadLog).executeOnExecutor(
                        Util.ALEXA_EXECUTOR);
                break;
            case 5:
                BackgroundListenService service = (BackgroundListenService) this.target;
                // Cancelling is only allowed in state 5; in any other state the call is logged and
                // nothing changes.
                if (service.state != 5) {
                    Log.d("BackgroundListenService",
                            "cancelCommand() called when state is ".concat(CommonUtils.voiceSessionStateName(service.state)));
                } else {
                    // The service's messenger is told first (message 9 with zero arguments), and
                    // only then does the service stop itself.
                    service.messenger.sendMessage(9, 0, 0, null);
                    service.stopSelf();
                }
                break;
            case 4:
                BackgroundListen thisBackgroundListen = (BackgroundListen)this.target;
                Log.i("BackgroundListen", "Listening message tapped in state "
                        .concat(CommonUtils.voiceSessionStateName(thisBackgroundListen.state)));
                // Ordinals 2 and 3 close the screen, 4 cancels the running command, and 5 and 6
                // send the task to the background; any other ordinal leaves only the log line.
                switch (CommonUtils.toOrdinal(thisBackgroundListen.state)) {
                    case 2:
                    case 3:
                        thisBackgroundListen.finish();
                        break;
                    case 4:
                        thisBackgroundListen.cancelCommand();
                        break;
                    case 5:
                    case 6:
                        thisBackgroundListen.moveTaskToBack(true);
                        break;
                }
                break;
            case 9:
                TextView thisTextView = ((TextView)this.target);
                // Toggles between collapsed and expanded. Unlimited lines become one ellipsized
                // line, and any finite limit becomes unlimited with no ellipsis, so a view limited
                // to 3 lines expands.
                if (TextViewCompat.getMaxLines(thisTextView) == Integer.MAX_VALUE) {
                    thisTextView.setMaxLines(1);
                    thisTextView.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    thisTextView.setMaxLines(Integer.MAX_VALUE);
                    thisTextView.setEllipsize(null);
                }
                break;
            case 6:
                // The URL comes from Util and is opened by whatever app handles ACTION_VIEW,
                // started from the banner's own context.
                Intent browse = new Intent(Intent.ACTION_VIEW);
                browse.setData(Uri.parse(Util.getPowerChatUrl()));
                BannerAd bannerAd = ((BannerAd)this.target);
                bannerAd.getContext().startActivity(browse);
                break;
        }
    }

}
