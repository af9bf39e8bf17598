/*
 * Shows a picture-only advert dialog built from the advert saved in preferences. Tapping the
 * picture opens the advert's link in the SDK's in-app web page and closes the dialog. showDialog
 * rebuilds the dialog through inItDialog on every call and stores it and the advert in static
 * fields, so dismissDialog and isShowing refer to the last one built. It takes no callback and has
 * no confirm or cancel buttons.
 */
package com.game.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.AdavertBean;
import com.game.sdk.domain.ImageLoadCallback;
import com.game.sdk.floatwindow.FloatWindowManager;

public class AdvertDialogUtil {
	private static View dialogView = null;

	public static Dialog dialog = null;

	static AdavertBean advertBean = null;

	/**
	 * Nulls the static reference only when the dialog was actually showing.
	 */
	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public static void inItDialog(final Context context) {

		dialog = new Dialog(context, MResource.getIdByName(context, "style",
				"MyDialog"));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lParams = window.getAttributes();
		// An alpha of 0.9 makes the whole dialog window slightly translucent.
		lParams.alpha = 0.9f;
		window.setAttributes(lParams);
		dialogView = LayoutInflater.from(context).inflate(
				MResource.getIdByName(context, "layout",
						"new_advert_dialog_portrait"), null);

		final ImageView advertImg = (ImageView) dialogView
				.findViewById(MResource.getIdByName(context, "id",
						"adavert_img"));

		try {
			if (YTSDKManager.preferencesUtil == null) {
				YTSDKManager.preferencesUtil = new PreferencesUtil(context);
			}
			// If reading throws, the exception is dropped and advertBean keeps its value from the
			// previous call, because the field is static.
			advertBean = (AdavertBean) YTSDKManager.preferencesUtil
					.readsharedPreferencesBean(context, "ADAVERT");
		} catch (Exception e) {

		}

		if (advertBean != null) {
			final String imgPath = "https://sdk.portal.example/rewrite/" + advertBean.getImgPath();
			if (!TextUtils.isEmpty(imgPath)) {
				// loadStart puts the bundled advert_img drawable in place, and loadFinish swaps in
				// the downloaded bitmap stretched with FIT_XY, returning early on a null bitmap or
				// drawable.
				ImageTask.loadImage(context, imgPath,
						new ImageLoadCallback() {

							@Override
							public void loadFinish(Bitmap bitmap) {
								if (context == null || bitmap == null)
									return;

								BitmapDrawable bitmapDrawab = BitmapUtil
										.bitmapTOdrawab(
												context.getApplicationContext(), bitmap);
								if (advertImg == null || bitmapDrawab == null)
									return;

								advertImg.setScaleType(ImageView.ScaleType.FIT_XY);
								advertImg.setImageDrawable(bitmapDrawab);
							}

							@Override
							public void loadStart() {
								if (advertImg == null)
									return;

								advertImg.setScaleType(ImageView.ScaleType.FIT_XY);
								BitmapUtil
										.setViewDrawable(
												context,
												advertImg,
												MResource.getIdByName(context,
														"drawable",
														"advert_img"));
							}
						});
			}
		}

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(dialogView);

		advertImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The link is opened only when it is longer than seven characters; there is no
				// scheme check here. The advert's name is passed along with the link to
				// openWebPage.
				if (advertBean != null
						&& advertBean.getImgADLinkUrl().length() > 7) {
					FloatWindowManager.getInstance(context).openWebPage(context,
							advertBean.getImgADLinkUrl(),
							advertBean.getAdname());
				}
				// Every tap closes the dialog and clears the static reference, whether or not a
				// page was opened.
				dismissDialog();
			}
		});

	}

	public static boolean isShowing() {
		return dialog != null ? dialog.isShowing() : false;
	}

	public static void showDialog(Context context, boolean flag) {

		inItDialog(context);
		// inItDialog has just created an unshown dialog, so this check always passes. flag then
		// overrides the cancelable value set during building.
		if (dialog != null && !dialog.isShowing()) {
			dialog.setCancelable(flag);
			dialog.show();
		}
	}

}
