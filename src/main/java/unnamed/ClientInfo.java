package unnamed;

import android.os.Messenger;

/**
 * One client bound to AvsService: the Messenger it sends to, the Messenger it is answered on,
 * and what it asked for when it bound.
 */
public final class ClientInfo {

    public Messenger messenger;
    public Messenger outgoingMessenger;
    public boolean canDisplayUi;
    public boolean requireForeground;
}
