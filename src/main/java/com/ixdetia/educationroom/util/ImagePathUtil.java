package com.ixdetia.educationroom.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePathUtil {
    private static final String TAG = "ImagePathUtil";

    /**
     * A readable file path for a picked image: a file Uri's own path, otherwise a copy of the content
     * in the cache folder (content Uris seldom map to a readable path). Null when it cannot be read.
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The millisecond stamp gives each pick its own file, so an earlier copy is not
        // overwritten by the next pick.
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, and the loop stops there. It also stops on
            // a read of 0 bytes.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogAarUtil.e(TAG, "getImageAbsolutePath " + uri + " : " + e);
            return null;
        }
    }

    /**
     * The bitmap as JPEG in base64 (no line breaks); null for no bitmap.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 80 of 100. The bitmap itself is left as it is.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // NO_WRAP keeps the whole string on one line, so it can travel as a single field.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Writes the bitmap as a JPEG in the cache folder and returns its path, or null if it cannot be written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        // Files are named the same way as picked copies, with a screenshot_ prefix.
        File file = new File(context.getCacheDir(), "screenshot_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogAarUtil.e(TAG, "saveBitmap : " + e);
            return null;
        }
    }
}
