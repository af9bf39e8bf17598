/*
 * Image helpers for the user centre. The avatar flow starts in showAvatarPicker: the camera path
 * writes tmp_faceImage.jpg under IMGPATH and the album path returns a chosen picture. The crop
 * helpers then send a file to the system crop activity, which writes a square AVATAR_SIZE JPEG.
 * Each step has its own request code, so one result handler can tell the steps apart. Every uri
 * passed to the camera or cropper comes from outputUri. toRoundBitmap, the drawable helpers and
 * recycleBitmap stand apart from this flow.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;

/**
 * Images of the user centre: placeholders, the round avatar, and the avatar picker (camera or
 * album, then crop), whose results MeActivity takes by request code.
 */
public class BitmapUtil {
    /**
     * Folder of the avatar files (faceImage.jpg, tmp_faceImage.jpg), ending with a separator.
     */
    public static final String IMGPATH = Environment.getExternalStorageDirectory().getPath() + "/gamesdk/";
    /**
     * The four codes must stay distinct, because the result handler chooses the next step by code
     * alone.
     */
    public static final int REQUEST_CAMERA = 20;
    public static final int REQUEST_ALBUM = 50;
    public static final int REQUEST_CROP = 40;
    public static final int REQUEST_CAMERA_CROP = 30;
    /**
     * Side in pixels of the square crop output, used for both outputX and outputY.
     */
    private static final int AVATAR_SIZE = 200;

    public static BitmapDrawable bitmapTOdrawab(Context context, Bitmap bitmap) {
        // A null bitmap gives a null drawable rather than an exception.
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    public static void setViewDrawable(Context context, ImageView view, int resId) {
        // A null view or a zero resource id leaves the view as it is.
        if (view != null && resId != 0) {
            view.setImageResource(resId);
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        // Already recycled bitmaps are skipped, so calling this twice on one bitmap does no harm.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * The centre square of the bitmap, cut to a circle.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Example: a 300×200 bitmap gives size 200, left 50 and top 0, so the middle 200×200
        // region is kept.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // The circle must be drawn first. SRC_IN then keeps the bitmap's pixels only where the
        // circle is opaque, which gives the round mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    /**
     * The avatar picker: the camera writes tmp_faceImage.jpg (request 20); the album returns a
     * picture to crop (request 50).
     */
    public static void showAvatarPicker(final Activity activity) {
        // Creates the folder before the camera or cropper is asked to write into it.
        new File(IMGPATH).mkdirs();
        new AlertDialog.Builder(activity)
                .setTitle("更换头像")
                .setItems(new String[]{"拍照", "从相册选择"}, (dialog, which) -> {
                    if (which == 0) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes the full picture to this file, so the step that
                        // follows reads the file rather than the result intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri(activity, IMGPATH + "tmp_faceImage.jpg"));
                        activity.startActivityForResult(intent, REQUEST_CAMERA);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        activity.startActivityForResult(intent, REQUEST_ALBUM);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Crops the picture at path into tmp_faceImage.jpg (request 40).
     */
    public static void cropImageUriAfterKikat(String path, Activity activity) {
        // The album picture stays untouched; the crop goes to the shared temporary avatar file.
        crop(activity, path, IMGPATH + "tmp_faceImage.jpg", REQUEST_CROP);
    }

    /**
     * Crops the camera picture at path in place (request 30).
     */
    public static void cameraCropImageUri(String path, Activity activity) {
        // Source and target are the same, so the camera file is overwritten with the cropped
        // square.
        crop(activity, path, path, REQUEST_CAMERA_CROP);
    }

    private static void crop(Activity activity, String source, String target, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(outputUri(activity, source), "image/*");
        // The crop activity is granted read and write access, because it both reads the source uri
        // and writes the output uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // A 1:1 aspect ratio keeps the crop square to match the AVATAR_SIZE output.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", AVATAR_SIZE);
        intent.putExtra("outputY", AVATAR_SIZE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri(activity, target));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The one place that turns a path into a uri for the picker and crop intents.
     */
    private static Uri outputUri(Activity activity, String path) {
        return FilesUtil.getFileUri(activity, new File(path), "");
    }
}
