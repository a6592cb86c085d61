/*
 * Lazily creates a single VideoOlService through ApiManager and returns it on each call.
 */
package com.jalnoren.plugin.videool.dl;

import com.jalnoren.utils.downloadutils.ApiManager;

public class VideoOlManager {
    private static VideoOlService instance;

    public static VideoOlService get() {
        if (instance == null) {
            synchronized (VideoOlManager.class) {
                // The second check under the lock stops a racing thread from creating another
                // service.
                if (instance == null) {
                    instance = ApiManager.get().create(VideoOlService.class);
                }
            }
        }
        return instance;
    }
}
