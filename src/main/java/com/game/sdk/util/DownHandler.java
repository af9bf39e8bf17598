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
				int temp = 0;
				if(msg.obj != null) temp = Integer.parseInt(String.valueOf(msg.obj));
				statusText.setText("正在下载更新");
				progressBar.setMax(temp);
				float z = ((float)temp/1024/1024);
				maxText.setText(" / " + decimalFormat.format(z) + "Mb");
				Logger.msg("下载设置最大值 = " + temp +"b == =" + z +"m");
				maxSize = temp;
				break;
				
			// 更新进度
			case 2000:
				int temp2 = 0;
				if(msg.obj != null) temp2 = Integer.parseInt(String.valueOf(msg.obj));
				progressBar.setProgress(temp2);
				if(maxSize != 0){
					float y = temp2;
					int w = (int) ((y/maxSize)*100);
					percentText.setText(w + "%");
				}
				float z2 = ((float)temp2/1024/1024);
				progressText.setText(decimalFormat.format(z2) + "Mb");
				Logger.msg("下载进度 = " + temp2 + "b == =" + z2 +"m");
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
