// Stand-in for ExoPlayer 2.9-2.11 (com.google.android.exoplayer2.C): the old API the app calls is served by no
// registry (only 2.19.1 is, without it).
package com.google.android.exoplayer2;

public final class C {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
}
