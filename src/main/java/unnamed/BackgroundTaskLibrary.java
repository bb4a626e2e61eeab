/*
 * Runs one job per task, chosen by the kind byte and an untyped payload. Kind 0 writes a chooser's
 * history records to an XML file. Kind 2 deletes stale cached images at most weekly. Kind 4 drains
 * a JobIntentService's work queue. Other kinds build a URL string from ad request fields.
 * doInBackground does the work, and onPostExecute and onCancelled finish up by kind: they tell the
 * service its processor finished (kind 4) or load the built string into a WebView (kind 7).
 */
package unnamed;

// The library-only part of BackgroundTask.java, moved here verbatim: kind 0 is appcompat's
// ActivityChooserModel history writer (not public), kind 2 the androidx.browser image cleanup, kind 4
// JobIntentService's CommandProcessor (package-private dequeueWork/processorFinished), and the
// default/7 kind the ads SDK's zzs URL builder (obfuscated internals). The app never builds a
// BackgroundTask with these kinds. It stays out of the build (see README).

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;
import android.webkit.WebView;
import androidx.appcompat.widget.ActivityChooserModel;
import androidx.browser.browseractions.BrowserServiceFileProvider;
import androidx.core.app.JobIntentService;
import com.google.android.gms.ads.internal.zzs;
import com.google.android.gms.internal.ads.zzbkt;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import org.xmlpull.v1.XmlSerializer;
import java.io.File;
import android.util.Log;

public final class BackgroundTaskLibrary extends AsyncTask {
    /**
     * Selects the branch in all three methods. It is final and the one constructor sets it to 2,
     * so instances built here run only the image cleanup.
     */
    public final byte kind;
    /**
     * Its type depends on kind: a ChooserHistoryModel for 0, a Context for 2, a JobIntentService
     * for 4, and an ad owner otherwise. Each branch casts it unchecked, so a mismatched payload
     * throws ClassCastException.
     */
    public final Object payload;

    public BackgroundTaskLibrary(Context context) {
        super();
        this.kind = (byte) 2;
        // The application context outlives any Activity the caller passes in, so holding it while
        // the task runs keeps no Activity alive.
        this.payload = context.getApplicationContext();
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch (this.kind) {
            case 0: {
                ChooserHistoryModel model = (ChooserHistoryModel) this.payload;
                String historyFileName = model.historyFileName;
                // params[0] must be the record list and params[1] the file name; if they are
                // passed in another order, the casts fail.
                List records = (List) params[0];
                String fileName = (String) params[1];
                FileOutputStream stream;
                try {
                    // Mode 0 is Context.MODE_PRIVATE, which replaces any earlier file. If the open
                    // fails, the method logs and returns null without setting historyPersisted.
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
                    // size is read once because each step removes the list's head, which empties
                    // the caller's list while writing. With 3 records the loop runs 3 times and
                    // leaves the list empty.
                    int size = records.size();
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
                    // Set in finally, so the model counts the history as persisted even after a
                    // write error. The stream is then closed on every path that got past the open.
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
            case 2: {
                Context context = (Context) this.payload;
                SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + ".image_provider", 0);
                // With no stored time the default is the current time, which makes the check below
                // false on this run.
                long lastCleanupTime = prefs.getLong("last_cleanup_time", System.currentTimeMillis());
                // Clean up at most once a week.
                if (System.currentTimeMillis() > lastCleanupTime + 604800000L) {
                    // Holds the provider's shared cleanup lock, so the deletion never overlaps
                    // other code synchronized on that lock.
                    synchronized (BrowserServiceFileProvider.sFileCleanupLock) {
                        File directory = new File(context.getFilesDir(), "image_provider");
                        // If the directory is absent nothing is deleted and last_cleanup_time
                        // stays as it was, so the check passes again on the next run.
                        if (directory.exists()) {
                            File[] files = directory.listFiles();
                            long deletionThreshold = System.currentTimeMillis() - 604800000L;
                            boolean allDeleted = true;
                            for (File file : files) {
                                // Only names ending in "..png" that were last modified over a week
                                // ago are deleted. For example, a file from 8 days ago goes and
                                // one from 6 days ago stays.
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
                            // Storing now minus 6 days after a failure lets the next check pass a
                            // day later. If T is the time stored, T - 6d + 7d = T + 1d.
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putLong("last_cleanup_time", newCleanupTime);
                            // apply commits in memory and writes to disk asynchronously, so this
                            // call does not wait on storage.
                            editor.apply();
                        }
                    }
                }
                return null;
            }
            case 4: {
                JobIntentService service = (JobIntentService) this.payload;
                while (true) {
                    // Loops until dequeueWork returns null. complete is called only after
                    // onHandleWork returns normally, so an exception from onHandleWork leaves the
                    // loop with that item not completed.
                    WorkItem work = service.dequeueWork();
                    if (work == null) {
                        return null;
                    }
                    service.onHandleWork(work.getIntent());
                    work.complete();
                }
            }
            default: {
                zzs owner = (zzs) this.payload;
                Uri.Builder builder = new Uri.Builder();
                builder.scheme("https://").appendEncodedPath((String) zzbkt.zzd.zze());
                AdRequestParams requestParams = owner.f;
                String query = (String) requestParams.query;
                // query is added only when it is set. pubId and mappver follow, then each extra in
                // the TreeMap's sorted key order, so equal inputs give the same string.
                if (query != null) {
                    builder.appendQueryParameter("query", query);
                }
                builder.appendQueryParameter("pubId", (String) requestParams.publisherId);
                builder.appendQueryParameter("mappver", (String) requestParams.mappVersion);
                TreeMap extras = (TreeMap) requestParams.extraParameters;
                for (String key : (Set<String>) extras.keySet()) {
                    builder.appendQueryParameter(key, (String) extras.get(key));
                }
                Uri uri = builder.build();
                // The parameters are put after a "#" that follows owner.b(). The builder's
                // capacity is the base length, plus 1 for "#", plus the query length;
                // String.valueOf turns a null query into "null", which counts as 4.
                String base = owner.b();
                String encodedQuery = uri.getEncodedQuery();
                int baseLength = base.length();
                int queryLength = String.valueOf(encodedQuery).length();
                return StringUtil.concat(new StringBuilder(baseLength + 1 + queryLength), base, "#", encodedQuery);
            }
        }
    }

    @Override
    public void onCancelled(Object obj) {
        // Only kind 4 reacts to cancellation, and it does so the same way it reacts to a normal
        // finish. Every other kind does nothing.
        switch (this.kind) {
            case 4:
                ((JobIntentService) this.payload).processorFinished();
                return;
        }
    }

    @Override
    public void onPostExecute(Object obj) {
        byte b = this.kind;
        Object obj2 = this.payload;
        switch (b) {
            case 4:
                ((JobIntentService) obj2).processorFinished();
                return;
            // Kind 7 loads the string into the owner's WebView only when both the view and the
            // string are non-null; otherwise it returns with no effect.
            case 7:
                zzs owner = (zzs) obj2;
                WebView webView = owner.g;
                String str3 = (String) obj;
                if (!(webView == null || str3 == null)) {
                    webView.loadUrl(str3);
                    return;
                }
                return;
        }
    }
}
