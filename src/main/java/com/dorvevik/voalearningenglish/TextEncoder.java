package com.dorvevik.voalearningenglish;

import android.content.Context;
import android.util.Log;

import com.dorvevik.voalearningenglish.model.Talk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Text encoding for queries and file names, and the talk player's video addresses.
 */
public final class TextEncoder {

    private TextEncoder() {
    }

    /**
     * Percent-encodes text (UTF-8) for a query value. Letters, digits and . - * _ stay as they
     * are, so "ttd12" stays "ttd12"; a space becomes %20. The result is also a safe file name.
     */
    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("UTF-8 is always supported", e);
        }
    }

    /**
     * The talk's video address for a quality of AppConstants.qualityLabels (0 low, 1 medium,
     * 2 high, 3 HD), or null when the talk has none for that quality.
     */
    public static String getVideoUrl(Talk talk, int qualityIndex) {
        String url;
        switch (qualityIndex) {
            case 0:
                url = talk.getLowVideoUrl();
                break;
            case 1:
                url = talk.getMediumVideoUrl();
                break;
            case 2:
                url = talk.getHighVideoUrl();
                break;
            case 3:
                url = talk.getHdVideoUrl();
                break;
            default:
                url = null;
        }
        return url == null || url.isEmpty() || url.equals("null") ? null : url;
    }

    /**
     * An HTTP GET whose answer is kept as a file, so pages and subtitles load again without the
     * network while they are young enough.
     */
    public static class CacheFetcher {

        private static final String TAG = "CacheFetcher";

        private CacheFetcher() {
        }

        /**
         * Returns the body of url as text, or null when it can be neither fetched nor read from the
         * cache.
         *
         * @param cacheDir      folder of the cache file
         * @param cacheFileName name of the cache file for this url
         * @param context       the calling screen (the fetch itself needs none)
         * @param maxAgeSeconds how long a cached copy is used instead of the network
         * @param readCache     use a cached copy younger than maxAgeSeconds
         * @param writeCache    store a fetched body as the cached copy
         * @param staleOnError  when the fetch fails, use a cached copy of any age
         */
        public static String fetch(String url, File cacheDir, String cacheFileName, Context context,
                                   long maxAgeSeconds, boolean readCache, boolean writeCache,
                                   boolean staleOnError) {
            File cacheFile = new File(cacheDir, cacheFileName);
            if (readCache && cacheFile.isFile()
                    && System.currentTimeMillis() - cacheFile.lastModified() <= maxAgeSeconds * 1000L) {
                String cached = readFile(cacheFile);
                if (cached != null) {
                    return cached;
                }
            }
            try {
                String body = get(url);
                if (writeCache) {
                    writeFile(cacheFile, body);
                }
                return body;
            } catch (IOException e) {
                Log.w(TAG, "GET " + url + " failed: " + e);
                return staleOnError && cacheFile.isFile() ? readFile(cacheFile) : null;
            }
        }

        private static String get(String url) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            try {
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    throw new IOException("HTTP " + code);
                }
                try (InputStream in = connection.getInputStream()) {
                    return readAll(in);
                }
            } finally {
                connection.disconnect();
            }
        }

        private static String readFile(File file) {
            try (InputStream in = new FileInputStream(file)) {
                return readAll(in);
            } catch (IOException e) {
                return null;
            }
        }

        private static void writeFile(File file, String text) {
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                Log.w(TAG, "cannot cache " + file + ": " + e);
                file.delete();
            }
        }

        private static String readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
