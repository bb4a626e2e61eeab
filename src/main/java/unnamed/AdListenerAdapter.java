/*
 * Ad listener that reacts only to a failed load, writing the error code and message to the log
 * under the tag it was built with.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.quatevio.android.alexa.Log;

/** Logs the exit ad's load failure. */
public final class AdListenerAdapter extends AdListener {
    public final String tag;
    public final Context context;

    public AdListenerAdapter(String tag, Context context) {
        this.tag = tag;
        this.context = context;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // Other listener events keep AdListener's default behaviour, so a successful load logs
        // nothing here.
        Log.d(this.tag, "Exit ad failed to load: " + error.getCode() + " " + error.getMessage());
    }
}
