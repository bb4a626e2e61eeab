package com.quatevio.android.alexa;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.io.IOException;

import unnamed.ClickDispatcher;

/**
 * Runs one command without an Activity: AvsService starts it with the overlay permission. It
 * connects to AvsService as "BackgroundListenService", sends the command once the service is
 * ready, and shows a listening bar over other apps while the user speaks. Its ServiceMessageHandler
 * handles the replies; a tap on the bar cancels the command (ClickDispatcher kind 5).
 */
public class BackgroundListenService extends Service {
    public static final String CLIENT_ID = "BackgroundListenService";

    public long tickCount;
    /** Starts at 1, 2 while connecting, 3 once the command is sent; 5 listening, 6 waiting, 7 speaking. */
    public int state;
    public boolean fromButton;
    public boolean forceStart;
    public boolean _fromWakeWord;
    public boolean mainActivityLaunched;
    public AvsInterface messenger;
    public SharedPreferences prefs;

    public View indicatorBar;
    public LinearLayout speakingBar;
    public LinearLayout idleBar;
    public View secondaryView;
    public boolean hasSecondaryView;
    public boolean indicatorAdded;
    public WindowManager windowManager;
    public int displayWidth;
    public int displayHeight;
    public float density;
    public int statusBarHeight;
    public int lastY;

    @Override
    public void onCreate() {
        super.onCreate();
        state = 1;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The bar holds the two bar animations, as MainActivity's background_listen_wrapper does.
        LinearLayout wrapper = new LinearLayout(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(R.layout.bar_animation_anim, wrapper);
        inflater.inflate(R.layout.bar_animation_anim, wrapper);
        speakingBar = (LinearLayout) wrapper.getChildAt(0);
        idleBar = (LinearLayout) wrapper.getChildAt(1);
        speakingBar.setVisibility(View.GONE);
        idleBar.setVisibility(View.GONE);
        try {
            BarAnimation.readAnimation(this, R.raw.alexa_waking_anim, speakingBar, 1, 300);
            BarAnimation.readAnimation(this, R.raw.alexa_ending_anim, idleBar, -1, 500);
        } catch (IOException e) {
            Log.e("BackgroundListenService", "Could not read raw resource containing animation data.", e);
        }
        wrapper.setOnClickListener(new ClickDispatcher(this, (byte) 5));
        indicatorBar = wrapper;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            forceStart = intent.getBooleanExtra("alexa_expecting_speech", false);
            _fromWakeWord = intent.getBooleanExtra("was_wake_word_used", false);
            fromButton = intent.getBooleanExtra("from_button", false);
        }
        // The command is sent by ServiceMessageHandler when AvsService reports it is ready.
        if (messenger == null) {
            state = 2;
            messenger = new AvsInterface(this, CLIENT_ID, true, true,
                    new ServiceMessageHandler(this), new ServiceInitListener(this));
        }
        return START_NOT_STICKY;
    }

    public final void ensureWindowManager() {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;
        density = metrics.density;
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public final void onIndicatorShown() {
        if (hasSecondaryView) {
            secondaryView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        if (indicatorAdded) {
            windowManager.removeView(indicatorBar);
            indicatorAdded = false;
        }
        if (messenger != null) {
            messenger.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
