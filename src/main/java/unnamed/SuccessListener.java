package unnamed;

import com.google.android.gms.tasks.OnSuccessListener;
import com.quatevio.android.alexa.Util;

/**
 * Kind 9: the remote-config fetch is done, so Util.runAfterFirebaseFetch may run its tasks. Kind
 * 10: a message to the watch was sent; nothing more to do.
 */
public final class SuccessListener implements OnSuccessListener<Object> {
    public final byte kind;

    public SuccessListener(byte kind) {
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object result) {
        if (this.kind == 9)
            Util._fbRemoteConfigParamsFetched = true;
    }
}
