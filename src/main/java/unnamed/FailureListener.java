package unnamed;

import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;
import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.Util;

/**
 * Kind 2: the remote-config fetch failed. The defaults stand in, and the fetch still counts as done,
 * so Util.runAfterFirebaseFetch stops waiting.
 */
public final class FailureListener implements OnFailureListener {
    public final Context context;
    public final byte kind;

    public FailureListener(Context context, byte kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void onFailure(Exception e) {
        Log.w(Log.className(this.context), "Could not fetch Firebase Remote Config parameters.", e);
        Util._fbRemoteConfigParamsFetched = true;
    }
}
