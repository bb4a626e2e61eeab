/*
 * On the first resume it sees, this lifecycle observer posts a BixbyCallback of kind 1 to the main
 * thread 500 ms later, then unregisters itself so the post happens once.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.emoji2.text.EmojiCompatInitializer;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public final class EmojiInitObserver implements DefaultLifecycleObserver {
    public final Lifecycle lifecycle;

    public EmojiInitObserver(EmojiCompatInitializer emojiCompatInitializer, Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onResume(LifecycleOwner lifecycleOwner) {
        Handler handler;
        // From API 28 on, the Handler comes from HandlerCompatApi28.createAsync; older levels use
        // a plain main-looper Handler.
        if (Build.VERSION.SDK_INT >= 28) {
            handler = HandlerCompatApi28.createAsync(Looper.getMainLooper());
        } else {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(new BixbyCallback((byte) 1), 500);
        this.lifecycle.removeObserver(this);
    }
}
