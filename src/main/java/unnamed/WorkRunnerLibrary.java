/*
 * Runs one deferred action chosen by the byte kind against the object in target, casting it to the
 * class that case expects. The no-argument constructor fixes kind at 28, the timeout case, and the
 * caller sets target afterwards. The cases cover drawer peeking, scroll and fling polling, focus
 * hand-off, draining tile message queues, a blocking microphone loop feeding a hotword detector,
 * delivering pending LiveData values, handing Room's runnable to an executor, closing a
 * TimedSemaphore period and firing a future's timeout. Only the timeout case changes this
 * runnable's own state, clearing target so it acts once.
 */
package unnamed;

// The library-only part of WorkRunner.java, moved here verbatim: these kinds reach obfuscated or
// non-public internals of androidx (drawerlayout b, recyclerview e/f/r, room p, media e, fragment,
// preference, viewpager2, lifecycle LiveData), the wearable support library, the Snowboy demo's
// RecordingThread, commons-lang3's TimedSemaphore fields and Guava's TimeoutFuture. The app never
// builds a WorkRunner with these kinds. It stays out of the build (see README).

import ai.kitt.snowboy.MsgEnum;
import ai.kitt.snowboy.SnowboyDetect;
import ai.kitt.snowboy.audio.AudioDataReceivedListener;
import ai.kitt.snowboy.audio.RecordingThread;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.SystemClock;
import android.support.wearable.internal.view.drawer.SinglePageUi;
import android.support.wearable.view.GridViewPager;
import android.support.wearable.view.drawer.FlingWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ListFragment;
import androidx.lifecycle.LiveData;
import androidx.preference.PreferenceFragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceGroupAdapter;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.recyclerview.widget.TileList;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import com.quatevio.android.alexa.AlexaLogin2;
import com.quatevio.android.alexa.GooglePlayInterface;
import com.quatevio.android.alexa.GuardTimer;
import com.quatevio.android.alexa.MainActivity;
import com.quatevio.android.alexa.MainActivityHandler;
import com.quatevio.android.alexa.ThingsToTry;
import com.quatevio.android.alexa.Util;
import com.google.common.util.concurrent.ListenableFuture;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.Delayed;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import org.apache.commons.lang3.concurrent.TimedSemaphore;

public final class WorkRunnerLibrary implements Runnable {
    /**
     * Selects the case in run; it is final and set only by the constructor.
     */
    public final byte kind;
    /**
     * Not final: case 28 nulls it after the first effective run, so a later run returns at once.
     */
    public Object target;

    public WorkRunnerLibrary() {
        this.kind = 28;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                androidx.drawerlayout.widget.b callback = (androidx.drawerlayout.widget.b) this.target;
                DrawerLayout drawerLayout = callback.d;
                int edgeSize = callback.b.getEdgeSize();
                // Gravity value 3 is Gravity.LEFT and 5 is Gravity.RIGHT, so isLeft picks which
                // drawer to peek.
                boolean isLeft = callback.a == 3;
                View drawer;
                int left;
                if (isLeft) {
                    drawer = drawerLayout.c(3);
                    // The peek target leaves edgeSize pixels of the drawer on screen. Example: a
                    // left drawer 300 wide with edge 20 gives left = -280, and a right drawer in a
                    // 1080-wide layout gives 1060.
                    left = (drawer != null ? -drawer.getWidth() : 0) + edgeSize;
                } else {
                    drawer = drawerLayout.c(5);
                    left = drawerLayout.getWidth() - edgeSize;
                }
                // The drawer slides only when it sits further off screen than the peek position
                // and its lock mode is 0, unlocked; a drawer already at or past the target is left
                // where it is.
                if (drawer != null && ((isLeft && drawer.getLeft() < left) || (!isLeft && drawer.getLeft() > left))
                        && drawerLayout.getDrawerLockMode(drawer) == 0) {
                    DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) drawer.getLayoutParams();
                    callback.b.smoothSlideViewTo(drawer, left, drawer.getTop());
                    // The layout params flag b is set along with the slide, and the opposite
                    // drawer is closed so only this edge stays peeking.
                    layoutParams.b = true;
                    drawerLayout.invalidate();
                    View otherDrawer = drawerLayout.c(callback.a == 3 ? 5 : 3);
                    if (otherDrawer != null) {
                        drawerLayout.closeDrawer(otherDrawer);
                    }
                    // Action 3 is ACTION_CANCEL. Every child gets one cancel event, and s records
                    // that it was sent so later peeks skip it. The event is recycled because
                    // obtain draws from a shared pool.
                    if (!drawerLayout.s) {
                        long uptimeMillis = SystemClock.uptimeMillis();
                        MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                        int childCount = drawerLayout.getChildCount();
                        for (int i2 = 0; i2 < childCount; i2++) {
                            drawerLayout.getChildAt(i2).dispatchTouchEvent(cancelEvent);
                        }
                        cancelEvent.recycle();
                        drawerLayout.s = true;
                    }
                }
                return;
            case 1:
                StateView stateView = (StateView) this.target;
                stateView.pendingRunnable = null;
                stateView.drawableStateChanged();
                return;
            case 2:
                androidx.recyclerview.widget.r scroller = (androidx.recyclerview.widget.r) this.target;
                ValueAnimator valueAnimator = scroller.z;
                byte state = scroller.A;
                // State 1 cancels the running animator before reuse, state 2 goes straight to the
                // new animation, and any other state returns with nothing changed.
                if (state != 1) {
                    if (state != 2) {
                        return;
                    }
                } else {
                    valueAnimator.cancel();
                }
                // Moves to state 3 and animates from the current animated value to 0 over 500 ms;
                // getAnimatedValue is cast to Float, so the animator must already hold float
                // values.
                scroller.A = 3;
                valueAnimator.setFloatValues(new float[]{((Float) valueAnimator.getAnimatedValue()).floatValue(), 0.0f});
                valueAnimator.setDuration(500);
                valueAnimator.start();
                return;
            case 3:
                FlingWatcher flingWatcher = (FlingWatcher) this.target;
                // Polls the watched view while c is set: a changed scrollY is stored in e and the
                // check is reposted in 100 ms; two equal readings in a row clear c and report
                // completion once.
                if (flingWatcher.c && flingWatcher.d != null) {
                    int scrollY = flingWatcher.d.getScrollY();
                    if (scrollY != flingWatcher.e) {
                        flingWatcher.e = scrollY;
                        flingWatcher.a.postDelayed(flingWatcher.f, 100);
                        return;
                    }
                    flingWatcher.c = false;
                    flingWatcher.b.onFlingComplete(flingWatcher.d);
                    return;
                }
                return;
            case 4:
                ((CallbackHolder) this.target).invoke();
                return;
            case 5:
                ((FragmentManager) this.target).w(true);
                return;
            case 6:
                FragmentStateAdapter fragmentStateAdapter = (FragmentStateAdapter) this.target;
                fragmentStateAdapter.k = false;
                fragmentStateAdapter.b();
                return;
            case 10:
                GridViewPager gridViewPager = (GridViewPager) this.target;
                GridViewPager.a(gridViewPager);
                gridViewPager.t();
                return;
            case 11:
                ListFragment listFragment = (ListFragment) this.target;
                listFragment.h0.focusableViewAvailable(listFragment.h0);
                return;
            case 12:
                // The monitor taken is the object read from a before pending is reassigned, so the
                // lock stays on a. The value in f is swapped for the k sentinel under that lock,
                // and setValue runs after the lock is released.
                Object pending = ((LiveData) this.target).a;
                synchronized (pending) {
                    pending = ((LiveData) this.target).f;
                    ((LiveData) this.target).f = LiveData.k;
                }
                ((LiveData) this.target).setValue(pending);
                return;
            case 15:
                androidx.media.e mediaConnection = (androidx.media.e) this.target;
                // Removes this connection's entry, keyed by its messenger's binder, from the map d
                // held by g.
                mediaConnection.g.d.remove(((ClientMessenger) mediaConnection.d).messenger.getBinder());
                return;
            case 16:
                TileMessenger tileMessenger = (TileMessenger) this.target;
                androidx.recyclerview.widget.e tileLoader = (androidx.recyclerview.widget.e) tileMessenger.callback;
                MediaServiceBridge queue = (MediaServiceBridge) tileMessenger.queue;
                // Drains every queued item before returning: what 1 updates the item count, 2 adds
                // the tile in data at arg1, 3 removes a tile, and any other code is logged and
                // skipped.
                for (MessageItem item = queue.poll(); item != null; item = queue.poll()) {
                    switch (item.what) {
                        case 1:
                            tileLoader.updateItemCount(item.arg1, item.arg2);
                            break;
                        case 2:
                            TileList.Tile tile = (TileList.Tile) item.data;
                            tileLoader.addTile(item.arg1, tile);
                            break;
                        case 3:
                            tileLoader.removeTile(item.arg1, item.arg2);
                            break;
                        default:
                            Log.e("ThreadUtil", "Unsupported message, what=" + item.what);
                            break;
                    }
                }
                return;
            case 17:
                AdHolder adHolder = (AdHolder) this.target;
                androidx.recyclerview.widget.f dataCallback = (androidx.recyclerview.widget.f) adHolder.callback;
                MediaServiceBridge queue2 = (MediaServiceBridge) adHolder.queue;
                // Drains the queue until poll returns null, then sets running to false so a new
                // drain can start; the flag is cleared only on that empty-queue exit.
                while (true) {
                    MessageItem item2 = queue2.poll();
                    if (item2 == null) {
                        ((AtomicBoolean) adHolder.running).set(false);
                        return;
                    }
                    switch (item2.what) {
                        case 1:
                            // A refresh first drops any other queued refreshes, so only this one
                            // takes effect.
                            queue2.removeMessages(1);
                            dataCallback.refresh(item2.arg1);
                            break;
                        case 2:
                            // A range update drops queued range updates and tile loads before the
                            // callback, so only the newest range acts.
                            queue2.removeMessages(2);
                            queue2.removeMessages(3);
                            dataCallback.updateRange(item2.arg1, item2.arg2, item2.arg3, item2.arg4, item2.arg5);
                            break;
                        case 3:
                            dataCallback.loadTile(item2.arg1, item2.arg2);
                            break;
                        case 4:
                            dataCallback.recycleTile((TileList.Tile) item2.data);
                            break;
                        default:
                            Log.e("ThreadUtil", "Unsupported message, what=" + item2.what);
                            break;
                    }
                }
            case 18:
                ViewGroup viewGroup = ((PreferenceFragment) this.target).e;
                viewGroup.focusableViewAvailable(viewGroup);
                return;
            case 19:
                ViewGroup viewGroup2 = ((PreferenceFragmentCompat) this.target).f0;
                viewGroup2.focusableViewAvailable(viewGroup2);
                return;
            case 20:
                PreferenceGroup preferenceGroup = (PreferenceGroup) this.target;
                // The lock is this runnable, not the group, so T is cleared while excluding only
                // callers that lock this same instance.
                synchronized (this) {
                    preferenceGroup.T.clear();
                }
                return;
            case 21:
                ((PreferenceGroupAdapter) this.target).d();
                return;
            case 22:
                RecordingThread recordingThread = (RecordingThread) this.target;
                String recordingTag = RecordingThread.g;
                SnowboyDetect snowboyDetect = recordingThread.e;
                AudioDataReceivedListener audioDataReceivedListener = recordingThread.b;
                com.quatevio.android.alexa.Log.v("AlexaLogin", "Start");
                // Priority -16 is THREAD_PRIORITY_URGENT_AUDIO.
                android.os.Process.setThreadPriority(-16);
                byte[] buffer = new byte[3200];
                // Default source, 16000 Hz, mono (16), 16-bit PCM (2), with a 3200-byte buffer, so
                // one read holds 1600 samples, which is 100 ms of audio.
                AudioRecord audioRecord = new AudioRecord(0, 16000, 16, 2, buffer.length);
                // State 1 is STATE_INITIALIZED; any other state logs and returns before recording
                // or the listener starts.
                if (audioRecord.getState() != 1) {
                    com.quatevio.android.alexa.Log.e("AlexaLogin", "Audio Record can't initialize!");
                    return;
                }
                audioRecord.startRecording();
                if (audioDataReceivedListener != null) {
                    audioDataReceivedListener.start();
                }
                com.quatevio.android.alexa.Log.v("AlexaLogin", "Start recording");
                snowboyDetect.Reset();
                long samplesRead = 0;
                while (true) {
                    // The loop ends only when flag a goes false, which is checked once per read;
                    // recording is then stopped and released, and the listener is told to stop.
                    if (!recordingThread.a) {
                        audioRecord.stop();
                        audioRecord.release();
                        if (audioDataReceivedListener != null) {
                            audioDataReceivedListener.stop();
                        }
                        com.quatevio.android.alexa.Log.v("AlexaLogin", String.format("Recording stopped. Samples read: %d", new Object[]{Long.valueOf(samplesRead)}));
                        return;
                    }
                    audioRecord.read(buffer, 0, buffer.length);
                    if (audioDataReceivedListener != null) {
                        audioDataReceivedListener.onAudioDataReceived(buffer, buffer.length);
                    }
                    // Bytes are read as little-endian 16-bit samples; 3200 bytes give 1600 shorts,
                    // which are added to the running sample total.
                    short[] samples = new short[(buffer.length / 2)];
                    ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
                    samplesRead += (long) samples.length;
                    // -2 sends a no-speech message, -1 an error, and 0 a speech message. Any
                    // positive value is the matched hotword's number: it sends an active message,
                    // logs it and starts f.
                    int detection = snowboyDetect.RunDetection(samples, samples.length);
                    if (detection == -2) {
                        recordingThread.a(MsgEnum.MSG_VAD_NOSPEECH, (Object) null);
                    } else if (detection == -1) {
                        recordingThread.a(MsgEnum.MSG_ERROR, "Unknown Detection Error");
                    } else if (detection == 0) {
                        recordingThread.a(MsgEnum.MSG_VAD_SPEECH, (Object) null);
                    } else if (detection > 0) {
                        recordingThread.a(MsgEnum.MSG_ACTIVE, (Object) null);
                        com.quatevio.android.alexa.Log.i("Snowboy: ", "Hotword " + Integer.toString(detection) + " detected!");
                        recordingThread.f.start();
                    }
                }
            case 23:
                androidx.room.p roomLiveData = (androidx.room.p) this.target;
                boolean hasActiveObservers = roomLiveData.hasActiveObservers();
                // compareAndSet is evaluated before the observer check, so it flips q whenever q
                // was false; t goes to the transaction executor when m is true, otherwise to the
                // query executor.
                if (roomLiveData.q.compareAndSet(false, true) && hasActiveObservers) {
                    (roomLiveData.m ? roomLiveData.l.getTransactionExecutor() : roomLiveData.l.getQueryExecutor()).execute(roomLiveData.t);
                    return;
                }
                return;
            case 24:
                ((SinglePageUi) this.target).a.closeDrawer();
                return;
            case 25:
                ((StaggeredGridLayoutManager) this.target).m();
                return;
            case 27:
                TimedSemaphore timedSemaphore = (TimedSemaphore) this.target;
                // Runs under the semaphore's own monitor and ends with notifyAll, which wakes
                // threads waiting on it. Example: i = 7, f = 20, g = 3 becomes j = 7, f = 27, g =
                // 4, i = 0.
                synchronized (timedSemaphore) {
                    timedSemaphore.j = timedSemaphore.i;
                    timedSemaphore.f += (long) timedSemaphore.j;
                    timedSemaphore.g++;
                    timedSemaphore.i = 0;
                    timedSemaphore.notifyAll();
                }
                return;
            case 28:
                TimedFuture timedFuture = (TimedFuture) this.target;
                // Returns without effect when there is no future or no delegate, leaving target
                // unchanged.
                if (timedFuture == null) {
                    return;
                }
                ListenableFuture listenableFuture = timedFuture.delegate;
                if (listenableFuture == null) {
                    return;
                }
                // Clearing target makes the timeout act once; a second run finds null and returns.
                this.target = null;
                // A delegate that has already finished passes its own outcome on through setFuture
                // instead of failing with a timeout.
                if (listenableFuture.isDone()) {
                    timedFuture.setFuture(listenableFuture);
                    return;
                }
                try {
                    Delayed delayed = timedFuture.timer;
                    timedFuture.timer = null;
                    String timeoutMessage = "Timed out";
                    String fullMessage;
                    try {
                        if (delayed != null) {
                            // The delay note is added only when the timer fired more than 10 ms
                            // off schedule. Example: a delay of -25 ms gives "Timed out (timeout
                            // delayed by 25 ms after scheduled time)".
                            long abs = Math.abs(delayed.getDelay(TimeUnit.MILLISECONDS));
                            if (abs > 10) {
                                StringBuilder sb = new StringBuilder(66 + String.valueOf("Timed out").length());
                                sb.append("Timed out");
                                sb.append(" (timeout delayed by ");
                                sb.append(abs);
                                sb.append(" ms after scheduled time)");
                                timeoutMessage = sb.toString();
                            }
                        }
                        // The delegate's string form follows a colon and space, so the final
                        // message names the future that timed out.
                        String futureText = String.valueOf(listenableFuture);
                        StringBuilder sb2 = new StringBuilder(timeoutMessage.length() + 2 + futureText.length());
                        sb2.append(timeoutMessage);
                        sb2.append(": ");
                        sb2.append(futureText);
                        fullMessage = sb2.toString();
                    } catch (Throwable th) {
                        // If building the message throws, the future still fails with the shorter
                        // message and the throwable is rethrown.
                        timedFuture.setException(new TimeoutFailure(timeoutMessage, (byte) 0));
                        throw th;
                    }
                    timedFuture.setException(new TimeoutFailure(fullMessage, (byte) 0));
                    return;
                } finally {
                    // The delegate is cancelled with interruption on every path past the done
                    // check, including when message building or setException throws.
                    listenableFuture.cancel(true);
                }
        }
    }
}
