/*
 * Holds one sample's size, time, flags, cipher mode and its own CryptoInfo.
 */
package unnamed;

import android.media.MediaCodec;

public final class CryptoSampleInfo {
    public int cipherMode;
    public final MediaCodec.CryptoInfo cryptoInfo = new MediaCodec.CryptoInfo();
    public int flags;
    public int sampleSize;
    public long timeUs;
}
