// Stand-in for ExoPlayer 2.9-2.11 (Timeline): the stand-in reports no timelines.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
