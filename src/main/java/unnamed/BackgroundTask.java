/*
 * Runs one of four background jobs picked by the kind byte, with payload holding the object that
 * receives the result. Kind 1 downloads a playlist for an AlexaAudioPlayer, kind 3 sleeps for a
 * GuardTimer's delay, kind 5 asks Wear OS for a capability for MainActivity, and kind 6 polls
 * until the consent form is ready. doInBackground makes the result on a worker thread, and
 * onPostExecute, which AsyncTask runs on the main thread, applies it to the payload. Each kind's
 * casts of payload and result must match between the two methods. Any other kind returns null and
 * uses AsyncTask's default handling.
 */
package unnamed;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;


import com.quatevio.android.alexa.AlexaAudioPlayer;
import com.quatevio.android.alexa.ConsentUtil;
import com.quatevio.android.alexa.GuardTimer;
import com.quatevio.android.alexa.MainActivity;
import com.quatevio.android.alexa.MainActivityHandler;
import com.quatevio.android.alexa.Util;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;

import org.apache.commons.io.IOUtils;

public final class BackgroundTask extends AsyncTask {
    /**
     * Picks the job, 1, 3, 5 or 6; the payload must then be an AlexaAudioPlayer, GuardTimer,
     * MainActivity or MainActivityHandler.
     */
    public final byte kind;
    public final Object payload;

    public BackgroundTask(Object obj, byte b) {
        super();
        this.kind = b;
        this.payload = obj;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch (this.kind) {
            case 1: {
                Uri[] uris = (Uri[]) params;
                String playlist = null;
                // Only uris[0] is read. Try-with-resources closes the stream, and any failure
                // leaves playlist null, which onPostExecute treats as a failed download.
                try (InputStream in = new URL(uris[0].toString()).openStream()) {
                    String content = IOUtils.toString(in);
                    com.quatevio.android.alexa.Log.v("AlexaAudioPlayer", "Received this .m3u/.m3u8 file: " + content);
                    playlist = content;
                } catch (Exception e) {
                    com.quatevio.android.alexa.Log.d("AlexaAudioPlayer", "Cannot download .m3u file.", e);
                }
                return playlist;
            }
            case 3: {
                Boolean completed;
                try {
                    // An interruption returns FALSE, so onPostExecute does not run the timeout
                    // callback.
                    Thread.sleep(((GuardTimer) this.payload).delayMillis);
                    completed = Boolean.TRUE;
                } catch (InterruptedException e) {
                    completed = Boolean.FALSE;
                }
                return completed;
            }
            case 5: {
                Exception error;
                try {
                    com.quatevio.android.alexa.Log.v("MainActivity", "Checking capabilities...");
                    // Tasks.await blocks this worker thread until the lookup ends; a failed or
                    // interrupted lookup is logged and gives null.
                    CapabilityInfo info = Tasks.await(Wearable.getCapabilityClient((MainActivity) this.payload)
                            .getCapability("ultimate_alexa_app_available", 1));
                    com.quatevio.android.alexa.Log.v("MainActivity", "Done checking capabilities.");
                    return info;
                } catch (InterruptedException e) {
                    error = e;
                } catch (ExecutionException e) {
                    error = e;
                }
                com.quatevio.android.alexa.Log.e("MainActivity", "Capability Exception",
                        "Can't check for capability.", error);
                return null;
            }
            case 6: {
                long start = System.currentTimeMillis();
                // Wait up to five seconds for the consent form to become ready.
                while (System.currentTimeMillis() - start < 5000L) {
                    Util.sleep(200L);
                    // The check comes after each 200 ms sleep; the task returns null whether or
                    // not the form became ready, and onPostExecute carries on either way.
                    if (ConsentUtil.isConsentFormReady()) {
                        break;
                    }
                }
                return null;
            }
            default:
                return null;
        }
    }

    @Override
    public void onCancelled(Object obj) {
        // Every kind uses the default cancel handling.
        switch (this.kind) {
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
                // A null result means the download failed; fallBackToSilence gets no exception and
                // true.
                if (str == null) {
                    alexaAudioPlayer.fallBackToSilence(null, true);
                    return;
                }
                try {
                    if (!str.contains("#EXTM3U") || !str.contains("#EXT-X-")) {
                        arrayList.clear();
                        alexaAudioPlayer.contentType = "";
                        // Carriage returns are removed so CRLF files split into clean lines; only
                        // lines starting with http are kept, and they replace the earlier uris.
                        str = str.replaceAll("\\r", "");
                        String[] split = str.split("\\n");
                        for (String str2 : split) {
                            if (str2.startsWith("http")) {
                                StringBuilder sb = new StringBuilder();
                                sb.append("Adding URL from .m3u/.m3u8 file: ");
                                sb.append(str2);
                                com.quatevio.android.alexa.Log.v("AlexaAudioPlayer", sb.toString());
                                arrayList.add(Uri.parse(str2));
                            }
                        }
                        // With no usable URL, uris stays empty and the player falls back to
                        // silence instead of starting.
                        if (arrayList.isEmpty()) {
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append("Received m3u file with no URLs. File: ");
                            sb2.append(str);
                            alexaAudioPlayer.fallBackToSilence(new Exception(sb2.toString()), false);
                            return;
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
                // running is cleared whether the sleep finished or was interrupted; onTimeout runs
                // only after a full sleep.
                guardTimer.running = false;
                if (bool.booleanValue()) {
                    Runnable runnable = guardTimer.onTimeout;
                    if (runnable != null) {
                        runnable.run();
                    }
                    return;
                }
                return;
            case 5:
                CapabilityInfo capabilityInfo = (CapabilityInfo) obj;
                MainActivity mainActivity = (MainActivity) obj2;
                // wearOsInstalled ends true only when the lookup failed or found no nodes; each
                // reported node is logged and sets it false. The drawer is refreshed in every
                // case.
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
                // For kind 6 the payload is a MainActivityHandler, whose activity finishes setup
                // and hides its messages after the wait.
                mainActivity = ((MainActivityHandler) obj2).activity;
                mainActivity.onAlexaSetupComplete();
                mainActivity.hideMessages();
                return;
            default:
                super.onPostExecute(obj);
        }
    }
}
