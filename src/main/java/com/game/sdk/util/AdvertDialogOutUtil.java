/*
 * Builds and shows an advert dialog with cancel and confirm actions, and reports the user's choice
 * to a ClickCallback. showDialog rebuilds the dialog through inItDialog on every call. inItDialog
 * inflates the layout, sizes it for the screen orientation, reads the saved advert from
 * preferences, starts an image load and wires four click targets. The dialog, its view and the
 * advert are static fields, so only the most recently built dialog is tracked.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.ClickCallback;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.AdavertBean;
import com.game.sdk.domain.ImageLoadCallback;

public class AdvertDialogOutUtil {
	private static View dialogView = null;

	/**
	 * Sets the width of the layout's linear layout from the screen width: five sixths in
	 * landscape, half in portrait. For example, a 1920-pixel-wide landscape screen gives 1920 -
	 * 320 = 1600, and a 1080-pixel-wide portrait screen gives 1080 - 540 = 540.
	 */
	private static void adjustDialogWidth(final Activity activity,
			boolean isLandScape, View view) {

		LinearLayout linearlayout = ((LinearLayout) view.findViewById(MResource
				.getIdByName(activity, "id", "linearlayout")));

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int heightPixels = dm.heightPixels;
		int widthPixels = dm.widthPixels;

		// The diagonal is worked out in inches, from pixels divided by dots per inch on each axis.
		double diagonalPixels = Math.sqrt(Math.pow(widthPixels / dm.xdpi, 2)
				+ Math.pow(heightPixels / dm.ydpi, 2));
		if (linearlayout != null) {
			LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) linearlayout
					.getLayoutParams();

			if (isLandScape) {
				if (diagonalPixels >= 6) {
					layoutparams.width = widthPixels - widthPixels / 6;
				} else {
					layoutparams.width = widthPixels - widthPixels / 6;
				}
			} else {
				layoutparams.width = widthPixels - widthPixels / 2;
			}
		}
	}

	public static Dialog dialog = null;
	
	static AdavertBean advertBean = null;

	/**
	 * Nulls the static reference only when the dialog was showing. The button handlers below call
	 * dismiss directly and leave the field set.
	 */
	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public static void inItDialog(final Activity activity,
			final ClickCallback callback) {

		dialog = new Dialog(activity, MResource.getIdByName(activity, "style",
				"MyDialog"));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lParams = window.getAttributes();
		window.setAttributes(lParams);
		dialogView = LayoutInflater.from(activity).inflate(
				MResource.getIdByName(activity, "layout",
						"new_layout_dialog_outapp"), null);
		
		// A screen view of 1 is treated as landscape; any other value is treated as portrait.
		if(YTSDKManager.getInstance(activity).getScreenView() == 1) {
			
			adjustDialogWidth(activity, true, dialogView);
		}else {
			
			adjustDialogWidth(activity, false, dialogView);
		}
		
		RelativeLayout titleRightLayout = (RelativeLayout) dialogView
				.findViewById(MResource.getIdByName(activity, "id",
						"title_right"));
		TextView cancel = (TextView) dialogView.findViewById(MResource
				.getIdByName(activity, "id", "cacel"));
		TextView confirm = (TextView) dialogView.findViewById(MResource
				.getIdByName(activity, "id", "confirm"));
		final ImageView advertImg = (ImageView) dialogView
				.findViewById(MResource.getIdByName(activity, "id",
						"adavert_img"));
		
		try{
			// The preferences helper is created lazily on YTSDKManager's static field, so later
			// readers reuse it.
			if(YTSDKManager.preferencesUtil == null){
				YTSDKManager.preferencesUtil =  new PreferencesUtil(activity);
			}
			// The advert is stored under the key "ADAVERT". When it is absent, no image load
			// starts and the layout's own image stays.
			advertBean = (AdavertBean) YTSDKManager.preferencesUtil
					.readsharedPreferencesBean(activity, "ADAVERT");
			if (advertBean != null) {
				final String imgPath = "https://sdk.portal.example/rewrite/" + advertBean.getImgPath();
				if (!TextUtils.isEmpty(imgPath)) {
					// loadStart shows the bundled advert_img drawable as a placeholder. loadFinish
					// replaces it with the downloaded bitmap stretched with FIT_XY and returns
					// early on a null bitmap or drawable.
					ImageTask.loadImage(activity, imgPath,
							new ImageLoadCallback() {

								@Override
								public void loadFinish(Bitmap bitmap) {
									if (activity == null || bitmap == null)
										return;

									BitmapDrawable bitmapDrawab = BitmapUtil
											.bitmapTOdrawab(
													activity.getApplicationContext(), bitmap);
									if (advertImg == null
											|| bitmapDrawab == null)
										return;

									advertImg
											.setScaleType(ImageView.ScaleType.FIT_XY);
									advertImg.setImageDrawable(bitmapDrawab);
								}

								@Override
								public void loadStart() {
									if (advertImg == null)
										return;

									advertImg
											.setScaleType(ImageView.ScaleType.FIT_XY);
									BitmapUtil.setViewDrawable(activity,
											advertImg, MResource
													.getIdByName(activity,
															"drawable",
															"advert_img"));
								}
							});
				}
			}
		}catch(OutOfMemoryError e){
			// Running out of memory while loading is logged and the dialog is still built; any
			// other exception is ignored.
			Logger.msg("图片加载失败");
		}catch(Exception e){
			
		}
		
		// Cancelable is set to true here, but showDialog overrides it with its flag.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(dialogView);

		// The title area and the cancel button both report cancel. The title area calls the
		// callback before dismissing, while the cancel button dismisses first.
		titleRightLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				callback.cancel();
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (dialog != null) {
					dialog.dismiss();
				}
				callback.cancel();
			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (dialog != null) {
					dialog.dismiss();
				}
				callback.confirm();
			}
		});

		advertImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (advertBean != null) {
					if(!TextUtils.isEmpty(advertBean.getImgADLinkUrl())
							&& !advertBean.getImgADLinkUrl().equals("http://")
							&& advertBean.getImgADLinkUrl().length() > 7
							&& (advertBean.getImgADLinkUrl().startsWith("http://") || advertBean.getImgADLinkUrl().startsWith("https://"))){
						try{
							// Opens the link with an ACTION_VIEW intent; a failure such as having
							// no app to handle it is logged.
							Intent intent = new Intent();   
							intent.setAction(Intent.ACTION_VIEW);   
							Uri uri = Uri.parse(advertBean.getImgADLinkUrl());     
							intent.setData(uri);  
							activity.startActivity(intent);
						}catch(Exception e){
							Log.e("catch", "err: ", e);
						}
					}
				}
					// A tap on the image always closes the dialog, whether or not a link was
					// opened, and calls neither callback method.
					dismissDialog();
			}
		});

	}

	public static boolean isShowing() {
		return dialog != null ? dialog.isShowing() : false;
	}

	/**
	 * Builds a fresh dialog, then lets flag decide whether it can be cancelled.
	 */
	public static void showDialog(Activity activity, boolean flag,
			ClickCallback callback) {

		inItDialog(activity, callback);
		if (dialog != null && !dialog.isShowing()) {
			dialog.setCancelable(flag);
			dialog.show();
		}
	}

}
