// Stand-in for ExoPlayer 2.9-2.11 (upstream.HttpDataSource): the exceptions the app tells apart.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface HttpDataSource extends DataSource {
    class HttpDataSourceException extends IOException {
        public HttpDataSourceException(String message) {
            super(message);
        }
    }

    final class InvalidContentTypeException extends HttpDataSourceException {
        public InvalidContentTypeException(String contentType) {
            super("Invalid content type: " + contentType);
        }
    }

    final class InvalidResponseCodeException extends HttpDataSourceException {
        /**
         * Has no responseCode field as ExoPlayer's does; only the message carries the code.
         */
        public InvalidResponseCodeException(int responseCode) {
            super("Response code: " + responseCode);
        }
    }
}
