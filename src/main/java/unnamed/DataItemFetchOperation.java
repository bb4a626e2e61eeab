/*
 * Wearable API operation that asks the connected service for data items matching a URI and an
 * integer filter type. The request carries a DataItemResultCallback bound to this operation, and a
 * failure is turned into an empty buffer.
 */
package unnamed;

import android.net.Uri;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.internal.zzft;
import com.google.android.gms.wearable.internal.zzjj;

public final class DataItemFetchOperation extends WearableApiMethodImpl {
   public final int filterType;
   public final Uri uri;

   public DataItemFetchOperation(GoogleApiClient client, Uri uri, int filterType) {
      super(client);
      this.uri = uri;
      this.filterType = filterType;
   }

   /**
    * An empty DataHolder with the failure's status code gives a DataItemBuffer with no items, so
    * callers still get a buffer rather than null.
    */
   public final Result createFailedResult(Status status) {
      return new DataItemBuffer(DataHolder.empty(status.getStatusCode()));
   }

   /**
    * Casts the client to reach its service, then sends the uri and filterType with a callback that
    * receives the response.
    */
   public final void doExecute(Api.AnyClient client) throws RemoteException {
      ((zzft)((zzjj)client).getService()).zzq(new DataItemResultCallback(this), this.uri, this.filterType);
   }
}
