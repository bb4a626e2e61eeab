/*
 * Presents a DataApi.GetFdForAssetResult as a DataClient.GetFdForAssetResponse. Each of the three
 * methods passes straight to the wrapped result, so the descriptor, the stream and release all act
 * on that one result object.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataClient;

import java.io.InputStream;

public final class FdAssetResponseAdapter extends DataClient.GetFdForAssetResponse {
  public final DataApi.GetFdForAssetResult result;

  public FdAssetResponseAdapter(DataApi.GetFdForAssetResult result) {
    this.result = result;
  }

  @Override // com.google.android.gms.wearable.DataClient.GetFdForAssetResponse
  public final ParcelFileDescriptor getFdForAsset() {
    return this.result.getFd();
  }

  @Override // com.google.android.gms.wearable.DataClient.GetFdForAssetResponse
  public final InputStream getInputStream() {
    return this.result.getInputStream();
  }

  @Override // com.google.android.gms.wearable.DataClient.GetFdForAssetResponse
  public final void release() {
    this.result.release();
  }
}
