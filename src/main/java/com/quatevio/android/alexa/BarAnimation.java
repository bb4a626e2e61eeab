package com.quatevio.android.alexa;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import unnamed.TaskRunnable3;

/**
 * The bars shown while the user speaks (raw alexa_waking_anim) and when listening ends (raw
 * alexa_ending_anim).
 *
 * A raw animation file is plain text with one frame per line. A frame is a row of plain numbers,
 * separated by spaces or commas, one per bar, giving each bar's height. Heights are relative: the
 * largest number in the file is a full-height bar and 0 is no bar. Blank lines are skipped. For
 * example "0 0.5 1 0.5 0" is one frame of five bars.
 *
 * The frames of a file are kept in the tag of the LinearLayout that shows them.
 */
public final class BarAnimation implements Runnable {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    // Colour of the bars that readAnimation adds to an empty layout.
    private static final int BAR_COLOR = 0xFF00B0FF;

    public final LinearLayout layout;
    public final float[][] frames;
    public final long frameMillis;
    public int position;
    public Runnable onEnd;

    private BarAnimation(LinearLayout layout, float[][] frames, long frameMillis) {
        this.layout = layout;
        this.frames = frames;
        this.frameMillis = frameMillis;
    }

    /**
     * Reads the frames in raw resource rawId for layout. The frames share durationMs. With
     * direction -1 each frame is mirrored, so its first number goes to the rightmost bar. A layout
     * with no children gets one bar per number.
     */
    public static void readAnimation(Context ctx, int rawId, LinearLayout layout, int direction,
            int durationMs) throws IOException {
        ArrayList<float[]> frames = new ArrayList<float[]>();
        float max = 0;
        int bars = 0;
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                ctx.getResources().openRawResource(rawId)));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0) {
                    continue;
                }
                String[] numbers = line.split("[\\s,]+");
                float[] frame = new float[numbers.length];
                for (int i = 0; i < numbers.length; i++) {
                    float value;
                    try {
                        value = Float.parseFloat(numbers[i]);
                    } catch (NumberFormatException e) {
                        throw new IOException("Not a number in animation data: " + numbers[i]);
                    }
                    frame[direction < 0 ? numbers.length - 1 - i : i] = value;
                    max = Math.max(max, value);
                }
                bars = Math.max(bars, frame.length);
                frames.add(frame);
            }
        } finally {
            reader.close();
        }
        if (max > 0) {
            for (float[] frame : frames) {
                for (int i = 0; i < frame.length; i++) {
                    frame[i] = frame[i] / max;
                }
            }
        }
        if (layout.getChildCount() == 0) {
            layout.setOrientation(LinearLayout.HORIZONTAL);
            int margin = Math.round(2 * ctx.getResources().getDisplayMetrics().density);
            for (int i = 0; i < bars; i++) {
                View bar = new View(ctx);
                bar.setBackgroundColor(BAR_COLOR);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                params.setMargins(margin, 0, margin, 0);
                layout.addView(bar, params);
            }
        }
        layout.setTag(new BarAnimation(layout, frames.toArray(new float[0][]),
                frames.isEmpty() ? 0 : durationMs / frames.size()));
    }

    /**
     * Shows layout and plays its frames once; the last frame stays on screen. onEnd, if any, runs
     * after the last frame. A layout with no frames stays hidden and onEnd runs at once.
     */
    public static void playAnimation(LinearLayout layout, Runnable onEnd) {
        Object tag = layout.getTag();
        if (!(tag instanceof BarAnimation) || ((BarAnimation) tag).frames.length == 0) {
            if (onEnd != null) {
                handler.post(onEnd);
            }
            return;
        }
        BarAnimation animation = (BarAnimation) tag;
        // Playing again restarts from the first frame.
        handler.removeCallbacks(animation);
        animation.position = 0;
        animation.onEnd = onEnd;
        layout.setVisibility(View.VISIBLE);
        animation.run();
    }

    /**
     * While the user speaks, the recorder posts this about every 100 ms: the bars widen with the
     * microphone level (up to 1.3 times at a peak of 16384) and then ease back.
     */
    public static void setupUserSpeakingAnimRunnable(final LinearLayout layout) {
        AvsInterface._userSpeakingAnimRunnable = new Runnable() {
            @Override
            public void run() {
                float level = Math.min(1.0f, AvsInterface._micLevel / 16384.0f);
                layout.animate().scaleX(1.0f + 0.3f * level).setDuration(100L)
                        .withEndAction(new TaskRunnable3(layout, (byte) 10));
            }
        };
    }

    // Shows the next frame.
    @Override
    public void run() {
        float[] frame = frames[position];
        for (int i = 0; i < layout.getChildCount() && i < frame.length; i++) {
            layout.getChildAt(i).setScaleY(frame[i]);
        }
        position++;
        if (position < frames.length) {
            handler.postDelayed(this, frameMillis);
        } else if (onEnd != null) {
            Runnable r = onEnd;
            onEnd = null;
            r.run();
        }
    }
}
