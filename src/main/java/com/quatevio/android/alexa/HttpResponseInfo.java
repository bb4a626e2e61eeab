package com.quatevio.android.alexa;

import java.net.HttpURLConnection;

// The result of an HTTPS post: the body text, the status and the connection it came from.
public class HttpResponseInfo {
    public String text;
    public int responseCode;
    public String responseMessage;
    public HttpURLConnection httpUrlConnection;
}
