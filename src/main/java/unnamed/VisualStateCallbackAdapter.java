/*
 * Adapts an androidx WebViewCompat visual-state callback to the platform
 * WebView.VisualStateCallback, passing each onComplete request id through unchanged.
 */
package unnamed;

import android.webkit.WebView;

import androidx.webkit.WebViewCompat;

public final class VisualStateCallbackAdapter extends WebView.VisualStateCallback {
    public final WebViewCompat.VisualStateCallback callback;

    public VisualStateCallbackAdapter(WebViewCompat.VisualStateCallback callback) {
        this.callback = callback;
    }

    @Override // android.webkit.WebView.VisualStateCallback
    public final void onComplete(long j) {
        this.callback.onComplete(j);
    }
}
