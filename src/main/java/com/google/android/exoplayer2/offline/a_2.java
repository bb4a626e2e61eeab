/*
 * Reads a legacy binary file of download requests through an AtomicFile. a() checks the file's
 * header version, reads a request count and calls b() once per record. Each record's own version
 * and stream type decide which fields b() expects.
 */
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import com.google.android.exoplayer2.util.AtomicFile;
import com.google.android.exoplayer2.util.Util;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class a_2 {

    public final AtomicFile a;

    public a_2(File file) {
        this.a = new AtomicFile(file);
    }

    /**
     * Reads one record in order: type, record version, URI, an unsupported flag, a length-prefixed
     * data block, the stream keys, an optional custom key and, from version 3, the id.
     */
    public static DownloadRequest b(DataInputStream dataInputStream) throws IOException {
        String type = dataInputStream.readUTF();
        int version = dataInputStream.readInt();
        Uri uri = Uri.parse(dataInputStream.readUTF());
        boolean unsupported = dataInputStream.readBoolean();
        int dataLength = dataInputStream.readInt();
        byte[] data = null;
        if (dataLength != 0) {
            data = new byte[dataLength];
            dataInputStream.readFully(data);
        }
        // Version 0 progressive records carry no key list, not even a count.
        boolean skipKeys = version == 0 && "progressive".equals(type);
        ArrayList arrayList = new ArrayList();
        if (!skipKeys) {
            int keyCount = dataInputStream.readInt();
            for (int i = 0; i < keyCount; i++) {
                // Version 0 hls and ss keys store only two indices.
                int firstIndex = (("hls".equals(type) || "ss".equals(type)) && version == 0) ? 0 : dataInputStream.readInt();
                arrayList.add(new StreamKey(firstIndex, dataInputStream.readInt(), dataInputStream.readInt()));
            }
        }
        String optionalKey = null;
        // The custom-key flag exists from version 2 for every type, but in older records only for
        // types other than dash, hls and ss, so a version 1 dash record has none.
        if ((version >= 2 || (!"dash".equals(type) && !"hls".equals(type) && !"ss".equals(type))) && dataInputStream.readBoolean()) {
            optionalKey = dataInputStream.readUTF();
        }
        // Before version 3 no id is stored, so the id is the custom key, or the URI text when
        // there is no custom key.
        String requestId = version < 3 ? optionalKey != null ? optionalKey : uri.toString() : dataInputStream.readUTF();
        // The unsupported record has already been read in full, so the stream is left at the start
        // of the next record.
        if (!unsupported) {
            return new DownloadRequest(requestId, type, uri, arrayList, optionalKey, data);
        }
        throw new DownloadRequest.UnsupportedRequestException();
    }

    public final DownloadRequest[] a() throws IOException {
        AtomicFile actionFile = this.a;
        // A missing file yields an empty array rather than an error.
        if (!actionFile.exists()) {
            return new DownloadRequest[0];
        }
        InputStream inputStream = null;
        try {
            inputStream = actionFile.openRead();
            DataInputStream dataInputStream = new DataInputStream(inputStream);
            int version = dataInputStream.readInt();
            // Only header versions of zero or below are read; any positive version raises an
            // IOException naming it.
            if (version <= 0) {
                int requestCount = dataInputStream.readInt();
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < requestCount; i++) {
                    try {
                        // Unsupported records are dropped and the rest are kept.
                        arrayList.add(b(dataInputStream));
                    } catch (DownloadRequest.UnsupportedRequestException unused) {
                    }
                }
                DownloadRequest[] downloadRequestArr = new DownloadRequest[0];
                return (DownloadRequest[]) arrayList.toArray(downloadRequestArr);
            }
            StringBuilder sb = new StringBuilder(32);
            sb.append("Unsupported action file version: ");
            sb.append(version);
            throw new IOException(sb.toString());
        } finally {
            Util.closeQuietly(inputStream);
        }
    }
}
