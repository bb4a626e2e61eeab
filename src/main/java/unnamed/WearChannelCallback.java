/*
 * Adopts newly opened Wear channels for WearService, but only one on the MSG_OPEN_STREAM path. It
 * records that channel and its node id on the service, requests its input stream, and leaves
 * success and failure to separate listeners. Channels on other paths are only logged.
 */
package unnamed;

import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.WearService;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.ChannelClient;

public final class WearChannelCallback extends ChannelClient.ChannelCallback {
    public final WearService service;

    public WearChannelCallback(WearService wearService) {
        this.service = wearService;
    }

    @Override // com.google.android.gms.wearable.ChannelClient.ChannelCallback
    public final void onChannelOpened(ChannelClient.Channel channel) {
        String str;
        str = WearService.MSG_PREFIX;
        Log.v("WearService", "Channel opened for path " + channel.getPath());
        if (channel.getPath().equals(WearService.MSG_OPEN_STREAM)) {
            String nodeId = channel.getNodeId();
            WearService wearService = this.service;
            // These are set before the stream is requested, so both are in place whenever a
            // listener runs; a later open replaces them.
            wearService.sourceNodeId = nodeId;
            wearService.channel = channel;
            Task inputStream = wearService.channelClient.getInputStream(channel);
            inputStream.addOnSuccessListener(new StreamSuccessListener(wearService));
            inputStream.addOnFailureListener(new StreamFailureListener(wearService));
        }
    }
}
