// Stand-in for ExoPlayer 2.9-2.11 (upstream.TransferListener).
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
