// Stand-in for the Snowboy hotword detector (ai.kitt.snowboy.SnowboyDetect), which no registry
// serves. It loads no native library and has no model: RunDetection reports a hit (1) when the
// audio, times the gain, rises above LEVEL; quieter audio that is not silent gives 0, silence -2.
package ai.kitt.snowboy;

public class SnowboyDetect {
    public static final int LEVEL = 16384;
    private static final int SILENCE = 500;
    private float gain = 1.0f;
    private String sensitivity;

    public SnowboyDetect(String resourceFile, String modelFile) {
    }

    public void SetSensitivity(String sensitivity) {
        this.sensitivity = sensitivity;
    }

    public void SetAudioGain(float gain) {
        this.gain = gain;
    }

    public void ApplyFrontend(boolean apply) {
    }

    public void Reset() {
    }

    public int RunDetection(short[] data, int length) {
        int peak = 0;
        for (int i = 0; i < length && i < data.length; i++) {
            peak = Math.max(peak, Math.abs((int) data[i]));
        }
        float level = peak * gain;
        if (level > LEVEL) return 1;
        return level > SILENCE ? 0 : -2;
    }
}
