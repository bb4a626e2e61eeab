/*
 * Changes the playback speed of interleaved audio held in a SampleBuffer, then may also convert
 * its sample rate. resample consumes the bufferedInput frames of the input array. Near unit speed
 * they are copied through. Otherwise a pitch period is searched for, and each period is either
 * skipped (faster) or repeated through overlapAdd (slower), with the result appended to the output
 * array counted by outputCount. If scale times denominator is not 1, the frames made by that call
 * go to the pitch array and are interpolated back at a reduced integer ratio. The SampleBuffer
 * holds the arrays and does the signal work, while this class keeps the counts and the state
 * carried between calls.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzguk;

public final class AudioResampler {
    public final SampleBuffer bufferImpl;
    public final int channels;
    /**
     * Frames held in the pitch array for interpolation; each rate pass ends with exactly one frame
     * left at its front for the next call.
     */
    public int tempCount;
    public final int maxChunk;
    /**
     * Frames still to copy unchanged before the next period search; set when speed lies between
     * 0.5 and 2, so that only some periods are dropped or repeated.
     */
    public int pendingCount;
    public final float scale;
    public final int sourceRate;
    public final float denominator;
    public final int chunkThreshold;
    /**
     * Period from the previous search, used as the copy length when usePreviousPeriod returns
     * true.
     */
    public int lastPeriod;
    /**
     * Frames waiting from index 0 of the input array; resample shifts any unconsumed tail to the
     * front and stores its length here.
     */
    public int bufferedInput;
    public final float numerator;
    public final int minChunk;
    /**
     * fracSteps counts output frames emitted and fracCounter counts input frames consumed within
     * one cycle of the rate ratio; both return to zero when fracCounter reaches oldRate.
     */
    public int fracSteps;
    /**
     * Rounding remainder of the last frame count, added to the next one so the counts do not
     * drift.
     */
    public double fraction;
    public int fracCounter;
    /**
     * Frames currently in the output array; every array offset is frames times channels.
     */
    public int outputCount;

    public AudioResampler(int sourceRate, int channels, float numerator, float denominator, int singleChannelOutput, boolean complex) {
        this.sourceRate = sourceRate;
        this.channels = channels;
        this.numerator = numerator;
        this.denominator = denominator;
        // Ratio of sourceRate to singleChannelOutput; times denominator it gives the rate factor
        // tested at the end of resample.
        this.scale = ((float) sourceRate) / ((float) singleChannelOutput);
        // Period search bounds in frames: at 44100 Hz minChunk is 110 and maxChunk is 678, so one
        // search needs a chunkThreshold of 1356 buffered frames.
        this.minChunk = sourceRate / 400;
        this.maxChunk = sourceRate / 65;
        this.chunkThreshold = this.maxChunk * 2;
        // complex picks which SampleBuffer implementation backs the arrays; both are built with a
        // reference to this resampler.
        this.bufferImpl = complex ? new ComplexSampleBuffer(this) : new SimpleSampleBuffer(this);
    }

    /**
     * Grows the output, then copies frameCount frames from input frame startInputFrame onto its
     * end; bufferedInput is left unchanged.
     */
    public final void appendFrames(int startInputFrame, int frameCount) {
        SampleBuffer bufferImpl = this.bufferImpl;
        bufferImpl.ensureOutputCapacity(frameCount);
        System.arraycopy(bufferImpl.inputBuffer(), startInputFrame * this.channels, bufferImpl.outputBuffer(), this.outputCount * this.channels, frameCount * this.channels);
        this.outputCount += frameCount;
    }

    public final void resample() {
        double speed = this.numerator / this.denominator;
        int originalOutputCount = this.outputCount;
        int sourceRate = this.sourceRate;
        int channels = this.channels;
        SampleBuffer buffers = this.bufferImpl;
        if (!(speed > 1.0000100135803223) && !(speed < 0.9999899864196777)) {
            // Speed is close enough to 1: copy the input straight through.
            appendFrames(0, this.bufferedInput);
            this.bufferedInput = 0;
        } else {
            int inputFrames = this.bufferedInput;
            int threshold = this.chunkThreshold;
            // With fewer than chunkThreshold frames buffered, no input is consumed and outputCount
            // stays the same, so the rate pass below is skipped too.
            if (inputFrames >= threshold) {
                int position = 0;
                do {
                    int pending = this.pendingCount;
                    if (pending > 0) {
                        int count = Math.min(threshold, pending);
                        appendFrames(position, count);
                        this.pendingCount -= count;
                        position += count;
                    } else {
                        // Above 4000 Hz the first search runs at lower resolution: at 44100 Hz
                        // skip is 11, so the coarse range is 10 to 61 downsampled frames.
                        int skip = sourceRate > 4000 ? sourceRate / 4000 : 1;
                        int maxPeriod = this.maxChunk;
                        int minPeriod = this.minChunk;
                        int frameChannels = channels;
                        int period;
                        if (channels == 1 && skip == 1) {
                            period = buffers.findPitchPeriod(position, minPeriod, maxPeriod);
                        } else {
                            buffers.downsample(position, skip);
                            period = buffers.findDownsampledPeriod(minPeriod / skip, maxPeriod / skip);
                            if (skip != 1) {
                                // Refine the coarse period around its estimate at full resolution.
                                int expected = period * skip;
                                // With skip 11 and a coarse period of 20, expected is 220 and the
                                // range narrows to 176..264; each end is kept only if it stays
                                // inside the original bounds.
                                int margin = skip * 4;
                                int low = expected - margin;
                                if (low >= minPeriod) {
                                    minPeriod = low;
                                }
                                int high = expected + margin;
                                if (high <= maxPeriod) {
                                    maxPeriod = high;
                                }
                                if (frameChannels == 1) {
                                    period = buffers.findPitchPeriod(position, minPeriod, maxPeriod);
                                } else {
                                    buffers.downsample(position, 1);
                                    period = buffers.findDownsampledPeriod(minPeriod, maxPeriod);
                                }
                            }
                        }
                        // The copy length may come from the previous period, while lastPeriod
                        // always records the new one; onPeriodFound is called between the two.
                        int copyLength = buffers.usePreviousPeriod() ? this.lastPeriod : period;
                        int rampStart = position + copyLength;
                        buffers.onPeriodFound();
                        this.lastPeriod = period;
                        double periodLength = copyLength;
                        double fraction = this.fraction;
                        if (speed > 1.0) {
                            double speedMinusOne = speed - 1.0;
                            int newFrames;
                            if (speed >= 2.0) {
                                // At speed 2 or more, a whole period is dropped per step and
                                // period/(speed-1) overlap-added frames are output: a period of
                                // 200 at speed 3 gives 100.
                                double exact = periodLength / speedMinusOne + fraction;
                                newFrames = (int) Math.round(exact);
                                this.fraction = exact - newFrames;
                            } else {
                                // Between 1 and 2, one period is merged and the next
                                // (2-speed)*period/(speed-1) frames are copied through
                                // pendingCount: a period of 200 at 1.5 gives 200.
                                double exact = (2.0 - speed) * periodLength / speedMinusOne + fraction;
                                this.pendingCount = (int) Math.round(exact);
                                this.fraction = exact - this.pendingCount;
                                newFrames = copyLength;
                            }
                            buffers.ensureOutputCapacity(newFrames);
                            buffers.overlapAdd(newFrames, frameChannels, this.outputCount, position, rampStart);
                            this.outputCount += newFrames;
                            // Input moves past both the dropped period and the merged frames.
                            position = copyLength + newFrames + position;
                        } else {
                            double oneMinusSpeed = 1.0 - speed;
                            int newFrames;
                            if (speed < 0.5) {
                                // Below speed 0.5, each period is copied and followed by
                                // period*speed/(1-speed) merged frames: a period of 200 at 0.25
                                // gives 66.67, output as 67, with -0.33 carried in fraction.
                                double exact = periodLength * speed / oneMinusSpeed + fraction;
                                newFrames = (int) Math.round(exact);
                                this.fraction = exact - newFrames;
                            } else {
                                // From 0.5 up to 1, the period is copied and followed by a merged
                                // repeat of it, then (2*speed-1)*period/(1-speed) frames go
                                // through pendingCount: a period of 200 at 0.75 gives 400.
                                double exact = (speed + speed - 1.0) * periodLength / oneMinusSpeed + fraction;
                                this.pendingCount = (int) Math.round(exact);
                                this.fraction = exact - this.pendingCount;
                                newFrames = copyLength;
                            }
                            int total = copyLength + newFrames;
                            buffers.ensureOutputCapacity(total);
                            System.arraycopy(buffers.inputBuffer(), position * frameChannels, buffers.outputBuffer(), this.outputCount * frameChannels, copyLength * frameChannels);
                            buffers.overlapAdd(newFrames, frameChannels, this.outputCount + copyLength, rampStart, position);
                            this.outputCount += total;
                            // Input moves on by newFrames only, so the next step reuses input and
                            // the output grows faster than the input.
                            position += newFrames;
                        }
                    }
                } while (position + threshold <= inputFrames);
                int remaining = this.bufferedInput - position;
                // The unconsumed tail moves to index 0, so bufferedInput again counts frames from
                // the start.
                System.arraycopy(buffers.inputBuffer(), position * channels, buffers.inputBuffer(), 0, remaining * channels);
                this.bufferedInput = remaining;
            }
        }
        float rate = this.scale * this.denominator;
        if (rate != 1.0f && this.outputCount != originalOutputCount) {
            // Integer target and source rates: with sourceRate 44100 and a rate of 2, newRate is
            // 22050, and the loop below halves both once, to 11025 and 22050.
            long newRate = (long) (sourceRate / rate);
            long oldRate = sourceRate;
            // Reduce the rate ratio by common factors of two.
            while (newRate != 0L && oldRate != 0L && newRate % 2L == 0L && oldRate % 2L == 0L) {
                newRate /= 2L;
                oldRate /= 2L;
            }
            int frameCount = this.outputCount - originalOutputCount;
            buffers.ensurePitchCapacity(frameCount);
            // Only the frames made by this call move into the pitch array, after the frame kept
            // from the last pass; outputCount is rolled back so the interpolated frames take their
            // place.
            System.arraycopy(buffers.outputBuffer(), originalOutputCount * channels, buffers.pitchBuffer(), this.tempCount * channels, frameCount * channels);
            this.outputCount = originalOutputCount;
            this.tempCount += frameCount;
            int position = 0;
            int lastFrame;
            while (true) {
                lastFrame = this.tempCount - 1;
                if (position >= lastFrame) {
                    break;
                }
                int nextCounter;
                long nextCounterLong;
                long steps;
                while (true) {
                    nextCounter = this.fracCounter + 1;
                    nextCounterLong = nextCounter;
                    steps = this.fracSteps;
                    // Frames are emitted while (fracCounter+1)*newRate exceeds fracSteps*oldRate:
                    // with oldRate 2 and newRate 1, input frame 0 emits one frame and frame 1
                    // emits none, so two input frames give one output frame.
                    if (nextCounterLong * newRate <= steps * oldRate) {
                        break;
                    }
                    buffers.ensureOutputCapacity(1);
                    buffers.interpolateFrame(position, oldRate, newRate);
                    this.fracSteps++;
                    this.outputCount++;
                }
                this.fracCounter = nextCounter;
                if (nextCounterLong == oldRate) {
                    this.fracCounter = 0;
                    // At the end of a ratio cycle, steps == newRate is passed to zzguk.zzi before
                    // both counters reset.
                    zzguk.zzi(steps == newRate);
                    this.fracSteps = 0;
                }
                position++;
            }
            if (lastFrame != 0) {
                // Everything from lastFrame on moves to the front, leaving one frame, because the
                // loop above stops one frame short of tempCount.
                System.arraycopy(buffers.pitchBuffer(), lastFrame * channels, buffers.pitchBuffer(), 0, (this.tempCount - lastFrame) * channels);
                this.tempCount -= lastFrame;
            }
        }
    }
}
