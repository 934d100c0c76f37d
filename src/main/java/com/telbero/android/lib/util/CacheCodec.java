package com.telbero.android.lib.util;

import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.controller.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Keeps the bytes of cached entries as files in the app's cache directory. A data URL is the
 * file's name relative to that directory.
 */
public final class CacheCodec {
    private static final String TAG = "CacheCodec";

    private CacheCodec() {
    }

    /**
     * Writes the bytes to the file named by existingDataUrl, or to a new file when it is null,
     * and returns the file's data URL.
     */
    public static String encode(byte[] data, String existingDataUrl) {
        // New entries get a random UUID as name so they do not share a file; passing
        // existingDataUrl overwrites that entry's bytes.
        String dataUrl = existingDataUrl != null ? existingDataUrl : "sg_cache_" + UUID.randomUUID();
        File file = new File(SGAbstractApplication.getContext().getCacheDir(), dataUrl);
        // FileOutputStream truncates an existing file, so shorter data leaves no old tail behind.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            Logger.error(TAG, "Cannot write " + file + ": " + e.getMessage());
        }
        return dataUrl;
    }

    /**
     * Reads the bytes of a data URL; null when there is no such file or it cannot be read.
     */
    public static byte[] decode(String dataUrl) {
        // A null name reads as no data rather than as the cache directory itself.
        if (dataUrl == null) {
            return null;
        }
        File file = new File(SGAbstractApplication.getContext().getCacheDir(), dataUrl);
        // A missing file reads as null, for example after the system has cleared the app's cache
        // directory.
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Reads until the end of the stream, so the whole file ends up in memory.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            Logger.error(TAG, "Cannot read " + file + ": " + e.getMessage());
            return null;
        }
    }
}
