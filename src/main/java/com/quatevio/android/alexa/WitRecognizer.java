/*
 * Sends recorded audio to the Wit.ai speech service and returns a transcript through a callback.
 * transcribe builds an AsyncTask that POSTs the bytes over HTTPS on Util.ALEXA_EXECUTOR and reads
 * the whole response as UTF-8 text. It then picks a transcript from the JSON and delivers it
 * through onPostExecute on the main thread. IO errors, non-2xx statuses and JSON parse errors all
 * produce an empty string, so callers treat "" as no transcript.
 */
package com.quatevio.android.alexa;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/* This class handles speech recognition using the Wit.ai service.                                */
public class WitRecognizer {

    /**
     * rawData becomes the request body in one write, labelled as mpeg3 audio. callback is called
     * from onPostExecute, so it must not be null.
     */
    public static void transcribe (final byte[] rawData, final Callback callback) {

        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                try {
                    URL url = new URL("https://api.wit.ai/speech?v=20170307&n=5");
                    HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setUseCaches(false);
                    // Thirty-second limits apply to connecting and to each wait for response data.
                    connection.setReadTimeout(30000);
                    connection.setConnectTimeout(30000);
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Authorization", "Bearer YOUR_WIT_AI_TOKEN");
                    connection.setRequestProperty("Content-Type", "audio/mpeg3");
                    connection.getOutputStream().write(rawData);
                    connection.getOutputStream().flush();
                    connection.getOutputStream().close();
                    Log.v("WitRecognizer", "Bytes of audio written: " + rawData.length);

                    InputStream responseStream = new BufferedInputStream(connection.getInputStream());
                    String response;
                    Writer writer = new StringWriter();
                    // The response is copied 1024 chars at a time into a StringWriter, so
                    // arbitrarily long bodies are read whole.
                    char[] buffer = new char[1024];
                    try {
                        Reader reader = new BufferedReader(
                                new InputStreamReader(responseStream, "UTF-8"));
                        int n;
                        while ((n = reader.read(buffer)) != -1) {
                            writer.write(buffer, 0, n);
                        }
                    } finally {
                        responseStream.close();
                    }
                    response = writer.toString();
                    // Any status outside 200 to 299 discards the parsed result and returns an
                    // empty string after logging the body.
                    if (connection.getResponseCode() < 200 || connection.getResponseCode() > 299) {
                        Log.w("WitRecognizer", "Wit Technical Issue",
                                "Got HTTP error " + connection.getResponseCode() +
                                        "from Wit.ai: " + response);
                        return "";
                    }
                    Log.v("WitRecognizer", "Wit Response: " + response);
                    // The body must be a JSON object for this cast to succeed.
                    JSONObject responseObj = (JSONObject) new JSONTokener(response).nextValue();

                    // Return the entire spoken sentence if present, else the first outcome's text.
                    if (responseObj.has("_text")) {
                        // A top-level "_text" wins. Otherwise "outcomes" is required, and if it is
                        // missing, a JSONException leads to "".
                        return responseObj.getString("_text");
                    }

                    JSONArray outcomes = responseObj.getJSONArray("outcomes");
                    String[] texts;
                    texts = new String[outcomes.length()];
                    for (int i=0; i<outcomes.length(); i++) {
                        JSONObject obj = outcomes.getJSONObject(i);
                        texts[i] = obj.getString("_text");
                    }

                    // Example: outcomes [{"_text":"hi"},{"_text":"high"}] returns "hi"; an empty
                    // outcomes array returns "". Every entry still needs "_text", or parsing
                    // fails.
                    return texts.length > 0 ? texts[0] : "";

                } catch (IOException e) {
                    Log.d("WitRecognizer", "Got IOException in transcribe().", e);
                    return "";
                } catch (JSONException e) {
                    Log.e("WitRecognizer", "Wit Response Format Issue",
                            "Problems parsing response from wit.ai.", e);
                    return "";
                }
            }

            @Override
            protected void onPostExecute(String result) {
                // Runs on the main thread with whatever string doInBackground returned, including
                // "" on failure.
                callback.onResultsReady(result);
            }
        };
        task.executeOnExecutor(Util.ALEXA_EXECUTOR);
    }

    /**
     * Receives the transcript once per transcribe call; an empty string means nothing usable came
     * back.
     */
    public interface Callback {
        void onResultsReady (String transcript);
    }
}
