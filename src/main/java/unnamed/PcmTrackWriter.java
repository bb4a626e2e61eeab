/*
 * Writes raw PCM audio from an ExtractorInput to a TrackOutput in chunks of whole frames,
 * timestamping each chunk from the frames already written. The constructor checks that the block
 * size equals one frame and derives the chunk size and the output format. initialize publishes the
 * seek map and format, and reset sets a new start time before writing resumes. Bytes read that do
 * not yet make a full frame stay pending between writeSamples calls.
 */
package unnamed;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;

public final class PcmTrackWriter implements PcmSink {
  public final PcmFormat pcmFormat;
  public final Format outputFormat;
  public final int chunkSize;
  public final ExtractorOutput output;
  public final TrackOutput trackOutput;

  public long startTimeUs;
  public long sampleCount;
  public int pendingBytes;

  public PcmTrackWriter(ExtractorOutput output, TrackOutput trackOutput, PcmFormat pcmFormat,
      String mimeType, int pcmEncoding) {
    this.output = output;
    this.trackOutput = trackOutput;
    this.pcmFormat = pcmFormat;
    // One frame holds a sample for every channel; 2 channels at 16 bits give 4 bytes.
    int frameSize = pcmFormat.numChannels * pcmFormat.bitsPerSample / 8;
    if (pcmFormat.blockSize != frameSize) {
      Assertions2.fail(
          StringConcat.concatFour(frameSize, "Expected block size: ", "; got: ", pcmFormat.blockSize));
      throw null;
    }
    // About a tenth of a second of audio, but never less than one frame: 44100 Hz with 4-byte
    // frames gives 17640 bytes, while 5 Hz would give 2 and is raised to 4.
    chunkSize = Math.max(frameSize, pcmFormat.sampleRate * frameSize / 10);
    // frameSize * sampleRate * 8 is the bitrate in bits per second, for example 4 * 44100 * 8 =
    // 1411200; chunkSize is the largest input buffer.
    outputFormat = Format.createAudioSampleFormat(/* id= */ null, mimeType, /* codecs= */ null,
        frameSize * pcmFormat.sampleRate * 8, chunkSize, pcmFormat.numChannels,
        pcmFormat.sampleRate, pcmEncoding, /* initializationData= */ null,
        /* drmInitData= */ null, /* selectionFlags= */ 0, /* language= */ null);
  }

  @Override
  public final void initialize(int durationUs, long position) {
    PcmSeekMap seekMap = new PcmSeekMap(pcmFormat, 1, durationUs, position);
    output.seekMap(seekMap);
    trackOutput.format(outputFormat);
  }

  @Override
  public final boolean writeSamples(ExtractorInput input, long size)
      throws IOException, InterruptedException {
    long remaining = size;
    // Reads until a chunk is full or this call's size is used up; end of input also ends the loop
    // and counts as fully consumed.
    while (remaining > 0 && pendingBytes < chunkSize) {
      int toRead = (int) Math.min(chunkSize - pendingBytes, remaining);
      int numBytesRead = this.trackOutput.sampleData(input, toRead, /* allowEndOfInput= */ true);
      if (numBytesRead == C.RESULT_END_OF_INPUT) {
        remaining = 0;
      } else {
        pendingBytes += numBytesRead;
        remaining -= numBytesRead;
      }
    }

    int frameSize = pcmFormat.blockSize;
    // Only whole frames are committed: 17642 pending bytes with 4-byte frames give 4410 frames
    // (17640 bytes), and 2 bytes stay pending for the next call.
    int framesToOutput = pendingBytes / frameSize;
    if (framesToOutput > 0) {
      // Time comes from the frames written since reset; 44100 frames at 44100 Hz add 1000000 us to
      // startTimeUs.
      long timeUs = startTimeUs
          + Util.scaleLargeTimestamp(sampleCount, C.MICROS_PER_SECOND, pcmFormat.sampleRate);
      int size2 = framesToOutput * frameSize;
      int remainingPendingBytes = pendingBytes - size2;
      // The last count tells the track output that remainingPendingBytes bytes already written
      // after this sample belong to the next one.
      this.trackOutput.sampleMetadata(timeUs, C.BUFFER_FLAG_KEY_FRAME, size2,
          remainingPendingBytes, /* encryptionData= */ null);
      sampleCount += (long) framesToOutput;
      pendingBytes = remainingPendingBytes;
    }
    // True once the size given to this call is used up or the input ended; false means the chunk
    // filled first, with input still left.
    return remaining <= 0;
  }

  @Override
  public final void reset(long size) {
    // The argument becomes the new start time, and the frame count and pending bytes start again
    // from zero.
    startTimeUs = size;
    sampleCount = 0;
    pendingBytes = 0;
  }
}
