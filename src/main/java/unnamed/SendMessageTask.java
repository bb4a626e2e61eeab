/*
 * Holds back a message to one AvsService client until that client has registered its reply
 * Messenger. A background loop polls the service's client map, and the send itself happens in
 * onPostExecute on the main thread.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.quatevio.android.alexa.AvsService;
import com.quatevio.android.alexa.Log;

/**
 * Waits, off the main thread, until a client has sent the Messenger it is answered on, then
 * sends it the message. Gives up after 10 seconds or when the client is gone.
 */
public final class SendMessageTask extends AsyncTask<Void, Void, Boolean> {

    public final AvsService service;
    public final String clientID;
    public final int what;
    public final int arg1;
    public final int arg2;
    public final Bundle data;

    public SendMessageTask(AvsService service, String clientID, int what, int arg1, int arg2, Bundle data) {
        this.service = service;
        this.clientID = clientID;
        this.what = what;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.data = data;
    }

    @Override
    public final Boolean doInBackground(Void... params) {
        // 100 polls with a 100 ms sleep between them make the ten-second limit. Each poll reads
        // the map again, so a client removed in the meantime ends the wait at once.
        for (int i = 0; i < 100; i++) {
            ClientInfo client = (ClientInfo) this.service.clients.get(this.clientID);
            if (client == null) {
                return false;
            }
            if (client.outgoingMessenger != null) {
                return true;
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                // An interrupt, such as from cancel(true), counts as giving up.
                return false;
            }
        }
        return false;
    }

    @Override
    public final void onPostExecute(Boolean ready) {
        // The values stored at construction are passed on unchanged.
        if (ready) {
            this.service.sendMessage(this.clientID, this.what, this.arg1, this.arg2, this.data);
        } else {
            Log.d("AvsService", "Gave up sending message " + this.what + " to client " + this.clientID + ".");
        }
    }
}
