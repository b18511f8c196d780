// Replacement for fast-android-networking's ANRequest (not served here): a GET answered as JSON on
// the calling thread, or a download into a file on a background thread whose progress and result
// come back on the main thread. The HTTP work is OkHttp's.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ANRequest {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService DOWNLOADS = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final String dirPath;
    private final String fileName;
    private DownloadProgressListener progressListener;

    private ANRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /** Runs the GET now; a failed request or an answer that is not JSON gives an error response. */
    public ANResponse executeForJSONObject() {
        Response response = null;
        try {
            response = CLIENT.newCall(new Request.Builder().url(url).build()).execute();
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                return new ANResponse<>(null, new ANError(response.code() + " " + body), response);
            }
            return new ANResponse<>(new JSONObject(body), null, response);
        } catch (Exception e) {
            return new ANResponse<>(null, new ANError(String.valueOf(e)), response);
        }
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        progressListener = listener;
        return this;
    }

    /** Downloads into dirPath/fileName; the listener hears once, on the main thread. */
    public void startDownload(DownloadListener listener) {
        DOWNLOADS.execute(() -> {
            File file = new File(dirPath, fileName);
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("HTTP " + response.code());
                }
                long total = response.body().contentLength();
                file.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream();
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                        long bytes = done;
                        if (progressListener != null) {
                            MAIN.post(() -> progressListener.onProgress(bytes, total));
                        }
                    }
                }
                MAIN.post(listener::onDownloadComplete);
            } catch (IOException e) {
                file.delete();
                MAIN.post(() -> listener.onError(new ANError(String.valueOf(e))));
            }
        });
    }

    public static class GetRequestBuilder {
        private final String url;

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        public ANRequest build() {
            return new ANRequest(url, null, null);
        }
    }

    public static class DownloadBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        /** Tags name requests to cancel; nothing here cancels, so the tag is not kept. */
        public DownloadBuilder setTag(Object tag) {
            return this;
        }

        /** One download pool serves every request; the priority does not reorder it. */
        public DownloadBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url, dirPath, fileName);
        }
    }
}
