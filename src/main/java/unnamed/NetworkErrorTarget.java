package unnamed;

import com.quatevio.android.alexa.AlexaUtils;

/**
 * The target of NetworkErrorRunnable2: the AlexaUtils whose callback hears of the error.
 */
public final class NetworkErrorTarget {

    public final AlexaUtils owner;

    public NetworkErrorTarget(AlexaUtils owner) {
        this.owner = owner;
    }
}
