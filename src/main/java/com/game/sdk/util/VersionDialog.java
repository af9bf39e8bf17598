/*
 * Shows a single update prompt for a new app version and, on confirm, downloads the package and
 * starts its installation. showVersionDialog stores the context, version, load type and callback,
 * then inItDialog builds the dialog from resources looked up by type and name. The confirm button
 * leads to updateApk, which swaps the version text for a progress layout and starts downloadApk.
 * There a background thread runs downloadFile, which posts size, progress and error messages to a
 * DownHandler, then calls installApk and closes the dialog. dismissDialog clears the shared
 * instance, so the next getInstance call builds a fresh one.
 */
package com.game.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.sdk.ClickCallback;
import com.game.sdk.YTAppService;
import com.game.sdk.bean.Version;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;

public class VersionDialog {

	/**
	 * Created lazily by getInstance and set back to null by dismissDialog.
	 */
	private static VersionDialog instance;
	private Context context;
	public Dialog dialog = null;
	private View contentView;
	private FrameLayout versionFrame;
	private LinearLayout downloadProgressLayout;
	
	private Version version = null;
	private TextView cancelButton,confirmButton;
	private TextView versionNumberText,versionDescText,fileMaxText,fileMinText,fileProgressText,titleText;
	/**
	 * After a successful download, a value of "init" sets YTAppService.installingInitUpdate before
	 * installing.
	 */
	private String loadType;
	private ProgressBar downloadProgressBar;
	private ClickCallback clickCallback;
	
	private VersionDialog() { }
	
	public static VersionDialog getInstance() {
		if(instance == null){
			instance = new VersionDialog();
		}
		return instance;
	}
	
	/**
	 * A null context stops before any dialog is built, though the other arguments are still
	 * stored. The cancelable argument is applied after inItDialog, so it overrides the
	 * setCancelable(true) made there.
	 */
	public void showVersionDialog(Context context , Version version, boolean cancelable, String loadType, ClickCallback callback) {
		this.context = context;
		this.version = version;
		this.clickCallback = callback;
		this.loadType = loadType;
		if (this.context == null) {
			Logger.msg("上下文路径为空");
			return;
		}
		inItDialog();
		if (dialog != null && !dialog.isShowing()) {
			YTAppService.versionDialogShown =true;
			dialog.setCancelable(cancelable);
			dialog.show();
		}
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
            dialog = null;
		}
		// Runs even when the dialog was not showing, so the next getInstance call returns a new
		// object with no stored state.
		instance = null;
	}

	@SuppressWarnings("deprecation")
	public void inItDialog() {
		dialog = new Dialog(context, MResource.getIdByName(context, "style", "MyDialog"));
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		// The window attributes are read and written back unchanged.
		dialogWindow.setAttributes(layoutParams);

		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(MResource.getIdByName(context, "layout", "new_layout_version_dialog"), null);
		
		cancelButton = (TextView) contentView.findViewById(MResource.getIdByName(context, "id", "cacel"));
		confirmButton = (TextView) contentView.findViewById(MResource.getIdByName(context, "id", "confirm"));
		versionNumberText = (TextView) contentView.findViewById(MResource.getIdByName(context, "id", "version_nb"));
		versionDescText = (TextView) contentView.findViewById(MResource.getIdByName(context, "id", "version_des"));
		versionFrame = (FrameLayout) contentView.findViewById(MResource.getIdByName(context, "id", "versionFrameLayout"));

		downloadProgressLayout = (LinearLayout) contentView.findViewById(MResource.getIdByName(context, "id", "downloadProgressbar"));
		fileProgressText = (TextView) contentView.findViewById(MResource.getIdByName(context, "id", "file_progress"));
		titleText = (TextView) contentView.findViewById(MResource.getIdByName(context, "id", "dialog_title"));
		fileMaxText = (TextView) contentView.findViewById(MResource.getIdByName(context, "id", "file_max"));
		fileMinText = (TextView) contentView.findViewById(MResource.getIdByName(context, "id", "file_min"));
		
		downloadProgressBar = (ProgressBar) contentView.findViewById(MResource.getIdByName(context, "id", "download_progressbar"));
		
		if (version != null) {
			versionNumberText.setText("新版本 V" + version.getGame_version());
			versionDescText.setText( Html.fromHtml(version.getTip()));
			// A forceupdate value of exactly "1" hides the cancel button, leaving confirm as the
			// only way out; any other value, including null, shows it.
			if(version.getForceupdate() != null && "1".equals(version.getForceupdate())){
				cancelButton.setVisibility(View.GONE);
			}else{
				cancelButton.setVisibility(View.VISIBLE);
			}
		}
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(contentView);
		
		//取消点击事件
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//回调退出
				dismissDialog();
				// The dialog is dismissed before the callback runs.
				clickCallback.cancel();
			}
		});
		//确认点击事件
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a version there is no url, so confirm does nothing.
				if(version != null){
					//开始更新资源
					updateApk();
				}
			}
		});
	}

	public boolean isShowing(){
		if(dialog != null){
			return dialog.isShowing();	
		}
		return false;
	}

	public void updateApk(){
		if(versionFrame != null)
			versionFrame.setVisibility(View.GONE);
		if(downloadProgressLayout != null)
			downloadProgressLayout.setVisibility(View.VISIBLE);
		// The progress layout is shown even when the url is empty and no download starts.
		if(version != null && ToolsUtil.isNotNull(version.getUrl())){
			downloadApk(loadType , version.getUrl());
		}else{
			Logger.msg("url为空");
		}
		// confirm runs right after the thread is started, before the download finishes, and also
		// when no download was started.
		if (clickCallback != null) {
			clickCallback.confirm();
		}
	}

	private void downloadApk(final String type,final String url) {
		//创建Handler
		final DownHandler handler = new DownHandler(context,dialog,fileMaxText,fileMinText,fileProgressText,titleText,downloadProgressBar);

		//开子线程下载文件
		new Thread(){
			public void run() {
				try {
					File file = downloadFile(context,handler,url);
					// A null file sends two 3000 messages: this one and, after the pause, the one
					// for a name not ending in .apk, since the null file falls to that branch.
					if(file == null){
						Message msg = new Message();
						msg.obj = "下载文件失败：FILE IS NULL";
						msg.what = 3000;
						handler.sendMessage(msg);
					}
					// The three-second pause comes before the install attempt in every case,
					// including after a failed download.
					sleep(3000);
					//安装apk文件
					if (context != null) {
						if (file != null && file.getName().endsWith(".apk")) {
							if(!TextUtils.isEmpty(type) && "init".equals(type)){
								YTAppService.installingInitUpdate = true;
							}
							installApk(context, file);
						}else{
							Message msg = new Message();
							msg.obj = "下载文件格式不对： NOT IS .APK FILE";
							msg.what = 3000;
							handler.sendMessage(msg);
						}
					}
					dismissDialog();
				} catch(SocketException e){
					Logger.msg("下载文件出错");
					dismissDialog();
				}catch (Exception e) {
					Log.e("catch", "err: ", e);
					Logger.msg("下载文件出错");
					dismissDialog();
				}
			};
		}.start();
	}

	private static File downloadFile(Context context,Handler handler,String url)throws IOException{
		InputStream inputStream = null;
		FileOutputStream fos = null;
		BufferedInputStream bis = null;
		// Every download is written to the same cache file name, and the output stream replaces
		// its earlier contents; a null result means no download is tried.
		File file = FilesUtil.getDiskCacheDir(context, "djgame.apk");
		if (file == null) {
			return file;
		}

		try {
			int length = -1;
			//发送请求,获取响应
			URL httpUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
			//设置超时时间
			conn.setConnectTimeout(5000);
			int lengthOfFile = conn.getContentLength();
			// A missing or zero length only reports an error; the download still goes ahead.
			if (lengthOfFile > 0) {
				Message msg = new Message();
				msg.obj = conn.getContentLength();
				msg.what = 1000;
				handler.sendMessage(msg);
			}else {
				Message msg = new Message();
				msg.obj = "文件大小：file size is 0";
				msg.what = 3000;
				handler.sendMessage(msg);
			}
			inputStream = conn.getInputStream();
			fos = new FileOutputStream(file);
			int total = 0;
			bis = new BufferedInputStream(inputStream);
			//创建缓存
			byte[] buffer = new byte[1024];
			// Progress is sent after each read with the running total: a 2500-byte body whose
			// reads fill the buffer sends 1024, 2048 and 2500.
			while ((length = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, length);
				total = total + length;
				//发送下载进度信息
				Message msg = new Message();
				msg.obj = total;
				msg.what = 2000;
				handler.sendMessage(msg);
			}
		} catch (IOException e) {
			// The finally block still closes the streams before null is returned, and an
			// IOException from a close call goes to the caller.
			Log.e("catch", "err: ", e);
			// A failed or refused download is no file to install.
			return null;
		} finally{
			//关闭Io流
			if(fos != null){
				fos.close();
			}
			if(bis != null){
				bis.close();	
			}
			if(inputStream != null){
				inputStream.close();	
			}
		}
		return file;
	}

	private static void installApk(Context context,File file){
		if (context != null) {
			// Nothing is launched when no uri is returned for the file.
			Uri uri = FilesUtil.getFileUri(context, file,"");
			if (uri != null) {
				Intent intent;
				// On API 24 and above the intent grants read access to the uri so the installer
				// can open it.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					//SDK版本>=24时，授予URI读取权限
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				} else  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}else{
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				// This MIME type marks the data as an Android package, so the system opens its
				// package installer.
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				context.startActivity(intent);
			}
		}
	}

}
