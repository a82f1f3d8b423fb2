/*
 * Static helpers used while setting up and taking captures: opening a packaged asset, naming a
 * capture file from the current time, and copying one stream into another.
 */
package com.torbetra.screen.manager;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {
    public static InputStream openAsset(Context context, String name) throws IOException {
        return context.getAssets().open(name);
    }

    /**
     * saveDir must end with a separator; the result is saveDir + "screen" + millis + ".jpg", so
     * two captures in the same millisecond get the same name.
     */
    public static String buildFileName(String saveDir) {
        StringBuilder builder = new StringBuilder();
        builder.append(saveDir)                
               .append("screen")
               .append(System.currentTimeMillis())
               .append(".jpg");

        return builder.toString();
    }

    /**
     * Copies in 2048-byte chunks until read returns -1 and returns true only if every write and
     * the flush succeeded. Both streams are closed in every case and errors are only printed, so
     * callers learn of failure solely through the return value.
     */
    public static boolean copyStream(InputStream input, OutputStream output) {
        byte[] buffer = new byte[2048];
        int len = 0;
        boolean result = false;
        try {
            while ((len = input.read(buffer, 0, buffer.length)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                	e.printStackTrace();
                }
            }
        }

        return result;
    }
}
