/*
 * Downloads the asset rows stored for one alert in the alexa_alert_assets table and writes the
 * bytes back into each row. The code reads the URL from column 3 of each row and fetches the whole
 * body into memory. On success it sets was_downloaded to 1 and stores the bytes in data, matching
 * the row by the _id in column 0. An IO failure waits five seconds and retries, up to 5000 times
 * per asset, while a malformed URL ends the whole run.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.quatevio.android.alexa.Log;
import com.quatevio.android.alexa.Util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public final class AlertAssetDownloader implements Runnable {
    public final long alert_id; // ID of the alert whose assets are downloaded

    public AlertAssetDownloader (long alert_id) {this.alert_id = alert_id;}

    @Override
    public void run() {
        Cursor asset_cursor = Util.db().
                query("alexa_alert_assets", null, "alert_id=?",
                        new String[] {Long.toString(alert_id)},
                        null, null, null);

        // This label lets a successful download skip the rest of the retry loop and move on to the
        // next asset row.
        MAIN_LOOP:
        while (asset_cursor.moveToNext()) {
            // Try up to 5000 times to get the file
            for (int i=0; i<5000; i++) {
                try {
                    // Column indexes 3 (URL) and 0 (_id) depend on the table's column order,
                    // because the query passes a null projection and so returns all columns.
                    URL url = new URL(asset_cursor.getString(3));
                    BufferedInputStream bis = new BufferedInputStream(url.openStream());
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    try {
                        // Bytes are read one at a time, and the BufferedInputStream keeps each
                        // single-byte read from reaching the network directly.
                        int c = bis.read();
                        while (c != -1) {
                            baos.write(c);
                            c = bis.read();
                        }
                    } finally {
                        bis.close();
                    }
                    ContentValues values = new ContentValues();
                    values.put("was_downloaded", 1);
                    values.put("data", baos.toByteArray());
                    Util.db().update("alexa_alert_assets", values,
                            "_id=?", new String[]{Long.toString(asset_cursor.getLong(0))});
                    Log.v("AlexaUtils", "Alert asset " + asset_cursor.getString(3) + " downloaded.");
                    continue MAIN_LOOP;
                }
                catch (MalformedURLException e) {
                    // Returning here leaves this alert's remaining assets undownloaded; the cursor
                    // is closed first because the close at the end of run is skipped.
                    Log.e("AlexaUtils", "Got malformed url from Alexa: " + e.getMessage());
                    asset_cursor.close();
                    return;
                }
                catch (IOException e) {
                    Log.d("AlexaUtils", "Got IO exception when downloading alert asset.",
                            e);
                    // With a 5000 ms pause and 5000 tries, one failing asset can keep this thread
                    // busy for about 25000 seconds, close to seven hours.
                    Util.sleep(5000);
                    continue;
                }
                catch (Exception e) {
                    // Any other exception falls through to the next try with no pause, and still
                    // counts against the 5000 tries.
                    Log.e("AlexaUtils", "Got exception when downloading alert assets.", e);
                }
            } // End of retries we can do
        } // End of loop for each asset
        asset_cursor.close();
    } // End of run()
}
