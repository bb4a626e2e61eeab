package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;
import android.webkit.WebView;

import androidx.appcompat.widget.ActivityChooserModel;
import androidx.browser.browseractions.BrowserServiceFileProvider;
import androidx.core.app.JobIntentService;

import com.quatevio.android.alexa.AlexaAudioPlayer;
import com.quatevio.android.alexa.ConsentUtil;
import com.quatevio.android.alexa.GuardTimer;
import com.quatevio.android.alexa.MainActivity;
import com.quatevio.android.alexa.MainActivityHandler;
import com.quatevio.android.alexa.Util;
import com.google.android.gms.ads.internal.zzs;
import com.google.android.gms.internal.ads.zzbkt;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;

import org.apache.commons.io.IOUtils;
import org.xmlpull.v1.XmlSerializer;

/**
 * Runs one of several jobs chosen by kind. The type of payload depends on kind, and the result of
 * doInBackground is handed to onPostExecute on the main thread.
 */
public final class BackgroundTask extends AsyncTask {
    public final byte kind;
    public final Object payload;

    /**
     * Kind 2 keeps the application context rather than the given context, so the queued task holds
     * no activity.
     */
    public BackgroundTask(Context context) {
        super();
        this.kind = (byte) 2;
        this.payload = context.getApplicationContext();
    }

    /**
     * The payload must have the type the chosen kind casts it to, or the task fails with
     * ClassCastException when it runs.
     */
    public BackgroundTask(Object obj, byte b) {
        super();
        this.kind = b;
        this.payload = obj;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        // Kind 0 writes history records, 1 downloads a playlist, 2 prunes cached images, 3 sleeps
        // for a guard timer, 4 drains queued work, 5 queries a wearable capability and 6 waits for
        // the consent form. Any other kind builds a URL string.
        switch (this.kind) {
            case 0: {
                ChooserHistoryModel model = (ChooserHistoryModel) this.payload;
                String historyFileName = model.historyFileName;
                List records = (List) params[0];
                String fileName = (String) params[1];
                FileOutputStream stream;
                try {
                    // Mode 0 is MODE_PRIVATE, so an earlier file of the same name is replaced.
                    stream = model.context.openFileOutput(fileName, 0);
                } catch (FileNotFoundException e) {
                    Log.e("r5", "Error writing historical record file: " + fileName, e);
                    return null;
                }
                XmlSerializer serializer = Xml.newSerializer();
                try {
                    serializer.setOutput(stream, null);
                    serializer.startDocument("UTF-8", Boolean.TRUE);
                    serializer.startTag(null, "historical-records");
                    int size = records.size();
                    // remove(0) empties the caller's list while writing. The size is read once
                    // beforehand so every record is still written, e.g. three records mean three
                    // removals from the front.
                    for (int index = 0; index < size; index++) {
                        ActivityChooserModel.HistoricalRecord record = (ActivityChooserModel.HistoricalRecord) records.remove(0);
                        serializer.startTag(null, "historical-record");
                        serializer.attribute(null, "activity", record.activity.flattenToString());
                        serializer.attribute(null, "time", String.valueOf(record.time));
                        serializer.attribute(null, "weight", String.valueOf(record.weight));
                        serializer.endTag(null, "historical-record");
                    }
                    serializer.endTag(null, "historical-records");
                    serializer.endDocument();
                } catch (IllegalArgumentException e) {
                    Log.e("r5", "Error writing historical record file: " + historyFileName, e);
                } catch (IllegalStateException e) {
                    Log.e("r5", "Error writing historical record file: " + historyFileName, e);
                } catch (IOException e) {
                    Log.e("r5", "Error writing historical record file: " + historyFileName, e);
                } finally {
                    // This is set whether or not writing succeeded, so a failed save still counts
                    // as finished.
                    model.historyPersisted = true;
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                return null;
            }
            case 1: {
                Uri[] uris = (Uri[]) params;
                String playlist = null;
                try {
                    // Any failure, such as a bad URL or a network or read error, yields null, and
                    // onPostExecute then falls back to silence.
                    String content = IOUtils.toString(new URL(uris[0].toString()).openStream());
                    com.quatevio.android.alexa.Log.v("AlexaAudioPlayer", "Received this .m3u/.m3u8 file: " + content);
                    playlist = content;
                } catch (Exception e) {
                    com.quatevio.android.alexa.Log.d("AlexaAudioPlayer", "Cannot download .m3u file.", e);
                }
                return playlist;
            }
            case 2: {
                Context context = (Context) this.payload;
                SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + ".image_provider", 0);
                // A missing timestamp counts as a cleanup done just now.
                long lastCleanupTime = prefs.getLong("last_cleanup_time", System.currentTimeMillis());
                // Clean up at most once a week.
                if (System.currentTimeMillis() > lastCleanupTime + 604800000L) {
                    // Holding sFileCleanupLock keeps other holders of the same lock out while
                    // files are deleted.
                    synchronized (BrowserServiceFileProvider.sFileCleanupLock) {
                        File directory = new File(context.getFilesDir(), "image_provider");
                        if (directory.exists()) {
                            File[] files = directory.listFiles();
                            // A file qualifies only if its name ends in "..png" and it was last
                            // modified more than 604800000 ms (seven days) ago. Other files are
                            // left alone.
                            long deletionThreshold = System.currentTimeMillis() - 604800000L;
                            boolean allDeleted = true;
                            for (File file : files) {
                                if (file.getName().endsWith("..png") && file.lastModified() < deletionThreshold
                                        && !file.delete()) {
                                    Log.e("BrowserServiceFP", "Fail to delete image: " + file.getAbsoluteFile());
                                    allDeleted = false;
                                }
                            }
                            // On failure, record a time that lets the next cleanup run a day later.
                            long newCleanupTime = allDeleted
                                    ? System.currentTimeMillis()
                                    : System.currentTimeMillis() - 518400000L;
                            // Subtracting 518400000 ms (six days) means the seven-day check passes
                            // again one day from now.
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putLong("last_cleanup_time", newCleanupTime);
                            editor.apply();
                        }
                    }
                }
                return null;
            }
            case 3: {
                Boolean completed;
                try {
                    // An interrupted sleep returns FALSE, and onPostExecute then skips the timeout
                    // callback.
                    Thread.sleep(((GuardTimer) this.payload).delayMillis);
                    completed = Boolean.TRUE;
                } catch (InterruptedException e) {
                    completed = Boolean.FALSE;
                }
                return completed;
            }
            case 4: {
                JobIntentService service = (JobIntentService) this.payload;
                // Each item is completed only after onHandleWork returns. The loop ends only when
                // the queue is empty.
                while (true) {
                    WorkItem work = service.dequeueWork();
                    if (work == null) {
                        return null;
                    }
                    service.onHandleWork(work.getIntent());
                    work.complete();
                }
            }
            case 5: {
                Exception error;
                try {
                    com.quatevio.android.alexa.Log.v("MainActivity", "Checking capabilities...");
                    // Tasks.await blocks, which is why this call is made on the worker thread.
                    CapabilityInfo info = Tasks.await(Wearable.getCapabilityClient((MainActivity) this.payload)
                            .getCapability("ultimate_alexa_app_available", 1));
                    com.quatevio.android.alexa.Log.v("MainActivity", "Done checking capabilities.");
                    return info;
                } catch (InterruptedException e) {
                    error = e;
                } catch (ExecutionException e) {
                    error = e;
                }
                // On either exception the result is null, which leaves wearOsInstalled true in
                // onPostExecute.
                com.quatevio.android.alexa.Log.e("MainActivity", "Capability Exception",
                        "Can't check for capability.", error);
                return null;
            }
            case 6: {
                long start = System.currentTimeMillis();
                // Wait up to five seconds for the consent form to become ready.
                while (System.currentTimeMillis() - start < 5000L) {
                    // Polls every 200 ms for at most 5000 ms, about 25 checks. The task finishes
                    // when the time runs out whether or not the form is ready.
                    Util.sleep(200L);
                    if (ConsentUtil.isConsentFormReady()) {
                        break;
                    }
                }
                return null;
            }
            default: {
                zzs owner = (zzs) this.payload;
                Uri.Builder builder = new Uri.Builder();
                builder.scheme("https://").appendEncodedPath((String) zzbkt.zzd.zze());
                AdRequestParams requestParams = owner.f;
                String query = (String) requestParams.query;
                // The query parameter is left out when it is null, while pubId and mappver are
                // always added.
                if (query != null) {
                    builder.appendQueryParameter("query", query);
                }
                builder.appendQueryParameter("pubId", (String) requestParams.publisherId);
                builder.appendQueryParameter("mappver", (String) requestParams.mappVersion);
                TreeMap extras = (TreeMap) requestParams.extraParameters;
                // A TreeMap yields its keys sorted, so extra parameters appear in key order.
                for (String key : (Set<String>) extras.keySet()) {
                    builder.appendQueryParameter(key, (String) extras.get(key));
                }
                Uri uri = builder.build();
                String base = owner.b();
                String encodedQuery = uri.getEncodedQuery();
                int baseLength = base.length();
                // String.valueOf keeps a null query from throwing while the builder is being sized
                // for base, "#" and the query.
                int queryLength = String.valueOf(encodedQuery).length();
                return StringUtil.concat(new StringBuilder(baseLength + 1 + queryLength), base, "#", encodedQuery);
            }
        }
    }

    @Override
    public void onCancelled(Object obj) {
        switch (this.kind) {
            case 4:
                ((JobIntentService) this.payload).processorFinished();
                return;
            default:
                super.onCancelled(obj);
        }
    }

    @Override
    public void onPostExecute(Object obj) {
        byte b = this.kind;
        Object obj2 = this.payload;
        switch (b) {
            case 1:
                String str = (String) obj;
                AlexaAudioPlayer alexaAudioPlayer = (AlexaAudioPlayer) obj2;
                ArrayList<Uri> arrayList = alexaAudioPlayer.uris;
                // Null means the download in doInBackground failed.
                if (str == null) {
                    alexaAudioPlayer.fallBackToSilence(null, true);
                    return;
                }
                try {
                    // Content is treated as a plain list of URLs unless it has both #EXTM3U and an
                    // #EXT-X- tag.
                    if (!str.contains("#EXTM3U") || !str.contains("#EXT-X-")) {
                        arrayList.clear();
                        alexaAudioPlayer.contentType = "";
                        // Carriage returns are removed so that CRLF files split into clean lines.
                        str = str.replaceAll("\\r", "");
                        String[] split = str.split("\\n");
                        for (String str2 : split) {
                            // Only lines starting with "http" are added. Comments and relative
                            // entries are dropped.
                            if (str2.startsWith("http")) {
                                StringBuilder sb = new StringBuilder();
                                sb.append("Adding URL from .m3u/.m3u8 file: ");
                                sb.append(str2);
                                com.quatevio.android.alexa.Log.v("AlexaAudioPlayer", sb.toString());
                                arrayList.add(Uri.parse(str2));
                            }
                        }
                        if (split.length == 0) {
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append("Received m3u file with no URLs. File: ");
                            sb2.append(str);
                            alexaAudioPlayer.fallBackToSilence(new Exception(sb2.toString()), false);
                        }
                        alexaAudioPlayer.initExoPlayer();
                        return;
                    }
                    // HLS playlists are handed to the player as they are.
                    com.quatevio.android.alexa.Log.v("AlexaAudioPlayer", "File is a HLS file.");
                    alexaAudioPlayer.initExoPlayer();
                } catch (Exception e) {
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("Could not parse this playlist file: ");
                    sb3.append(str);
                    com.quatevio.android.alexa.Log.e("AlexaAudioPlayer", "m3u Parse Error", sb3.toString(), e);
                    alexaAudioPlayer.fallBackToSilence(e, false);
                }
                return;
            case 3:
                Boolean bool = (Boolean) obj;
                GuardTimer guardTimer = (GuardTimer) obj2;
                // running is cleared in both outcomes, but onTimeout runs only when the full delay
                // elapsed and the callback is set.
                guardTimer.running = false;
                if (bool.booleanValue()) {
                    Runnable runnable = guardTimer.onTimeout;
                    if (runnable != null) {
                        runnable.run();
                    }
                    return;
                }
                return;
            case 4:
                ((JobIntentService) obj2).processorFinished();
                return;
            case 5:
                CapabilityInfo capabilityInfo = (CapabilityInfo) obj;
                MainActivity mainActivity = (MainActivity) obj2;
                // The flag starts true and becomes false once any capable node is returned. A null
                // result keeps it true.
                mainActivity.wearOsInstalled = true;
                if (capabilityInfo != null) {
                    Iterator it = capabilityInfo.getNodes().iterator();
                    while (it.hasNext()) {
                        Node node = (Node) it.next();
                        StringBuilder sb4 = new StringBuilder();
                        sb4.append("Node ");
                        sb4.append(node.getId());
                        sb4.append(" / ");
                        sb4.append(node.getDisplayName());
                        sb4.append(": Nearby? ");
                        sb4.append(node.isNearby());
                        com.quatevio.android.alexa.Log.v("MainActivity", sb4.toString());
                        com.quatevio.android.alexa.Log.v("MainActivity", "Found Wear OS installation. Not showing menu item.");
                        mainActivity.wearOsInstalled = false;
                    }
                }
                mainActivity.refreshNavDrawer();
                return;
            case 6:
                // Kind 6 carries a MainActivityHandler, not the activity itself.
                mainActivity = ((MainActivityHandler) obj2).activity;
                mainActivity.onAlexaSetupComplete();
                mainActivity.hideMessages();
                return;
            case 7:
                zzs owner = (zzs) obj2;
                WebView webView = owner.g;
                String str3 = (String) obj;
                // A URL is loaded only when both the WebView and the URL are present.
                if (!(webView == null || str3 == null)) {
                    webView.loadUrl(str3);
                    return;
                }
                return;
            default:
                super.onPostExecute(obj);
        }
    }
}
