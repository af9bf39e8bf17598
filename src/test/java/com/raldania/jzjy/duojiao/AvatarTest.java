/*
 * Drives an avatar change from the user centre: the album pick and the crop are outside screens
 * that Host records in its outside list, so the test writes the files those screens would produce
 * and answers each intent through answerOutside. Each answer reaches the activity that asked for
 * the result, and the app then starts the next step. The test ends on the success toast and an
 * avatar URL in the stored user info.
 */
package com.raldania.jzjy.duojiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.game.sdk.util.BitmapUtil;
import com.game.sdk.view.LoginView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The avatar in the user centre. A class of its own: the avatar folder is fixed for a process,
 * and Robolectric gives each test another storage folder.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

    /**
     * A new avatar from the album, cropped, then uploaded.
     */
    @Test
    public void avatarFromTheAlbum() throws Exception {
        // This class has no @Before of its own, so the overlay permission the ball needs is
        // granted here.
        ShadowSettings.setCanDrawOverlays(true);
        Host host = FloatTest.loggedInWithBall(Flows.unique("av"));
        FloatTest.toUserCentre(host);
        host.tap("user_pic");
        host.tap("从相册选择");
        // Host appends each outside intent, so the newest, the album pick, is last.
        Intent pick = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 120×80 PNG stands as the picture the user chose.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked file's URI goes back as RESULT_OK, and the app answers it by starting the
        // crop, another outside intent.
        host.answerOutside(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = host.outside.get(host.outside.size() - 1);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop must write into the fileprovider path under gamesdk, where the app later reads
        // the cropped face.
        assertEquals("content://com.raldania.jzjy.duojiao.fileprovider/ext/gamesdk/tmp_faceImage.jpg",
                String.valueOf(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        // The crop tool's output is written by hand to BitmapUtil.IMGPATH, the folder behind that
        // URI.
        try (FileOutputStream out = new FileOutputStream(new File(BitmapUtil.IMGPATH, "tmp_faceImage.jpg"))) {
            Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // An empty data intent is enough, since the app takes the cropped picture from the file.
        host.answerOutside(crop, Activity.RESULT_OK, new Intent());
        host.waitFor("the upload", () -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(LoginView.getUserInfoBean(host.top()).getAvatar().startsWith("https://sdk.gamesdk.example/avatar/"));
    }
}
