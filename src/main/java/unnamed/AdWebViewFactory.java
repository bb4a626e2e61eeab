/*
 * Builds a new ad web view each time zza_9 is called, from the sixteen values stored by the
 * constructor. The context is wrapped in a zzcno and passed with most of the settings to a b0,
 * which is then wrapped in a zzcmi together with signalsProvider. That wrapper gets a web view
 * client from zzt.zzf().zzb(...) and a zzcll chrome client, and it is what the caller receives.
 * Thread traffic tagging brackets the whole construction.
 */
package unnamed;

import android.content.Context;
import android.net.TrafficStats;

import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;
import com.google.android.gms.ads.internal.zza;
import com.google.android.gms.ads.internal.zzn;
import com.google.android.gms.ads.internal.zzt;
import com.google.android.gms.internal.ads.zzbbd;
import com.google.android.gms.internal.ads.zzbif;
import com.google.android.gms.internal.ads.zzbkn;
import com.google.android.gms.internal.ads.zzcll;
import com.google.android.gms.internal.ads.zzclm;
import com.google.android.gms.internal.ads.zzcmi;
import com.google.android.gms.internal.ads.zzcno;
import com.google.android.gms.internal.ads.zzcnw;
import com.google.android.gms.internal.ads.zzeaj;
import com.google.android.gms.internal.ads.zzelp;
import com.google.android.gms.internal.ads.zzfld;
import com.google.android.gms.internal.ads.zzflg;
import com.google.android.gms.internal.ads.zzfma;
import com.google.android.gms.internal.ads.zzgvc;

public final class AdWebViewFactory implements zzgvc {
   public final Context context;
   public final zzcnw contentInfo;
   public final String adUnitId;
   public final boolean allowPopups;
   /**
    * testMode is not passed to b0. It reaches only the web view client factory, as loaderSettings
    * does, while signalsProvider goes only to the zzcmi wrapper.
    */
   public final boolean testMode;
   public final zzbbd adRequestParams;
   public final zzbkn adLoader;
   public final VersionInfoParcel versionInfo;
   public final zzn adsUtility;
   public final zza adsClient;
   /**
    * webViewClientConfig is used twice: once by b0 and again when the web view client is built.
    */
   public final zzbif webViewClientConfig;
   public final zzfld headerBidding;
   public final zzflg adSlotConfig;
   public final zzfma adPolicy;
   public final zzeaj signalsProvider;
   public final zzelp loaderSettings;

   public AdWebViewFactory(Context context, zzcnw contentInfo, String adUnitId, boolean allowPopups, boolean testMode, zzbbd adRequestParams, zzbkn adLoader, VersionInfoParcel versionInfo, zzn adsUtility, zza adsClient, zzbif webViewClientConfig, zzfld headerBidding, zzflg adSlotConfig, zzfma adPolicy, zzeaj signalsProvider, zzelp loaderSettings) {
      this.context = context;
      this.contentInfo = contentInfo;
      this.adUnitId = adUnitId;
      this.allowPopups = allowPopups;
      this.testMode = testMode;
      this.adRequestParams = adRequestParams;
      this.adLoader = adLoader;
      this.versionInfo = versionInfo;
      this.adsUtility = adsUtility;
      this.adsClient = adsClient;
      this.webViewClientConfig = webViewClientConfig;
      this.headerBidding = headerBidding;
      this.adSlotConfig = adSlotConfig;
      this.adPolicy = adPolicy;
      this.signalsProvider = signalsProvider;
      this.loaderSettings = loaderSettings;
   }

   @Override
   public final Object zza_9() {
      zzcnw contentInfo = this.contentInfo;
      String adUnitId = this.adUnitId;
      boolean allowPopups = this.allowPopups;
      boolean testMode = this.testMode;
      zzelp loaderSettings = this.loaderSettings;
      zzeaj signalsProvider = this.signalsProvider;
      zzn adsUtility = this.adsUtility;
      zza adsClient = this.adsClient;
      zzbif webViewClientConfig = this.webViewClientConfig;
      zzfld headerBidding = this.headerBidding;
      zzflg adSlotConfig = this.adSlotConfig;
      zzfma adPolicy = this.adPolicy;
      zzbbd adRequestParams = this.adRequestParams;
      zzbkn adLoader = this.adLoader;
      VersionInfoParcel versionInfo = this.versionInfo;
      Context context = this.context;
      zzclm adWebView;
      try {
         // Tags the traffic of this thread while the web view is created.
         TrafficStats.setThreadStatsTag(264);
         zzcno webViewContext = new zzcno(context);
         com.google.android.gms.internal.ads.b0 webView = new com.google.android.gms.internal.ads.b0(webViewContext, contentInfo,
                 adUnitId, allowPopups, adRequestParams, adLoader, versionInfo, adsUtility, adsClient, webViewClientConfig, headerBidding, adSlotConfig, adPolicy);
         // The clients below are set on this wrapper rather than on b0 directly, and the wrapper
         // is what is returned.
         adWebView = new zzcmi(webView, signalsProvider);
         // The client factory is given the very wrapper the client will be set on, along with
         // webViewClientConfig, testMode and loaderSettings.
         adWebView.setWebViewClient(zzt.zzf().zzb(adWebView, webViewClientConfig, testMode, loaderSettings));
         adWebView.setWebChromeClient(new zzcll(adWebView));
      } finally {
         // Clearing in finally keeps later traffic on this thread from carrying the tag even when
         // a constructor or setter throws; the exception still propagates and nothing is returned.
         TrafficStats.clearThreadStatsTag();
      }

      // Each call returns a distinct instance; nothing is cached between calls.
      return adWebView;
   }
}
