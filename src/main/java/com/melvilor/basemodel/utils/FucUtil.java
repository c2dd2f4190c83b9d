package com.melvilor.basemodel.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads audio clips (raw PCM) shipped in the app's assets.
 */
public class FucUtil {

    /**
     * @return the file's bytes, or null when it cannot be read
     */
    public static byte[] readAudioFile(Context context, String filename) {
        // The stream is closed on every path, including a read error.
        try (InputStream in = context.getAssets().open(filename)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // A missing asset also lands here, since open throws FileNotFoundException.
            return null;
        }
    }
}
