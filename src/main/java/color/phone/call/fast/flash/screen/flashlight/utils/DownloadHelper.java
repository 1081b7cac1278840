/*
 * Streams a URL on a new background thread into the save path plus ".tmp" and posts progress each
 * time the whole percent changes. On success it renames the temporary file to the save path and
 * posts done; on failure it deletes the temporary file and posts an error. Each download gets its
 * own stop flag, and cancel sets the most recent one. All callbacks are posted to the main looper.
 */
package color.phone.call.fast.flash.screen.flashlight.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fetches one file at a time into a temporary file beside its save path; callbacks arrive on the
 * main thread.
 */
public class DownloadHelper {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Replaced on each download so that cancel reaches the latest run, while each running thread
     * checks the flag it captured at the start.
     */
    private volatile AtomicBoolean cancelled = new AtomicBoolean();
    private volatile File tempFile;

    public interface Callback {
        void onProgress(int percent, int themeType);

        void onDone(String path, int themeType);

        void onError(int themeType);
    }

    public void download(String url, Callback callback, int themeType) {
        AtomicBoolean stop = new AtomicBoolean();
        cancelled = stop;
        String savePath = AssetUtils.getSavePath(url);
        File temp = new File(savePath + ".tmp");
        tempFile = temp;
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // This is -1 when the server sends no length, and progress then stays at 0 until
                // done.
                int total = connection.getContentLength();
                temp.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    long received = 0;
                    int lastPercent = -1;
                    int count;
                    while (!stop.get() && (count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        received += count;
                        // Whole percent of the known length: 4096 of 16384 bytes gives 25. The
                        // long product avoids int overflow on large files.
                        int percent = total > 0 ? (int) (received * 100 / total) : 0;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            handler.post(() -> callback.onProgress(percent, themeType));
                        }
                    }
                }
                // A cancelled run removes its file and posts no callback.
                if (stop.get()) {
                    temp.delete();
                    return;
                }
                // Only a finished file is moved to the save path; a rename that fails is handled
                // like any other error.
                if (!temp.renameTo(new File(savePath))) {
                    throw new IOException("cannot move " + temp + " to " + savePath);
                }
                handler.post(() -> callback.onDone(savePath, themeType));
            } catch (Exception e) {
                e.printStackTrace();
                temp.delete();
                // Failures after a cancel are not reported.
                if (!stop.get()) {
                    handler.post(() -> callback.onError(themeType));
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }).start();
    }

    public void cancel() {
        // Also deletes the partial file right away, instead of waiting for the thread's next read
        // to return.
        cancelled.set(true);
        if (tempFile != null) {
            tempFile.delete();
        }
    }
}
