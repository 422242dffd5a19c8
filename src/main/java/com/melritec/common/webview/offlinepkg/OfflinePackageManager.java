/*
 * Removes the on-device offline page store through one shared instance.
 */
package com.melritec.common.webview.offlinepkg;

import java.io.File;

import appcontext.AppContextHolder;

/**
 * The web pages kept on the device for offline use (files under files/offline_pkg), which belong
 * to one host environment.
 */
public final class OfflinePackageManager {
    private static final OfflinePackageManager INSTANCE = new OfflinePackageManager();

    private OfflinePackageManager() {
    }

    public static OfflinePackageManager getInstance() {
        return INSTANCE;
    }

    /** Deletes every offline package. */
    public void reset() {
        delete(new File(AppContextHolder.getContext().getFilesDir(), "offline_pkg"));
    }

    /**
     * Works depth-first: children go before their directory, because File.delete fails on a
     * non-empty directory. listFiles gives null for a plain file or a missing path, so a file is
     * simply deleted and a missing directory is a no-op. Failed deletes are ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
