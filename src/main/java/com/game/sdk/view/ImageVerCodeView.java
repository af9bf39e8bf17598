/*
 * Asks the user to type the characters shown in an image fetched from the server, then verifies
 * them through UserCmsApi.checkImageCode. The constructor reads the from extra, binds the views
 * and starts the first image download. Tapping the image downloads a new one. When the check
 * succeeds with code 1, the activity finishes with 8001 if from is fastregister and 8002 if it is
 * register, so the caller can tell which flow to resume.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.cmsnet.UserCmsApi;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.init.InitResultListener;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.MResource;

import java.io.IOException;
import java.io.InputStream;

public class ImageVerCodeView extends BaseView {

	/**
	 * Static, so each new instance overwrites it. The background task and the network callbacks
	 * read this field.
	 */
	public static Activity activity;
	private EditText codeInput;
	private ImageView codeImage;
	private TextView cancelButton;
	private TextView submitButton;
	private String from;

	public ImageVerCodeView(Activity activity){
		ImageVerCodeView.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(MResource.getIdByName(activity, "layout",
				"new_image_code_layout"), null);
		readFromExtra();
		initViews();
		showImageCode();
	}

	private void readFromExtra() {
		if(activity != null)
			from = activity.getIntent().getStringExtra("from");
	}

	private void initViews() {
		codeInput = (EditText) rootView.findViewById(MResource.getIdByName(activity, "id", "code_editxt_img"));
		codeImage = (ImageView) rootView.findViewById(MResource.getIdByName(activity, "id", "code_image"));
		cancelButton = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "code_cacel"));
		submitButton = (TextView) rootView.findViewById(MResource.getIdByName(activity, "id", "code_submit"));
		codeImage.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	private void submitCode() {
		String code = codeInput.getText().toString();
		// Empty input only shows a toast and sends no request.
		if(TextUtils.isEmpty(code)){
			Toast.makeText(activity, "请输入图片验证码", Toast.LENGTH_SHORT).show();
		}else{
			UserCmsApi.checkImageCode(activity,code,new InitResultListener() {
				
				@Override
				public void onInitSuccess(ResultCode result) {
					// Any other code, or a null result, leaves the screen open with no feedback. A
					// from value other than the two known ones finishes with no result set.
					if(result != null){
						if(result.code == 1){
							if(!TextUtils.isEmpty(from) && "fastregister".equals(from)){
								activity.setResult(8001, null);
							}else if(!TextUtils.isEmpty(from) && "register".equals(from)){
								activity.setResult(8002, null);
							}
							activity.finish();
						}
					}
				}
				
				@Override
				public void onInitFail(ResultCode result) {
					if(result != null)
						Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	public View getContentView() {
		return rootView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == codeImage.getId()) {
			showImageCode();
		}else if(v.getId() == cancelButton.getId()){
			activity.finish();
		}else if(v.getId() == submitButton.getId()){
			submitCode();
		}
	}

	public void showImageCode() {
		new MyAsync().execute();
	}
	
	/**
	 * Downloads the image off the main thread and applies it on the main thread.
	 */
	class MyAsync extends AsyncTask<String , Integer , Bitmap>{

		/**
		 * Any exception is logged and yields null. The stream is closed in finally whenever it was
		 * opened.
		 */
		@Override
		protected Bitmap doInBackground(String... arg0) {
			Bitmap bm = null;
			InputStream is = null;
			try {
				is = GetDataImpl.getInstance(activity).getImgFromNet("https://sdk.gameportal.example/index.php/Web/Register/verify");
				if (is != null) {
					bm = BitmapFactory
							.decodeStream(is);
				}
			} catch (IllegalStateException e) {
				Log.e("catch", "err: ", e);
			} catch (Exception e) {
				Log.e("catch", "err: ", e);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						Log.e("catch", "err: ", e);
					}
				}
			}
			
			return bm;
		}
		
		/**
		 * A null bitmap leaves the previous image in place, so a failed refresh keeps the old code
		 * visible.
		 */
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if(result != null && !"".equals(result)){
				codeImage.setImageBitmap(result);
			}
		}
	}




}
