/*
 * Keeps the module's files in the app's cache folder. install sets the folder and copies the two
 * close-button images from raw resources, skipping any that already exist. getCacheFile builds a
 * path from the module id and suffix and records that config's expiry. isValid checks a file's age
 * against the recorded expiry, so getCacheFile must be called for the matching config before
 * isValid.
 */
package com.apptracker.android.module;

import android.content.Context;

import com.apptracker.android.util.Logger;
import com.sa.egg1.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The module's files: its cached content and the close button's images. */
public final class ModuleCache {
    public static final String CLOSE_IMAGE = "module_close.png";
    public static final String PROGRESS_IMAGE = "module_progress.png";

    /**
     * Empty until install runs, so a path built before that is relative.
     */
    private static String cacheDir = "";
    /** The expiry, in seconds, of the config whose cache file was asked for last. */
    private static long expiry;

    /** The folder of the module's files, with its trailing separator. */
    public static String getCacheDir() {
        return cacheDir;
    }

    /** Makes the app's cache folder the module's and puts the close button's images there. */
    static void install(Context context) {
        cacheDir = context.getCacheDir().getAbsolutePath() + File.separator;
        copy(context, R.raw.module_close, CLOSE_IMAGE);
        copy(context, R.raw.module_progress, PROGRESS_IMAGE);
    }

    private static void copy(Context context, int id, String name) {
        File file = new File(cacheDir + name);
        // An existing file is kept, so each image is copied at most once per cache folder.
        if (file.exists()) return;
        try (InputStream in = context.getResources().openRawResource(id);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream; the > 0 test also stops the loop on a read
            // of 0.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } catch (IOException e) {
            // A failed copy is only logged, and install goes on to the next image.
            Logger.logException("", e);
        }
    }

    /** The host that the module's pages are based on: this machine. */
    public static String getHost() {
        return "localhost";
    }

    public static File getCacheFile(String moduleId, AdConfig config, String suffix) {
        expiry = config.getExpiry();
        return new File(cacheDir + moduleId + suffix);
    }

    /** Whether the file exists and is younger than the expiry of its config. */
    public static boolean isValid(File file) {
        // The expiry is in seconds and 1000L turns it into long milliseconds. Example: with the
        // default 259200 s (72 h), a file modified 71 h ago passes and one modified 72 h ago
        // fails.
        return file.exists() && System.currentTimeMillis() - file.lastModified() < expiry * 1000L;
    }
}
