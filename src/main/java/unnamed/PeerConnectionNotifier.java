/*
 * Runnable that delivers one peer connection change to the listener held by its owner. Mode 0
 * calls onPeerConnected, and every other mode calls onPeerDisconnected, each with the stored peer.
 */
package unnamed;

import com.google.android.gms.wearable.internal.zzhg;

public final class PeerConnectionNotifier implements Runnable {

    public final PeerListenerHolder owner;
    public final zzhg peer;
    public final byte mode;

    public PeerConnectionNotifier(PeerListenerHolder owner, zzhg peer, byte mode) {
        this.mode = mode;
        this.owner = owner;
        this.peer = peer;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                owner.listener.onPeerConnected(peer);
                break;
            default:
                owner.listener.onPeerDisconnected(peer);
                break;
        }
    }
}
