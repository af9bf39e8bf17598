/*
 * Loads a bitmap off the main thread and reports start and finish to an ImageLoadCallback on the
 * UI thread. The URL comes from the constructor, not from execute's arguments. The download goes
 * through GetDataImpl.getImgFromNet, and BitmapFactory decodes the result. A static helper
 * rewrites an image URL into a sized thumbnail URL.
 */
package com.game.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.domain.ImageLoadCallback;

import java.io.IOException;
import java.io.InputStream;

public class ImageTask extends AsyncTask<String, Void, Bitmap> {
	private ImageLoadCallback callback;
	private Context context;
	private String url;

	public ImageTask(Context context, String url, ImageLoadCallback callback) {
		super();
		this.context = context;
		this.url = url;
		this.callback = callback;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return loadBitmap(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		deliverBitmap(result);
	}

	/**
	 * Ignores its parameters. Returns null for an empty URL, a failed fetch, an undecodable stream
	 * or any exception, and closes any fetched stream.
	 */
	protected Bitmap loadBitmap(String... params) {
		Bitmap bitmap = null;
		InputStream content = null;
		try {
			if (TextUtils.isEmpty(url)) {
				return bitmap;
			}
			content = GetDataImpl.getInstance(context).getImgFromNet(url);
			if (content != null) {
				bitmap = BitmapFactory.decodeStream(content);
			}
		} catch (IllegalStateException e) {
			Log.e("catch", "err: ", e);
		} catch (Exception e) {
			Log.e("catch", "err: ", e);
		} finally {
			if (content != null) {
				try {
					content.close();
				} catch (IOException e) {
					Log.e("catch", "err: ", e);
				}
			}
		}
		return bitmap;
	}

	/**
	 * Runs on the UI thread through onPostExecute; loadFinish receives null when loading failed.
	 */
	protected void deliverBitmap(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		if (callback != null) {
			callback.loadFinish(bitmap);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// loadStart fires on the UI thread before the background work starts.
		if (callback != null) {
			callback.loadStart();
		}
	}
	/**
	 * 将常用的图片地址转换为缩略图片地址
	 */
	public static String getThumbnailPath(String picUrl,int width,int height){
		
		String fileUrl="";
		if (!ToolsUtil.isNotNull(picUrl)) {
			return "";
		}
     	String hash="";
		// The query is cut off and re-appended at the end, while a fragment is dropped; the path
		// must contain a dot or the extension substring throws.
		if (picUrl.indexOf("?")>0) { //清洗问号后面的信息
			hash=picUrl.substring(picUrl.indexOf("?"));
			picUrl=picUrl.substring(0, picUrl.indexOf("?"));
		}
		
		if (picUrl.indexOf("#")>0) { //清洗井号后面的信息
			picUrl=picUrl.substring(0,picUrl.indexOf("#"));
		}
		// Example with 50 and 40: "a/pic_100x80.jpg" has an x after its last underscore, so the
		// size is replaced, giving "a/pic_50x40.jpg"; "a/pic.png" has no underscore and becomes
		// "a/pic_50x40.png".
		int im_sl=picUrl.lastIndexOf("_");
		int xpos=picUrl.lastIndexOf("x",picUrl.lastIndexOf("."));
		String filetype=picUrl.substring(picUrl.lastIndexOf("."));
		if (xpos>0&&im_sl>0&&xpos>im_sl) {
			
			Log.i("缩略图1",picUrl.substring(0, im_sl)+"_"+width+"x"+height+filetype+hash);
			fileUrl=picUrl.substring(0, im_sl)+"_"+width+"x"+height+filetype+hash;
		}else {
			Log.i("缩略图2",picUrl.substring(0,picUrl.lastIndexOf(".") )+"_"+width+"x"+height+filetype+hash);
			fileUrl=picUrl.substring(0,picUrl.lastIndexOf(".") )+"_"+width+"x"+height+filetype+hash;
		}
		return fileUrl;
		
	}
	public static void loadImage(Context context, String url,
			ImageLoadCallback callback) {
		ImageTask imageTask = new ImageTask(context, url, callback);
		// Starts with no arguments, since the task reads its URL from the field.
		imageTask.execute();
	}
}
