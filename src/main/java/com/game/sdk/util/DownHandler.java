/*
 * Updates a download dialog's views from messages posted to this Handler, on the thread of its
 * Looper: what 1000 sets the total size, 2000 the bytes done, and 3000 logs a final text. Send
 * 1000 first, since the percentage appears only once maxSize is non-zero.
 */
package com.game.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DecimalFormat;

public class DownHandler extends Handler {
	private Context context;
	private TextView progressText,maxText,percentText,statusText;
	private ProgressBar progressBar;
	private int maxSize = 0;
	private Dialog dialog;
	private DecimalFormat decimalFormat=new DecimalFormat("0.00"); 
	public DownHandler(Context context,Dialog dialog,TextView maxText,TextView progressText,TextView percentText,TextView statusText,ProgressBar progressBar) {
		this.context = context;
		this.maxText = maxText;
		this.progressText = progressText;
		this.progressBar = progressBar;
		this.dialog = dialog;
		this.percentText = percentText;
		this.statusText = statusText;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			// 设置最大值
			case 1000:
				int max = 0;
				// obj may be any object whose text is a decimal integer; null leaves 0. Example:
				// 5242880 bytes shows " / 5.00Mb".
				if(msg.obj != null) max = Integer.parseInt(String.valueOf(msg.obj));
				statusText.setText("正在下载更新");
				progressBar.setMax(max);
				float maxMb = ((float)max/1024/1024);
				maxText.setText(" / " + decimalFormat.format(maxMb) + "Mb");
				Logger.msg("下载设置最大值 = " + max +"b == =" + maxMb +"m");
				maxSize = max;
				break;
				
			// 更新进度
			case 2000:
				int progress = 0;
				if(msg.obj != null) progress = Integer.parseInt(String.valueOf(msg.obj));
				progressBar.setProgress(progress);
				if(maxSize != 0){
					// Example: 2621440 of 5242880 gives 0.5 * 100 = 50%; the float cast keeps the
					// division from truncating to 0 below the total.
					int percent = (int) (((float) progress/maxSize)*100);
					percentText.setText(percent + "%");
				}
				float progressMb = ((float)progress/1024/1024);
				progressText.setText(decimalFormat.format(progressMb) + "Mb");
				Logger.msg("下载进度 = " + progress + "b == =" + progressMb +"m");
				break;
				
			// 下载结束
			case 3000:
				Logger.msg((String)msg.obj);
				break;
				
			default:
				break;
		}
	}
}
