/*
 * Reads the distribution channel stored inside the installed APK. It opens the package file as a
 * zip and finds the first entry whose name starts with META-INF/gamechannel. It then parses that
 * entry as UTF-8 JSON and returns its "agentgame" value. It returns "" if the APK cannot be
 * opened, no entry matches, or reading or parsing fails.
 */
package com.game.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class ChannelUtil {
	public static String getChannel(Context context) {
		String channel = "";
		ZipFile zipFile = null;
		try {
			ApplicationInfo appInfo = context.getApplicationInfo();
			String sourceDir = appInfo.sourceDir;
			zipFile = new ZipFile(sourceDir);

		} catch (IOException e) {
			Log.e("catch", "err: ", e);
			return channel;
		}
		Enumeration<? extends ZipEntry> entries = zipFile.entries();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		while (entries.hasMoreElements()) {
			ZipEntry zipEntry = entries.nextElement();
			String entryName = zipEntry.getName();
			 // The loop stops at the first matching entry even when parsing it fails, so a later
			 // match is never tried.
			 if (entryName.startsWith("META-INF/gamechannel")) {
				 InputStream in = null;
				try {
					 in = zipFile.getInputStream(zipEntry);
					 byte[] b = new byte[1024];
					 int off = -1;
					 while(-1!=(off=in.read(b)))
					 {
						 bos.write(b, 0, off);
						 bos.flush();
					 }
					 String channelJson= bos.toString("utf-8");
					JSONObject data = new JSONObject(channelJson);
					// For example, entry content {"agentgame":"x1"} returns "x1"; a missing key
					// throws and leaves channel as "".
					channel = data.getString("agentgame");
				} catch (Exception e) {
					Log.e("catch", "err: ", e);

				}
				break;
			}
		}
		try {
			if (null != zipFile) {
				zipFile.close();
			}
		} catch (IOException e) {

			Log.e("catch", "err: ", e);
		}

		return channel;
	}
}
