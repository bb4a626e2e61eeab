package unnamed;

// The library-only part of BannerAdListener.java, moved here verbatim: the load-failure case of the
// types other than 0, which reports to the obfuscated ads internal zzeem that no served library
// exposes. The app only builds BannerAdListener(BannerAd, 0).
// It stays out of the build (see README).

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.internal.ads.zzeem;

public final class BannerAdListenerLibrary extends AdListener {
    public final Object target ;

    public BannerAdListenerLibrary(Object target) {
        this.target = target;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        Object target  = this.target;
                ((zzeem) target).a(zzeem.d(loadAdError));
                return;
    }
}
