/*
 * Worker thread that downloads or removes one request through a Downloader, retrying failed
 * downloads with a growing delay. onProgress() updates the shared DownloadProgress and posts
 * message 10 when its first argument changes. When run() ends, any error is kept in j and message
 * 9 is posted. a() can be called from another thread to cancel, which is why the flag and the
 * handler are volatile.
 */
package com.google.android.exoplayer2.offline;

import android.os.Handler;

import java.io.IOException;

import unnamed.DownloadEventHandler;

public final class c extends Thread implements Downloader.ProgressListener {

    public final Downloader d;
    // Error raised by the download or removal, if any.
    public Throwable j;
    // Last value reported as the first progress argument.
    public long k;
    // Receives progress (10) and completion (9) messages.
    public volatile DownloadEventHandler h;
    // Maximum number of retries without progress.
    public final int g;
    public final DownloadProgress e;
    public final DownloadRequest c;
    // Whether to remove instead of download.
    public final boolean f;
    // Set once the task has been canceled.
    public volatile boolean i;

    public c(DownloadRequest downloadRequest, Downloader downloader, DownloadProgress downloadProgress, boolean remove, int maxRetries, DownloadEventHandler handler) {
        this.c = downloadRequest;
        this.d = downloader;
        this.e = downloadProgress;
        this.f = remove;
        this.g = maxRetries;
        this.h = handler;
        // -1 makes the first progress report with any other first argument post a message.
        this.k = -1;
    }

    /**
     * The flag makes cancel and interrupt happen once, and the interrupt wakes a retry sleep;
     * clearing the handler suppresses all later messages, including completion.
     */
    public final void a(boolean releaseHandler) {
        if (releaseHandler) {
            this.h = null;
        }
        if (!this.i) {
            this.i = true;
            this.d.cancel();
            interrupt();
        }
    }

    @Override
    public final void onProgress(long length, long bytesDownloaded, float percentDownloaded) {
        DownloadProgress downloadProgress = this.e;
        downloadProgress.bytesDownloaded = bytesDownloaded;
        downloadProgress.percentDownloaded = percentDownloaded;
        if (length != this.k) {
            this.k = length;
            // Read once into a local because a() may null the field at any time.
            Handler handler = this.h;
            if (handler != null) {
                handler.obtainMessage(10, this).sendToTarget();
            }
        }
    }

    @Override
    public final void run() {
        try {
            if (!this.f) {
                long lastBytesDownloaded = -1;
                int errorCount = 0;
                while (!this.i) {
                    try {
                        this.d.download(this);
                        break;
                    } catch (IOException e) {
                        // After a cancel the error is ignored and the loop ends on the flag.
                        if (!this.i) {
                            long bytesDownloaded = this.e.bytesDownloaded;
                            // Any progress since the previous error resets the count, so only
                            // failures without progress are limited.
                            if (bytesDownloaded != lastBytesDownloaded) {
                                lastBytesDownloaded = bytesDownloaded;
                                errorCount = 0;
                            }
                            int nextErrorCount = errorCount + 1;
                            // With g = 2, three failures in a row without progress sleep 0 ms,
                            // then 1000 ms, then throw on the third.
                            if (nextErrorCount > this.g) {
                                throw e;
                            }
                            Thread.sleep((long) Math.min(errorCount * 1000, 5000));
                            errorCount = nextErrorCount;
                        }
                    }
                }
            } else {
                this.d.remove();
            }
        } catch (Throwable th) {
            // Any failure, including an interrupt during the sleep, is stored in j instead of
            // ending the thread.
            this.j = th;
        }
        Handler handler = this.h;
        if (handler != null) {
            handler.obtainMessage(9, this).sendToTarget();
        }
    }
}
