package com.dorvevik.voalearningenglish.util;

import java.io.File;

/** Checks on stored download paths. */
public final class UrlUtils {

    private UrlUtils() {
    }

    /** True when the path (a plain path or a file:// URL) names an existing file. */
    public static boolean fileExists(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        String plain = path.startsWith("file://") ? path.substring("file://".length()) : path;
        return new File(plain).isFile();
    }
}
