/*
 * Copies an input stream to an output stream in 1024-byte chunks until end of input; neither
 * stream is closed here.
 */
package com.lorlezo.bolorhuu.bdealler.cache;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    public static void CopyStream(final InputStream is, final OutputStream os) {
        // Any read or write exception stops the copy silently, leaving partial output.
        try {
            byte[] buffer = new byte[1024];
            for (; ; ) {
                int count = is.read(buffer, 0, buffer.length);
                if (count == -1)
                    break;
                os.write(buffer, 0, count);
            }
        } catch (Exception e) {
        }
    }
}
