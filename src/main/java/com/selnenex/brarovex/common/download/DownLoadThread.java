/*
 * Streams an HTTP response into a file on a new thread and posts onStart, onProgress, onStop,
 * onSuccess and onError to the main thread. The volatile stopped flag is written by the caller and
 * read by the worker on every chunk. Every download started from one instance shares that flag.
 * startDown clears the flag and stopDown sets it.
 */
package com.selnenex.brarovex.common.download;

import android.os.Handler;
import android.os.Looper;

import com.brarovex.library.kit.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file into FileUtils.rootFile on a worker thread and reports to the listener on
 * the main thread.
 */
public class DownLoadThread {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean stopped;

    public void startDown(String url, String fileName, DownloadListener listener) {
        stopped = false;
        new Thread(() -> download(url, new File(FileUtils.rootFile, fileName), listener)).start();
    }

    /**
     * Aborts the running download; the listener gets onStop with the partial file.
     */
    public void stopDown() {
        stopped = true;
    }

    private void download(String url, File file, DownloadListener listener) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connection failures and HTTP error statuses throw here. They fall into the catch
            // below and reach the listener as onError.
            InputStream in = connection.getInputStream();
            // The length is -1 when the server sends none. In that case progress stays at 0 until
            // the download completes.
            long total = connection.getContentLengthLong();
            mainHandler.post(() -> listener.onStart(this, total));
            // Creates the target directory if needed. If it still cannot be written,
            // FileOutputStream throws and the download ends in onError.
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long current = 0;
                int lastProgress = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // The flag is checked after each read, so a stop takes effect once the next
                    // chunk arrives. The return skips onSuccess and leaves the partial file for
                    // onStop.
                    if (stopped) {
                        mainHandler.post(() -> listener.onStop(file));
                        return;
                    }
                    out.write(buffer, 0, read);
                    current += read;
                    // For example, 3,000,000 of 12,000,000 bytes gives 25. Posting only when the
                    // whole percent changes keeps progress messages to roughly 101.
                    int progress = total > 0 ? (int) (current * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        // The running count is copied into a final local so the lambda captures a
                        // fixed value.
                        long size = current;
                        mainHandler.post(() -> listener.onProgress(size, total, progress));
                    }
                }
            } finally {
                in.close();
            }
            mainHandler.post(() -> listener.onSuccess(file));
        } catch (Exception e) {
            // On any failure the partial file is deleted before the exception is passed to
            // onError.
            file.delete();
            mainHandler.post(() -> listener.onError(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
