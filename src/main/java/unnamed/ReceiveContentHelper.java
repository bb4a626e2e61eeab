/*
 * Static bridges between the androidx content-receiving types and the platform View methods that
 * take them.
 */
package unnamed;

import android.view.ContentInfo;
import android.view.View;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentListener;

public abstract class ReceiveContentHelper {
    public static String[] getMimeTypes(View view) {
        return view.getReceiveContentMimeTypes();
    }

    /**
     * Returns null when the view returns null. When the platform hands back the same ContentInfo
     * it was given, it returns the caller's own object; otherwise it returns a new compat wrapper
     * around the content that was returned.
     */
    public static ContentInfoCompat performReceiveContent(View view, ContentInfoCompat contentInfoCompat) {
        ContentInfo contentInfo = contentInfoCompat.toContentInfo();
        ContentInfo onReceiveContent = view.performReceiveContent(contentInfo);
        if (onReceiveContent == null) {
            return null;
        }
        if (onReceiveContent == contentInfo) {
            return contentInfoCompat;
        }
        return ContentInfoCompat.toContentInfoCompat(onReceiveContent);
    }

    public static void setReceiveContentListener(View view, String[] strArr, OnReceiveContentListener onReceiveContentListener) {
        android.view.OnReceiveContentListener onReceiveContentListener2;
        // A null listener passes null to the platform, which clears the view's listener instead of
        // wrapping null in an adapter.
        if (onReceiveContentListener == null) {
            onReceiveContentListener2 = null;
        } else {
            onReceiveContentListener2 = new ReceiveContentListenerAdapter(onReceiveContentListener);
        }
        view.setOnReceiveContentListener(strArr, onReceiveContentListener2);
    }
}
