/*
 * Turns a loaded Bitmap into a zzbmg image: apply wraps the bitmap in a BitmapDrawable and passes
 * it on with the parsed uri and the stored scale, width and height.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.google.android.gms.internal.ads.zzbmg;
import com.google.android.gms.internal.ads.zzgub;

// Wraps a bitmap in a zzbmg together with the stored uri, scale and size values.
public final class BitmapDrawableMapper implements zzgub {
    public final String url;
    public final double scale;
    public final int width;
    public final int height;

    public BitmapDrawableMapper(String uri, double scale, int width, int height) {
        this.url = uri;
        this.scale = scale;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object apply(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        // Resources.getSystem() supplies the system resources, not an app context's, for the
        // drawable.
        BitmapDrawable drawable = new BitmapDrawable(Resources.getSystem(), bitmap);

        // The uri string is parsed again on every apply call, and the last zzbmg argument is null.
        Uri parse = Uri.parse(url);
        int height = this.height;
        double scale = this.scale;
        int width = this.width;
        zzbmg image = new zzbmg(drawable, parse, scale, width, height, null);

        return image;
    }
}
