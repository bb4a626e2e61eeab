// Stand-in for ExoPlayer 2.9-2.11 (PlaybackParameters).
package com.google.android.exoplayer2;

public final class PlaybackParameters {
    /**
     * Speed only: the library class also carries a pitch.
     */
    public final float speed;

    public PlaybackParameters(float speed) {
        this.speed = speed;
    }
}
