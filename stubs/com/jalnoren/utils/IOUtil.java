package com.jalnoren.utils;

import java.io.Closeable;

/**
 * Stand-in for the host's IO helper.
 */
public class IOUtil {

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
