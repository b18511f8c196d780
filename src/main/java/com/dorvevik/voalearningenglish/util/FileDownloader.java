package com.dorvevik.voalearningenglish.util;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a folder on a background thread: execute(url) starts it, cancel(true)
 * stops it and removes the partial file. The listener hears the progress in percent (when the
 * server gives the length) and then the local path, null when the download failed.
 */
public class FileDownloader extends AsyncTask<String, Integer, String> {

    private static final String TAG = "FileDownloader";

    /** Listener of the practice test: the path on success, onError on failure. */
    public interface DownloadListener {
        void onProgress(int percent);

        void onDownloaded(String filePath);

        void onError();
    }

    /** Listener of the lesson screen: the path, or null on failure; and cancellation. */
    public interface CancellableDownloadListener {
        void onDownloadComplete(String path);

        void onProgress(int percent);

        void onDownloadCancelled();
    }

    /** Progress and cancellation of one transfer, for {@link #download}. */
    interface Transfer {
        boolean isCancelled();

        void onProgress(int percent);
    }

    private final String fileName;
    private final String destDir;
    private final CancellableDownloadListener listener;

    /**
     * @param context  the calling screen (the download itself needs none)
     * @param fileName name of the local file, or null to name it after the URL's path
     * @param destDir  folder the file goes to; created if missing
     */
    public FileDownloader(Context context, String fileName, String destDir, CancellableDownloadListener listener) {
        this.fileName = fileName;
        this.destDir = destDir;
        this.listener = listener;
    }

    public FileDownloader(Context context, String fileName, String destDir, final DownloadListener listener) {
        this(context, fileName, destDir, new CancellableDownloadListener() {
            @Override
            public void onDownloadComplete(String path) {
                if (path != null) {
                    listener.onDownloaded(path);
                } else {
                    listener.onError();
                }
            }

            @Override
            public void onProgress(int percent) {
                listener.onProgress(percent);
            }

            @Override
            public void onDownloadCancelled() {
            }
        });
    }

    @Override
    protected String doInBackground(String... urls) {
        String url = urls[0];
        File dest = new File(destDir, fileName != null ? fileName : nameFor(url));
        try {
            boolean done = download(url, dest, new Transfer() {
                @Override
                public boolean isCancelled() {
                    return FileDownloader.this.isCancelled();
                }

                @Override
                public void onProgress(int percent) {
                    publishProgress(percent);
                }
            });
            return done ? dest.getAbsolutePath() : null;
        } catch (IOException e) {
            Log.w(TAG, "download " + url + " failed", e);
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(String path) {
        listener.onDownloadComplete(path);
    }

    @Override
    protected void onCancelled(String path) {
        listener.onDownloadCancelled();
    }

    /** The URL's path as one file name, e.g. ".../ielts/t1/s2.mp3" gives "ielts_t1_s2.mp3". */
    static String nameFor(String url) {
        String path = Uri.parse(url).getPath();
        String name = path == null ? "" : path.replaceAll("^/+", "").replace('/', '_');
        return name.isEmpty() ? "download" : name;
    }

    /**
     * GETs url into dest through a ".part" file that is renamed when complete. Returns false,
     * leaving no file, when the transfer was cancelled; throws on an HTTP or I/O failure.
     */
    static boolean download(String url, File dest, Transfer transfer) throws IOException {
        File dir = dest.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File part = new File(dest.getPath() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            long total = connection.getContentLengthLong();
            long done = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (transfer.isCancelled()) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            transfer.onProgress(percent);
                        }
                    }
                }
            }
            if (transfer.isCancelled()) {
                part.delete();
                return false;
            }
            if (dest.exists() && !dest.delete() || !part.renameTo(dest)) {
                throw new IOException("Cannot write " + dest);
            }
            return true;
        } catch (IOException e) {
            part.delete();
            throw e;
        } finally {
            connection.disconnect();
        }
    }
}
