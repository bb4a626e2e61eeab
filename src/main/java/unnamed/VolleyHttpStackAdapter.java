/*
 * Adapts an Apache-based Volley HttpStack to the BaseHttpStack interface. It runs the request,
 * turns a connection timeout into SocketTimeoutException, copies the status code and headers into
 * Volley's types, and passes the body stream and its length through when the response has an
 * entity.
 */
package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HttpStack;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;

public final class VolleyHttpStackAdapter extends BaseHttpStack {
  public final HttpStack httpStack;

  public VolleyHttpStackAdapter(HttpStack httpStack) {
    this.httpStack = httpStack;
  }

  @Override
  public final HttpResponse executeRequest(Request request, Map additionalHeaders)
      throws IOException, AuthFailureError {
    org.apache.http.HttpResponse response;
    try {
      response = this.httpStack.performRequest(request, additionalHeaders);
    } catch (ConnectTimeoutException e) {
      // Rethrown as the java.net timeout type that BaseHttpStack callers expect; only the message
      // is carried over.
      throw new SocketTimeoutException(e.getMessage());
    }

    int statusCode = response.getStatusLine().getStatusCode();
    Header[] allHeaders = response.getAllHeaders();
    ArrayList headers = new ArrayList(allHeaders.length);
    Header[] headerArray = allHeaders;
    int headerCount = allHeaders.length;

    for(int i = 0; i < headerCount; ++i) {
      Header header = headerArray[i];
      headers.add(new com.android.volley.Header(header.getName(), header.getValue()));
    }

    // With no entity, such as a 204 reply, the response carries status and headers only.
    if (response.getEntity() == null) {
      return new HttpResponse(statusCode, headers);
    } else {
      long contentLength = response.getEntity().getContentLength();
      // The length must fit in an int: 3000000000 bytes casts to a different int, so the check
      // fails and the response is reported as too large, while -1 for an unknown length fits and
      // passes through.
      if ((long)((int)contentLength) != contentLength) {
        ErrorLogger.throwIoExceptionUnchecked(TextUtil.prefixLong(contentLength, "Response too large: "));
        return null;
      } else {
        return new HttpResponse(statusCode, headers, (int)response.getEntity().getContentLength(), response.getEntity().getContent());
      }
    }
  }
}
