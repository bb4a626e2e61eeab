/*
 * Receives Wearable events in the background and starts or stops WearService in response. A start
 * message is turned into an Intent that starts WearService, and losing every node that offers
 * WATCH_CAPABILITY stops it. Connection events and lifecycle calls are only logged. Util.init runs
 * in onCreate, which the framework calls before any message or capability callback.
 */
package com.quatevio.android.alexa;

import android.content.Intent;
import android.os.Build;

import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.Iterator;
import java.util.Set;

/**
 * Listens for messages from the phone or capability changes, and starts
 * or stops WearService.
 */
public class WearListenerService extends WearableListenerService {
    public final static String WATCH_CAPABILITY = "ultimate_alexa_app_available";

    @Override
    public void onCapabilityChanged(CapabilityInfo ci) {
        // If no node offers the capability any more, WearService is stopped.
        Log.v("WearListenerService", "onCapabilityChanged() called. Name: " + ci.getName());
        // Changes to any other capability are ignored.
        if(ci.getName().equals(WATCH_CAPABILITY)) {
            Set<Node> nodes = ci.getNodes();
            Iterator<Node> it = nodes.iterator();
            // Only the first node is logged, and the set's iteration order decides which one that
            // is.
            if(it.hasNext()) {
                Node node = it.next();
                Log.v("WearListenerService", "Node " + node.getId() + " / " +
                    node.getDisplayName() + ": Nearby? " + node.isNearby());
            } else {
                stopService(new Intent(this, WearService.class));
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Util.init(this);
        Log.v("WearListenerService", "onCreate() called.");
    }

    @Override
    public void onDestroy() {
        Log.v("WearListenerService", "onDestroy() called.");
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(MessageEvent me) {
        // Any path other than the start message is ignored here.
        if(me.getPath().equals(WearService.MSG_START_RUNNING)) {
            Log.v("WearListenerService", "Received message to start the service.");
            final byte[] data = me.getData();
            final Intent intent = new Intent(this, WearService.class);
            intent.setAction(WearService.MSG_START_RUNNING);
            // The sender's node id is passed on, and WearService stores it as the target for its
            // replies.
            intent.putExtra("source_node_id", me.getSourceNodeId());
            // Without a payload, or without the key, the extra is left out and WearService falls
            // back to false.
            if(data != null) {
                DataMap dataMap = DataMap.fromByteArray(data);
                if(dataMap.containsKey("supports_remote_shutdown")) {
                    intent.putExtra("supports_remote_shutdown",
                        dataMap.getBoolean("supports_remote_shutdown"));
                }
            }

            // From Android O, a service started from the background must go through
            // startForegroundService and then call startForeground promptly. WearService does this
            // in onStartCommand.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
    }

    @Override
    public void onPeerConnected(Node peer) {
        Log.v("WearListenerService", "onPeerConnected() called for node " + peer.getId() + " / " +
            peer.getDisplayName());
    }

    @Override
    public void onPeerDisconnected(Node peer) {
        Log.v("WearListenerService", "onPeerDisconnected() called for node " + peer.getId() +
            " / " + peer.getDisplayName());
    }
}
