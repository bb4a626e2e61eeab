/*
 * Ads listener that, when a flag read through zzba is on and params is not empty, takes a
 * non-empty is_topics_ad_personalization_allowed value, parses it as a boolean and passes it to a
 * setting reached through zzt.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.zzt;
import com.google.android.gms.internal.ads.zzbix;
import com.google.android.gms.internal.ads.zzbjg;
import com.google.android.gms.internal.ads.zzcsl;

import java.util.Map;

public final class TopicsConsentListener implements zzcsl {
   public final void zza(Map params) {
      zzbix flag = zzbjg.zzma;
      if ((Boolean)zzba.zzc().zzd(flag) && !params.isEmpty()) {
         String allowed = (String)params.get("is_topics_ad_personalization_allowed");
         // Boolean.parseBoolean gives true only for "true" in any case, so any other non-empty
         // value is passed as false.
         if (!TextUtils.isEmpty(allowed)) {
            zzt.zzh().zzp().zzy(Boolean.parseBoolean(allowed));
            return;
         }
      }

   }
}
