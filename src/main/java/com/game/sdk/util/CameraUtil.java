/*
 * Turns a picked picture's uri into something the avatar code can use: a decoded bitmap, or a file
 * path for the cropper. getPath tries three sources in turn: a file uri's own path, then the media
 * store's data column, then a copy of the content saved as album_pick.jpg in the avatar folder.
 */
package com.game.sdk.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CameraUtil {

    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // Any exception while opening or reading is logged and gives null.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
            return null;
        }
    }

    /**
     * A file path for a picked picture: the file itself, the media store's path, or else a copy
     * of its content in the avatar folder.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            // A missing cursor, no row, or a null data column falls through to the copy.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }
        // Every copy overwrites the same file, so only the latest picked picture is kept there.
        File copy = new File(BitmapUtil.IMGPATH, "album_pick.jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
            // A failed copy returns null rather than the path of a partial file.
            return null;
        }
        return copy.getPath();
    }
}
