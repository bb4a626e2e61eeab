/*
 * Plays audio on a paired phone instead of the watch, by sending Wearable messages to one target
 * node and keeping local copies of what the phone reports. Each constructor registers the object
 * as a message listener and sends an open request to the phone. When the audio has to travel from
 * the watch, the constructor also opens a channel and, once it is ready, pushes either the byte
 * array or the content at a "file:" URI through it. Playback controls are one-way messages, while
 * position, duration and completion change only when phone messages reach onMessageReceived.
 * Calling release removes the listener registration and closes any open channel.
 */
package com.quatevio.android.alexa;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.ChannelClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.io.IOException;
import java.io.OutputStream;

public class AlexaAudioPlayerRemote extends AlexaAudioPlayer implements MessageClient.OnMessageReceivedListener {

    private Activity activity;
    private Uri uri;
    private byte[] audioData;
    private Node targetNode;
    private MessageClient messageClient;
    private ChannelClient channelClient;
    /**
     * Set only by a successful openChannel, so it stays null for URL playback, while the channel
     * is still opening, and after an open failure; release checks for null before closing.
     */
    private ChannelClient.Channel channel;
    /**
     * Records the last command rather than a confirmed state: start sets it true at once, and
     * pause, stop or a playback-finished message set it false.
     */
    private boolean playing;
    /**
     * Holds -1 while unknown: before the first playback-info message, and whenever such a message
     * leaves out "duration".
     */
    private int duration;
    /**
     * Last position the phone reported; 0 until the first report and whenever a report omits
     * "position".
     */
    private int position;
    private boolean released;
    /**
     * Run on every playback-finished message while it is non-null; null means nobody is notified.
     */
    private Runnable completionListener;

    /* The following constructor takes in audio data directly, in the form of a byte array.        *
     * This can be sent to the phone for playback directly, without being written as a temporary   *
     * file.                                                                                       */
    public AlexaAudioPlayerRemote(Activity activityTmp, byte[] audioDataTmp,
                                  boolean preferMediaPlayer, Node targetNodeTmp) {
        activity = activityTmp;
        uri = null;
        targetNode = targetNodeTmp;
        messageClient = Wearable.getMessageClient(activity);
        // The listener is registered before the open request goes out, so replies about this
        // stream can reach onMessageReceived.
        messageClient.addListener(this);
        channelClient = Wearable.getChannelClient(activity);
        channel = null;
        playing = false;
        duration = -1;
        position = 0;
        released = false;
        completionListener = null;
        audioData = audioDataTmp;
        DataMap map = new DataMap();
        map.putBoolean("prefer_media_player", preferMediaPlayer);
        // The byte count goes out under "expected_length", which tells the receiver the total size
        // of the stream that follows.
        map.putInt("expected_length", audioDataTmp.length);
        sendMessage(PhoneConnection.MSG_OPEN_STREAM, map);
        // The channel is opened with the same open-stream path as the message just sent.
        Task<ChannelClient.Channel> task = channelClient.openChannel(targetNode.getId(), PhoneConnection.MSG_OPEN_STREAM);
        task.addOnSuccessListener(new OnSuccessListener<ChannelClient.Channel>() {
            @Override
            public void onSuccess(ChannelClient.Channel channelTmp) {
                Log.v("AlexaAudioPlayerRemote", "Channel opened. Sending file.");
                // The field must be set before writeAudioData runs, because that method reads
                // channel rather than taking it as an argument.
                channel = channelTmp;
                writeAudioData();
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // On failure no audio is sent and channel stays null. The open message was sent
                // separately, so the phone may already have received it.
                Log.e("AlexaAudioPlayerRemote", "Channel Open Failure",
                        "Cannot open channel to phone.", e);
                Util.showMessage(activity, R.string.lost_phone_connection);
            }
        });
    }

    /* The following constructor takes in a URI, either "file:" or a remote location. Either works *
     * in real time. There's no need to create temporary files.                               */
    public AlexaAudioPlayerRemote(Activity activityTmp, Uri uriTmp,
                                  boolean preferMediaPlayer, Node targetNodeTmp) {
        activity = activityTmp;
        uri = uriTmp;
        targetNode = targetNodeTmp;
        messageClient = Wearable.getMessageClient(activity);
        messageClient.addListener(this);
        channelClient = Wearable.getChannelClient(activity);
        channel = null;
        playing = false;
        duration = -1;
        position = 0;
        released = false;
        completionListener = null;
        DataMap map = new DataMap();
        String msgType;
        // A "file:" URI is streamed over a channel. Any other scheme, such as http, is sent as a
        // string under "url" so the phone fetches it itself, and no channel is opened.
        if (uriTmp.toString().startsWith("file:")) {
            msgType = PhoneConnection.MSG_OPEN_STREAM;
        } else {
            msgType = PhoneConnection.MSG_OPEN_URL;
            map.putString("url", uriTmp.toString());
        }
        map.putBoolean("prefer_media_player", preferMediaPlayer);
        sendMessage(msgType, map);
        // Only the stream case needs a channel; sendFileOverChannel later reads both the uri and
        // channel fields.
        if (msgType.equals(PhoneConnection.MSG_OPEN_STREAM)) {
            Task<ChannelClient.Channel> task = channelClient.openChannel(targetNode.getId(), PhoneConnection.MSG_OPEN_STREAM);
            task.addOnSuccessListener(new OnSuccessListener<ChannelClient.Channel>() {
                @Override
                public void onSuccess(ChannelClient.Channel channelTmp) {
                    Log.v("AlexaAudioPlayerRemote", "Channel opened. Sending file.");
                    channel = channelTmp;
                    sendFileOverChannel();
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.e("AlexaAudioPlayerRemote", "Channel Open Failure",
                            "Cannot open channel to phone.", e);
                    Util.showMessage(activity, R.string.lost_phone_connection);
                }
            });
        }
    }

    @Override
    public int getCurrentPosition() {
        return position;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        String srcNodeId = messageEvent.getSourceNodeId();
        String msgType = messageEvent.getPath();
        byte[] rawData = messageEvent.getData();
        Bundle data = new Bundle();
        // A message without a payload leaves data as an empty Bundle, so the getInt defaults below
        // apply.
        if (rawData != null) {
            data = DataMap.fromByteArray(rawData).toBundle();
        }
        if (!msgType.equals(PhoneConnection.MSG_PLAYBACK_INFO)) {
            Log.v("AlexaAudioPlayerRemote", "Message received from " + srcNodeId +
                    " with type " + msgType + ": " + Log.bundleToString(data, 2));
        }
        if (msgType.equals(PhoneConnection.MSG_PLAYBACK_INFO)) {
            // Example: a report with duration 5000 and no position sets duration to 5000 and
            // resets position to 0.
            duration = data.getInt("duration", -1);
            position = data.getInt("position", 0);
        }
        if (msgType.equals(PhoneConnection.MSG_PLAYBACK_FINISHED)) {
            playing = false;
            // The listener runs on every playback-finished message, so it can fire more than once
            // if the phone sends that message repeatedly.
            if (completionListener != null) {
                completionListener.run();
            }
        }
    }

    @Override
    public void pause() {
        // Sends the same stop-playback message as stop(), so on the watch side pause and stop are
        // identical.
        sendMessage(PhoneConnection.MSG_STOP_PLAYBACK, null);
        playing = false;
    }

    @Override
    public void release() {
        // This does not send a stop message. Whatever the phone is playing continues unless stop
        // or pause was called first.
        messageClient.removeListener(this);
        if (channel != null) {
            channelClient.close(channel);
        }
        released = true;
    }

    @Override
    public void seekTo(int pos) {
        DataMap map = new DataMap();
        // The offset is passed through unchanged; position only reflects the seek once the next
        // playback-info report arrives.
        map.putInt("offset", pos);
        sendMessage(PhoneConnection.MSG_SEEK_TO, map);
    }

    /**
     * Serializes data when it is given and otherwise sends no payload. Delivery is asynchronous
     * and the caller gets no result: a failure is only logged, with no retry.
     */
    public void sendMessage(final String msgType, DataMap data) {
        byte[] rawData;
        if (data != null) {
            rawData = data.toByteArray();
        } else {
            rawData = null;
        }
        Task<Integer> task = messageClient.sendMessage(targetNode.getId(), msgType, rawData);
        task.addOnSuccessListener(new OnSuccessListener<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                /* No action is needed */
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.w("AlexaAudioPlayerRemote", "Message Sending Failure",
                        "Could not send message " +
                        msgType + " to phone.", e);
            }
        });
    }

    @Override
    public void setOnCompletionListener(Runnable listenerTmp) {
        completionListener = listenerTmp;
    }

    @Override
    public void start() {
        sendMessage(PhoneConnection.MSG_PLAY, null);
        // Set right away, without waiting for the message to be delivered or acknowledged.
        playing = true;
    }

    @Override
    public void stop() {
        sendMessage(PhoneConnection.MSG_STOP_PLAYBACK, null);
        playing = false;
    }

    //=============================================================================================
    // Private Methods
    //=============================================================================================

    private void sendFileOverChannel() {
        // Reached only from the URI constructor after the channel opens. The library reads the
        // file at uri and sends its content, and success and failure are only logged.
        Task<Void> task = channelClient.sendFile(channel, uri);
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.v("AlexaAudioPlayerRemote", "File successfully sent: " + uri);
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e("AlexaAudioPlayerRemote", "Channel Transfer Failure",
                        "Could not send file to phone.", e);
            }
        });
    }

    // This writes the audio data to the channel's output stream.
    private void writeAudioData() {
        // Getting the output stream is itself asynchronous. The blocking write is then moved onto
        // Util.ALEXA_EXECUTOR so it does not run on the thread that delivers Task callbacks.
        Task<OutputStream> task = channelClient.getOutputStream(channel);
        task.addOnSuccessListener(new OnSuccessListener<OutputStream>() {
            @Override
            public void onSuccess(final OutputStream outputStream) {
                Log.v("AlexaAudioPlayerRemote", "Output Stream Opened.");
                Util.ALEXA_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            outputStream.write(audioData, 0, audioData.length);
                            // Closing the stream marks the end of the data for the reading side of
                            // the channel.
                            outputStream.close();
                        } catch (IOException e) {
                            Log.e("AlexaAudioPlayerRemote", "Can't transfer audio data to phone",
                                    "Can't transfer audiodata to phone.", e);
                            // The stream is closed on a failed write as well, so the channel's
                            // sending side is not left open.
                            try {
                                outputStream.close();
                            } catch (IOException ignored) {
                                // The stream is already unusable; nothing more to do.
                            }
                        }
                    }
                });
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e("AlexaAudioPlayerRemote", "Channel Transfer Failure",
                        "Could not send file to phone.", e);
            }
        });
    }
}
