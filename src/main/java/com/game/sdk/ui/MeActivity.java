/*
 * Hosts the SDK's personal-centre screen and turns camera, album and crop results into a round
 * avatar. onCreate builds a MeView, pushes its content view and registers the activity under
 * "MeActivity" with ActivityTaskManager; onDestroy unregisters it and recycles the avatar.
 * onActivityResult checks each request code in turn. Album results and request code 10 are sent on
 * to the crop screen. The other result branches decode a fixed image file under
 * BitmapUtil.IMGPATH, round it and pass the drawable and path to MeView.setPic. The rounded bitmap
 * stays in avatarBitmap until the next result replaces it or the activity is destroyed.
 */
package com.game.sdk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.game.sdk.util.ActivityTaskManager;
import com.game.sdk.util.BitmapUtil;
import com.game.sdk.util.CameraUtil;
import com.game.sdk.util.Logger;
import com.game.sdk.util.PermissionUtils;
import com.game.sdk.view.MeView;

import java.io.File;

/**
 * SDK-我的
 */
public class MeActivity extends BaseActivity {

    /**
     * Built in onCreate; every avatar branch still checks it for null before calling setPic.
     */
    private MeView meView;
    /**
     * Path of the image last shown as avatar. The camera and crop branches set it to
     * tmp_faceImage.jpg, the REQUEST_CAMERA_CROP branch to faceImage.jpg, and it is handed to
     * setPic together with the drawable.
     */
    private String facePicPath = null; // 头部图片地址
    /**
     * Path resolved from the album URI (REQUEST_ALBUM) and handed to the crop screen.
     */
    private String cropSourcePath = null; // 4。4以上裁剪图片的地址
    /**
     * Rounded copy of the decoded image; the full-size source is recycled right after rounding,
     * and this copy is recycled in onDestroy.
     */
    private Bitmap avatarBitmap = null;// 头像图片


    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setFinishOnTouchOutside(true);// 点击外部dialog可以消失
        meView = new MeView(this);
        this.pushView2Stack(meView.getContentView());
        // Registered under a fixed key; onDestroy removes the same key, so the two strings must
        // stay equal.
        ActivityTaskManager.getInstance().putActivity("MeActivity", this);
    }

    /**
     * 相机、相册及裁剪 回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request codes are tested by separate if statements, not else-if, so each branch
        // decides on its own code and result.
        if (requestCode == BitmapUtil.REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                // A RESULT_OK with null data is ignored without a toast; even so, the picture is
                // read from the fixed file, not from data.
                if (data != null) {
                    try {
                        facePicPath = BitmapUtil.IMGPATH + "tmp_faceImage.jpg";
                        File faceImgTemp = new File(BitmapUtil.IMGPATH, "tmp_faceImage.jpg");
                        Uri faceImgUri = Uri.fromFile(faceImgTemp);//得到uri
                        Bitmap bitmap = CameraUtil.decodeUriAsBitmap(MeActivity.this, faceImgUri);
                        if (bitmap != null) {
                            // Round first, then recycle the source; recycling before toRoundBitmap
                            // would hand it a freed bitmap. An exception anywhere in this block
                            // ends the branch silently, with no toast.
                            avatarBitmap = BitmapUtil.toRoundBitmap(bitmap);
                            recycleBitmap(bitmap);
                            if (avatarBitmap != null) {
                                BitmapDrawable avatar = BitmapUtil.bitmapTOdrawab(getApplicationContext(), avatarBitmap);
                                if (meView != null) {
                                    meView.setPic(avatar, facePicPath);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(MeActivity.this, "取消头像设置", Toast.LENGTH_SHORT).show();
            }
        }

        /* 4.4以上相册处理 */
        if (requestCode == BitmapUtil.REQUEST_ALBUM) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Only a non-null data is used; the URI it carries is the one piece of the
                    // result that reaches the crop screen, as a file path.
                    Uri uri = data.getData();
                    cropSourcePath = CameraUtil.getPath(getApplicationContext(), uri);
                    BitmapUtil.cropImageUriAfterKikat(cropSourcePath, MeActivity.this); // 自定义裁剪界面
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(MeActivity.this, "取消头像设置", Toast.LENGTH_SHORT).show();
            }
        }

        // 4.4以上 剪切图片返回结果
        if (requestCode == BitmapUtil.REQUEST_CROP) {
            // resultCode and data are read nowhere in this branch; the avatar comes only from
            // tmp_faceImage.jpg, decoded, rounded and shown as in the camera branch.
            Logger.msg("4.4以上上的 RESULT_OK");
            try {
                facePicPath = BitmapUtil.IMGPATH + "tmp_faceImage.jpg";
                File faceImgTemp = new File(BitmapUtil.IMGPATH, "tmp_faceImage.jpg");
                Uri faceImgUri = Uri.fromFile(faceImgTemp);//得到uri
                Bitmap bitmap = CameraUtil.decodeUriAsBitmap(MeActivity.this, faceImgUri);
                if (bitmap != null) {
                    avatarBitmap = BitmapUtil.toRoundBitmap(bitmap);
                    recycleBitmap(bitmap);

                    if (avatarBitmap != null) {
                        BitmapDrawable avatar = BitmapUtil.bitmapTOdrawab(getApplicationContext(), avatarBitmap);
                        if (meView != null) {
                            meView.setPic(avatar, facePicPath);
                        }
                    }
                }
            } catch (Exception e) {
            }

        }

        /* 4.4一下相机处理 */
        if (requestCode == 10) {
            // Any result other than RESULT_OK, not only RESULT_CANCELED, shows the cancel toast
            // here.
            if (resultCode == RESULT_OK) {
                // The camera output faceImage.jpg is handed to the crop screen;
                // REQUEST_CAMERA_CROP later reads the same file.
                BitmapUtil.cameraCropImageUri(BitmapUtil.IMGPATH + "faceImage.jpg",
                        MeActivity.this); // 自定义裁剪界面
            } else {
                Toast.makeText(MeActivity.this, "取消头像设置", Toast.LENGTH_SHORT).show();
            }
        }

        /* 4.4一下相册处理 */
        if (requestCode == BitmapUtil.REQUEST_CAMERA_CROP) {
            // Here RESULT_OK also needs non-null data, and the avatar is read from faceImage.jpg,
            // the file the request-code-10 branch handed to the crop screen.
            if (resultCode == RESULT_OK && data != null) { // 选取相册中的图片，返回 onActivity的data有对象!
                try {
                    facePicPath = BitmapUtil.IMGPATH + "faceImage.jpg";
                    File faceImgTemp = new File(BitmapUtil.IMGPATH, "faceImage.jpg");
                    Uri faceImgUri = Uri.fromFile(faceImgTemp);//得到uri
                    Bitmap bitmap = CameraUtil.decodeUriAsBitmap(MeActivity.this, faceImgUri);
                    if (bitmap != null) {
                        avatarBitmap = BitmapUtil.toRoundBitmap(bitmap);
                        recycleBitmap(bitmap);
                        if (avatarBitmap != null) {
                            BitmapDrawable avatar = BitmapUtil.bitmapTOdrawab(getApplicationContext(), avatarBitmap);
                            if (meView != null) {
                                meView.setPic(avatar, facePicPath);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(MeActivity.this, "取消头像设置", Toast.LENGTH_SHORT).show();
            } else {
                // Reached for any other result code, and also for RESULT_OK that arrives with null
                // data.
                Toast.makeText(MeActivity.this, "设置头像失败", Toast.LENGTH_SHORT).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the key registered in onCreate; the held avatar bitmap is then recycled, and a
        // null one is skipped.
        ActivityTaskManager.getInstance().removeActivityCommon(this, "MeActivity");
        if (null != avatarBitmap)
            recycleBitmap(avatarBitmap);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back-key event finishes the activity; repeats from a held key, and every
        // other key, go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Log.i("点击了返回", "true");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Delegates to BitmapUtil.recycleBitmap; used for each source bitmap after rounding and for
     * avatarBitmap in onDestroy.
     */
    private void recycleBitmap(Bitmap bitmap) {
        // make sure recycle happen
        BitmapUtil.recycleBitmap(bitmap);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission outcome is only logged; an empty grantResults counts as refused.
        if (requestCode == PermissionUtils.REQUESTCODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.msg("申请成功");
            } else {
                Logger.msg("拒绝申请权限");
            }
        }

    }
}
