package com.quatevio.android.alexa;

/* This class specifies all of the literals for communicating with the phone.                     */
public class PhoneConnection {

    // The Wear OS capability declared by the phone.
    public static final String WEAR_OS_CAPABILITY = "ultimate_alexa_audio_playback";

    // Message types
    public static final String MSG_PREFIX = "com.quatevio.android.alexa.msg.";

    // watch -> phone; start running the background service needed for audio playback
    public static final String MSG_START_RUNNING = MSG_PREFIX + "start_running";

    // phone -> watch; initial handshake.
    public static final String MSG_PHONE_IS_READY = MSG_PREFIX + "phone_is_ready";

    // watch -> phone; tells phone to stop the background service related to music playback
    public static final String MSG_STOP_RUNNING = MSG_PREFIX + "stop_running";

    // phone -> watch; reports the duration and position of the audio being played.
    public static final String MSG_PLAYBACK_INFO = MSG_PREFIX + "playback_info";

    // phone -> watch; has finished playing the music.
    public static final String MSG_PLAYBACK_FINISHED = MSG_PREFIX + "playback_finished";

    // watch -> phone; used w/ URI's to start playing from a URL
    public static final String MSG_OPEN_URL = MSG_PREFIX + "open_url";

    // watch -> phone; tells the phone to start playing audio data that will be sent from the watch
    // via a channel.
    public static final String MSG_OPEN_STREAM = MSG_PREFIX + "open_stream";

    // watch -> phone; tells the phone to stop playback immediately.
    public static final String MSG_STOP_PLAYBACK = MSG_PREFIX + "stop_playback";

    // watch -> phone; tells the phone to start or resume playback.
    public static final String MSG_PLAY = MSG_PREFIX + "play";

    // watch -> phone; tells the phone to seek to a certain position in the media currently playing
    public static final String MSG_SEEK_TO = MSG_PREFIX + "seek_to";

    // phone -> watch; a notification used to indicate that the volume level has changed.
    public static final String MSG_VOLUME_LEVEL = MSG_PREFIX + "volume_level";

    // watch -> phone; a request to the phone to send the current media volume level.
    public static final String MSG_REQUEST_VOLUME = MSG_PREFIX + "request_volume";

    // watch -> phone; request the phone to change its media volume level.
    public static final String MSG_SET_VOLUME = MSG_PREFIX + "set_volume";

    // watch -> phone; request the phone to play the speech recognition started beep.
    public static final String MSG_PLAY_SPEECH_REC_STARTED_BEEP = MSG_PREFIX + "play_sr_started";

    // phone -> watch; phone has finished the speech recognition started beep.
    public static final String MSG_SPEECH_REC_BEEP_DONE = MSG_PREFIX + "sr_beep_done";

    // watch -> phone; request the phone to play the speech recognition finished beep.
    public static final String MSG_PLAY_SPEECH_REC_DONE_BEEP = MSG_PREFIX + "play_sr_stopped";

    // watch -> phone; tells the phone to shut down.
    public static final String MSG_REMOTE_SHUTDOWN = MSG_PREFIX + "remote_shutdown";

}
