/*
 * Keeps an AVS connection alive from a background thread. It sleeps five minutes, then sends a GET
 * to the endpoint's ping path with the bearer token current at that moment, and repeats until it
 * is cancelled or interrupted or the owning AlexaUtils has fully shut down.
 */
package unnamed;

import android.os.AsyncTask;

import com.quatevio.android.alexa.AlexaUtils;
import com.quatevio.android.alexa.Log;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Pings AVS every five minutes, so the connection stays open, until the task is cancelled.
 */
public final class PingTask extends AsyncTask<Void, Void, Void> {

    public final AlexaUtils utils;

    public PingTask(AlexaUtils utils) {
        this.utils = utils;
    }

    @Override
    public final Void doInBackground(Void... params) {
        while (!isCancelled()) {
            try {
                // The sleep comes first, so the first ping goes out five minutes after start; an
                // interrupt, such as from cancel(true), ends the task.
                Thread.sleep(5 * 60 * 1000L);
            } catch (InterruptedException e) {
                return null;
            }
            if (isCancelled() || this.utils.fullyShutDown) {
                return null;
            }
            Request request = new Request.Builder()
                    .url(this.utils.endpoint + "ping")
                    .header("Authorization", "Bearer " + this.utils.accessToken)
                    .build();
            try {
                Response response = this.utils.httpClient.newCall(request).execute();
                Log.v("AlexaUtils", "Ping response code: " + response.code());
                response.close();
            } catch (IOException e) {
                // A failed ping is only logged, and the loop goes on.
                Log.d("AlexaUtils", "Ping failed.", e);
            }
        }
        return null;
    }
}
