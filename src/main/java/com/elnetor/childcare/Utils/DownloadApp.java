/*
 * Streams a file from a URL into the app's files directory on a new thread, posting progress and
 * speed to the given views through runOnUiThread. On success or failure it restores the button and
 * calls the activity on the main thread; the activity must implement DownloadCallback.
 */
package com.elnetor.childcare.Utils;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.elnetor.childcare.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the education app into the app's files on a background thread, showing progress and
 * speed, and reports the saved path to the activity.
 */
public class DownloadApp {

    public interface DownloadCallback {
        void onSuccessCallback(String fileUri);

        void onFailureCallback();
    }

    public static void download(final Activity activity, final ProgressBar progressBar, final String url,
                                final TextView speedView, final AppCompatButton button) {
        // The cast happens before the thread starts, so an activity that is not a DownloadCallback
        // fails here with a ClassCastException.
        final DownloadCallback callback = (DownloadCallback) activity;
        // The file is saved under the last URL segment; for example, .../apk/Education.apk becomes
        // Education.apk in getFilesDir().
        final File file = new File(activity.getFilesDir(), url.substring(url.lastIndexOf('/') + 1));
        button.setEnabled(false);
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Any status other than 200 becomes an exception, so the catch path handles it the
                // same way as a network error.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new java.io.IOException("HTTP " + connection.getResponseCode());
                }
                // This is -1 when the server sends no length, and percent then stays at 0.
                long total = connection.getContentLengthLong();
                long start = SystemClock.elapsedRealtime();
                long done = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        // For example, 4096 of 20000 bytes gives 409600 / 20000 = 20 percent.
                        final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        // Bytes per elapsed millisecond, which is roughly KB/s: 20000 bytes after
                        // 10 ms shows 2000. The max(1, ...) avoids dividing by zero in the first
                        // millisecond.
                        final long kbPerSecond = done / Math.max(1, SystemClock.elapsedRealtime() - start);
                        activity.runOnUiThread(() -> {
                            progressBar.setProgress(percent);
                            speedView.setText(kbPerSecond + " KB/s");
                        });
                    }
                }
                // Runs after try-with-resources has closed the output, so the reported path points
                // to a complete file.
                activity.runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                    button.setEnabled(true);
                    button.setText(activity.getString(R.string.Install));
                    callback.onSuccessCallback(file.getAbsolutePath());
                });
            } catch (Exception e) {
                // Removes any partial file so that nothing half-written is left to install.
                file.delete();
                activity.runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                    button.setEnabled(true);
                    Toast.makeText(activity, activity.getString(R.string.DownloadFailed), Toast.LENGTH_SHORT).show();
                    callback.onFailureCallback();
                });
            }
        }).start();
    }
}
