/*
 * Shows the account name and password created at registration, lets the user save them as an image
 * to the gallery, then finishes the login. The constructor inflates the layout, binds the views
 * and fills in the credentials. The save button asks for storage permission, renders a second
 * layout to a bitmap on a background thread and writes it as a JPEG; the back button skips saving.
 * Every path, whether the save succeeds or fails, ends in showSaveResult, which continues the
 * login on the UI thread.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.event.PermissionCallback;
import com.game.sdk.login.LoginStarter;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.FilesUtil;
import com.game.sdk.util.Logger;
import com.game.sdk.util.MResource;
import com.game.sdk.util.PermissionUtils;
import com.game.sdk.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 用户注册成功的提示框显示，并展示用户名和密码
 */
public class RegisterSuccessView extends BaseView {

    private Activity activity;
    private TextView usernameText;
    private TextView passwordText;
    private Button saveAccountButton;
    private ImageView backImage;
    private OnLoginListener loginListener;
    private LoginStarter loginStarter;
    private ResultCode resultCode;
    private String account;
    private String password;

    public RegisterSuccessView(Activity activity, OnLoginListener loginListener, LoginStarter loginStarter, ResultCode resultCode,
                               String account, String password) {
        this.activity = activity;
        this.account = account;
        this.password = password;
        this.loginListener = loginListener;
        this.loginStarter = loginStarter;
        this.resultCode = resultCode;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(MResource.getIdByName(activity, "layout", "sdk_one_register_success"), null);
        // A screen view value of 1 passes true as the first setViewHeight flag; any other value
        // passes false.
        if (YTSDKManager.getInstance(activity).getScreenView() == 1) {
            setViewHeight(activity, true, true);
        } else {
            setViewHeight(activity, false, true);
        }
        // bindViews must run before fillAccountInfo, because filling writes into the text views
        // that binding looks up.
        bindViews();
        fillAccountInfo();
    }

    /**
     * 填充账号信息，账号密码
     */
    private void fillAccountInfo() {
        String accountNameString = String.format("账号:%s", account);
        String passwordString = String.format("密码:%s", password);
        usernameText.setText(accountNameString);
        passwordText.setText(passwordString);
    }

    /**
     * 提示保存结果，并继续获取用户信息完成登录
     *
     * @param savedPath 保存目录，为空时不提示
     */
    private void showSaveResult(final String savedPath) {
        // With a null activity nothing runs at all: no toast appears and the login does not
        // continue.
        if (activity != null) {
            // This method is called from the background save thread, so the toast and the login
            // calls are posted to the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Null and empty paths both skip the toast, so the failure paths (which pass
                    // "") and a null result from saveImageToGallery continue silently.
                    if (!TextUtils.isEmpty(savedPath)) {
                        Toast.makeText(activity, "保存到:" + savedPath, Toast.LENGTH_SHORT).show();
                    }
                    // The login only goes on when the registration result carries data; otherwise
                    // a network-failure toast is shown instead.
                    if (resultCode != null && !TextUtils.isEmpty(resultCode.data)) {
                        LoginView.getsdkUserInfo(activity, loginListener, loginStarter, "login");
                        LoginView.setUserData(activity, resultCode, account, password);
                        LoginView.cmsinfo(activity, null);
                    } else {
                        Util.showNetFailToast(activity, "服务器没有数据给我们", null);
                    }
                }
            });
        }
    }

    /**
     * 保存账号信息图片
     *
     * @param name     账号
     * @param password 密码
     */
    private void saveAccountImage(final String name, final String password, final Context context) {
        // The loading dialog opens here on the caller's thread, before the background work starts.
        DialogUtil.showDialog(context, "加载中...");
        Thread accountImageThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The saved image comes from a separate layout inflated off screen rather than
                    // from the visible rootView; it is filled with the same "账号:" and "密码:" text.
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Each early exit calls showSaveResult("") so that a failed save still moves
                    // on to the login.
                    if (inflater == null) {
                        showSaveResult("");
                        return;
                    }
                    View albumView = inflater.inflate(MResource.getIdByName(context, "layout", "sdk_save_to_album"), null);
                    if (albumView == null) {
                        showSaveResult("");
                        return;
                    }

                    ImageView backImageNew = (ImageView) albumView.findViewById(MResource.getIdByName(context, "id", "login_album_img"));
                    // The background drawable is replaced only when the app service reports that
                    // it has been initialized.
                    if (YTAppService.isInitialized) {
                        backImageNew.setImageResource(MResource.getIdByName(context, "drawable", "bg_dj_no_element"));
                    }

                    TextView usernameNew = (TextView) albumView.findViewById(MResource.getIdByName(context, "id", "tv_username"));
                    TextView passwordNew = (TextView) albumView.findViewById(MResource.getIdByName(context, "id", "tv_password"));

                    String accountNameString = String.format("账号:%s", name);
                    String passwordString = String.format("密码:%s", password);

                    usernameNew.setText(accountNameString);
                    passwordNew.setText(passwordString);

                    // The view is never attached to a window, so getViewBitmap measures and lays
                    // it out itself before it is drawn.
                    Bitmap bitmap = getViewBitmap(albumView);
                    if (bitmap == null) {
                        showSaveResult("");
                        return;
                    }

                    encodeToString(name);

                    // 2.保存到相册
                    String saveImagePath = saveImageToGallery(context, bitmap);
                    showSaveResult(saveImagePath);
                } catch (Exception e) {
                    Log.e("err", "catch", e);
                    showSaveResult("");
                }
            }
        });
        accountImageThread.start();
    }

    private void bindViews() {
        usernameText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "tv_username"));
        passwordText = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "tv_password"));
        saveAccountButton = (Button) rootView.findViewById(MResource.getIdByName(activity, "id", "btn_save_account"));
        backImage = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "iv_back"));

        // Both clickable views share this class's onClick, which tells them apart by view id.
        saveAccountButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
    }

    /**
     * 对字符串加上当前时间戳进行base64编码，生成jpg文件名
     *
     * @param source 原始字符串
     * @return 编码后的文件名
     */
    public static String encodeToString(String source) {
        // The source is joined with the current milliseconds and Base64-encoded with NO_WRAP, so
        // no newline lands in the name; for example "u1" joined with "123" gives "u1123", which
        // becomes "dTExMjM=.jpg". The padding "=" can appear in the result.
        return Base64.encodeToString((source + System.currentTimeMillis()).getBytes(), Base64.NO_WRAP) + ".jpg";
    }

    /**
     * 将一个view转换成bitmap
     *
     * @param view target View
     * @return Bitmap of target view
     */
    public static Bitmap getViewBitmap(View view) {
        try {
            // An UNSPECIFIED spec with size 0 lets the view measure itself to the size its content
            // asks for.
            int zero = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            view.measure(zero, zero);
            // Laying the view out at the origin with its measured size gives the drawing cache
            // real dimensions to draw into.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();
            return bitmap;
        } catch (Exception e) {
        }
        // null is returned when measuring or drawing throws.
        return null;
    }

    /**
     * Writes the bitmap as a full-quality JPEG named by the current milliseconds, then registers
     * it with the media store and asks the scanner to index it. It returns the directory path, not
     * the file path.
     */
    public static String saveImageToGallery(Context context, Bitmap bmp) {
        String saveImagePath = null;

        // 首先保存图片
        File dir = FilesUtil.getExternalRoot("示例相册");
        // mkdir creates only the last folder level, and its result is not checked; a failed create
        // shows up as an exception when the file is opened below.
        if (!dir.exists()) {
            // 不存在就创建在存
            dir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(dir, fileName);

        try (FileOutputStream fos = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            Log.e("catch", "err: ", e);
            // A failed write returns null, which showSaveResult treats the same as an empty path.
            return null;
        } catch (IOException e) {
            Log.e("catch", "err: ", e);
            return null;
        } finally {
            System.gc();
        }

        // 其次把文件插入到系统图库
        try {
            // Errors from the media store or the scan broadcast are only logged, so the directory
            // path is still returned after them.
            if (file.exists()) {
                ContentResolver cr = context.getContentResolver();
                MediaStore.Images.Media.insertImage(cr, file.getAbsolutePath(), fileName, null);
                Uri uri = FilesUtil.getFileUri(context, file, "RegisterSuccess");
                if (uri != null) {
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                }
            }
        } catch (FileNotFoundException e) {
            Log.e("catch", "err: ", e);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        saveImagePath = dir.getAbsolutePath();
        return saveImagePath;
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // The permission callback handles only the granted case, which it passes to
        // permissionResult(true).
        if (view.getId() == saveAccountButton.getId()) {
            PermissionUtils.requestPermissions(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    new PermissionCallback() {
                        @Override
                        public void hasPermission() {
                            permissionResult(true);
                        }
                    });
        }

        // Back skips saving altogether: it shows the loading dialog and continues straight to the
        // login.
        if (view.getId() == backImage.getId()) {
            DialogUtil.showDialog(activity, "加载中...");
            showSaveResult("");
        }
    }

    /**
     * true saves the image and then continues the login from the save thread; false continues the
     * login at once without a toast.
     */
    public void permissionResult(boolean isSave) {
        if (isSave) {
            Logger.msg("保存账号密码");
            //保存图片到系统相册
            saveAccountImage(account, password, activity);
        } else {
            Logger.msg("直接获取用户信息");
            showSaveResult("");
        }
    }
}
