/*
 * Runs one of two heartbeat jobs against a DefaultHeartBeatController, chosen by mode. Mode 0
 * reads all stored heartbeat results, applies a store edit, and returns the results as a gzipped,
 * Base64-encoded JSON string. Any other mode records the current date under the current user agent
 * and returns null. Both modes lock the controller first and then the store, so two of these jobs
 * on the same controller never run at the same time.
 */
package unnamed;

import android.util.Base64OutputStream;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;
import com.google.firebase.heartbeatinfo.HeartBeatResult;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HeartBeatCallable implements Callable {
    public final byte mode;
    public final DefaultHeartBeatController controller;

    public HeartBeatCallable(DefaultHeartBeatController controller, byte b) {
        this.mode = b;
        this.controller = controller;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws IOException, InterruptedException, JSONException {
        switch (this.mode) {
            case 0:
                DefaultHeartBeatController defaultHeartBeatController = this.controller;
                synchronized (defaultHeartBeatController) {
                    HeartBeatStore store = (HeartBeatStore) defaultHeartBeatController.storageProvider.get();
                    // The results are captured before the store edit below runs, so the payload
                    // reflects what was stored at this point.
                    ArrayList results = store.getHeartBeatResults();
                    synchronized (store) {
                        store.storage.editSync(new EditAction(store, (byte) 5));
                    }
                    JSONArray jSONArray = new JSONArray();
                    for (int i = 0; i < results.size(); i++) {
                        HeartBeatResult heatBeatResult = (HeartBeatResult) results.get(i);
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("agent", heatBeatResult.getUserAgent());
                        jSONObject.put("dates", new JSONArray(heatBeatResult.getUsedDates()));
                        jSONArray.put(jSONObject);
                    }
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("heartbeats", jSONArray);
                    // The finished payload has the shape
                    // {"heartbeats":[{"agent":...,"dates":[...]}],"version":"2"}.
                    jSONObject2.put("version", "2");
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // Flag 11 is Base64 URL_SAFE, NO_WRAP and NO_PADDING combined (8 + 2 + 1),
                    // which gives one unpadded URL-safe line. Because gzip writes into the Base64
                    // stream, the bytes are compressed first and then encoded.
                    try (Base64OutputStream base64OutputStream = new Base64OutputStream(byteArrayOutputStream, 11);
                            GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(base64OutputStream)) {
                        gZIPOutputStream.write(jSONObject2.toString().getBytes("UTF-8"));
                    }
                    // By this point try-with-resources has closed both streams, which writes the
                    // gzip trailer and the last Base64 chunk; reading any earlier would return
                    // truncated text.
                    return byteArrayOutputStream.toString("UTF-8");
                }
            default:
                DefaultHeartBeatController defaultHeartBeatController2 = this.controller;
                synchronized (defaultHeartBeatController2) {
                    HeartBeatStore store2 = (HeartBeatStore) defaultHeartBeatController2.storageProvider.get();
                    // The time is read under the controller lock, and the user agent string itself
                    // becomes the preferences key that the edit action receives along with the
                    // date string.
                    long currentTimeMillis = System.currentTimeMillis();
                    String userAgent = ((UserAgentPublisher) defaultHeartBeatController2.userAgentProvider.get()).getUserAgent();
                    synchronized (store2) {
                        String dateString = store2.toDateString(currentTimeMillis);
                        Preferences.Key<Set<String>> stringSetKey = PreferencesKeys.stringSetKey(userAgent);
                        store2.storage.editSync(new StoreHeartBeatAction(store2, dateString, userAgent, stringSetKey));
                    }
                }
                return null;
        }
    }
}
