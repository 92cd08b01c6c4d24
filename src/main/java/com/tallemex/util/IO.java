package com.tallemex.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public class IO {

    /**
     * Reads the stream to its end as UTF-8 and closes it.
     */
    public static String readFully(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // The 4096-byte buffer sets only the read size; the whole stream is held in memory. An
            // empty stream gives an empty string.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            // Runs even when reading or decoding throws.
            in.close();
        }
    }
}
