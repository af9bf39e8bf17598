/*
 * Turns request text into the SDK's wire format and back: encode Base64-encodes the text, then
 * writes each character plus a key character as a decimal number, joined by underscores between a
 * leading z and a trailing m; decode undoes these steps. The key character for position i is
 * YTAppService.desKeyChars[(DataSafeUtil.code + i) % length], so both ends need the same key chars
 * and code. computeData and readNetStream add optional gzip compression for outgoing data, and
 * gunzip or plain UTF-8 reading for incoming streams.
 */
package com.game.sdk.util;

import android.util.Log;

import com.game.sdk.YTAppService;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.codec.binary.Base64;

/**
 * base64加解密
 */
public class Encrypt {
	public static final String START_WORD = "z";
	public static final String INSERT_WORD = "_";
	public static final String END_WORD = "m";

	/**
	 * 将一个输入流压缩成输出流
	 * 
	 * @param in
	 * @param out
	 * @throws IOException
	 */
	public static void compress(InputStream in,OutputStream out) throws IOException {
		// Closing the gzip stream also closes out, so the caller cannot write to it afterwards.
		GZIPOutputStream zip = new GZIPOutputStream(out);
		byte[] bits = new byte[1024];
		int len = 0;
		while ((len = in.read(bits, 0, bits.length)) != -1) {
			zip.write(bits, 0, len);
		}
		zip.finish();
		zip.close();
	}

	/**
	 * 压缩数据
	 * 
	 * @param srcData
	 * @return 压缩数据
	 */
	public static byte[] compress(byte[] srcData) {
		try {
			ByteArrayInputStream is = new ByteArrayInputStream(srcData);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			compress(is,os);
			// The bytes are complete here because the stream overload above has already called
			// finish and close.
			byte[] data = os.toByteArray();
			os.flush();
			os.close();
			is.close();
			return data;
		} catch (Exception e) {
			Logger.msg("数据压缩异常！");
			Log.e("catch", "err: ", e);
			return null;
		}

	}

	/**
	 * 
	 * <p>
	 * Description:初步实现压缩加密解密
	 * </p>
	 * 
	 * @param srcData
	 *            原始数据
	 * @return byte[] 不压缩时返回null
	 */
	public static byte[] computeData(String srcData, boolean isEncrypt,
			boolean isCompress) {
		// data stays null when isCompress is false, so the encoded string by itself is never
		// returned.
		byte[] data = null;
		if (isEncrypt) {
			srcData = encode(srcData);
		}
		if (isCompress) {
			// getBytes here uses the platform default charset.
			data = compress(srcData.getBytes());
		}
		return data;
	}
	
	/**
	 * 解密或解压方法
	 * 
	 * @param is
	 * @param decode
	 * @param unzip
	 * @return
	 */
	public static String readNetStream(InputStream is, boolean decode,
			boolean unzip) {
		String data = null;
		// The unzip path builds its string with the default charset, while readFromNetStream
		// decodes as UTF-8.
		if (unzip) {
			data = unzip(is);
		} else {
			data = readFromNetStream(is);
		}
		// A null from either reader passes through decode and comes back as null.
		if (decode) {
			data = decode(data);
		}
		return data;
	}

	/**
	 * 解压方法
	 * @param inputStream 文件的输入流
	 * @return String 返回解压后的文件
	 * */
	public static String unzip(InputStream inputStream){
		try {
			if(inputStream != null){
				GZIPInputStream gzipIs = new GZIPInputStream(new BufferedInputStream(inputStream));
				Log.i("kd", "文件解压中1。。。");
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
			    byte[] buf = new byte[1024];
			    int len;
			    // Loops while read returns a positive count; end of stream gives -1.
			    while ((len = gzipIs.read(buf)) > 0){
			      bos.write(buf, 0, len);
			    }
			    gzipIs.close();	
			    bos.close();
			    String restStr = new String(bos.toByteArray());
			    return restStr;
			}else {
				Logger.msg("没有输入流========");
				return null;
			}
		} catch (IOException e) {
				Logger.msg("解压文件异常:"+e.getMessage());
				Log.e("catch", "err: ", e);
				return null;
		}
	}
	
	public static String readFromNetStream(InputStream inputStream) {
		String response = null;
		try {
			byte[] buf = new byte[1024];
			int len = 0;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while (-1 != (len = inputStream.read(buf))) {
				baos.write(buf, 0, len);
			}
			response = baos.toString("utf-8");
		} catch (IOException e) {
			Log.e("catch", "err: ", e);
		}
		return response;
	}

	/**
	 * 解密,原转换成整形的编码解密
	 * 
	 * @param base64Str
	 * @return
	 */
	public static String decode(String base64Str) {
		char[] keys = YTAppService.desKeyChars;
		if (base64Str == null)
			return null;
		// Input without both markers yields an empty string rather than null.
		if (base64Str.startsWith(START_WORD) && base64Str.endsWith(END_WORD)) {
			StringBuffer buffer = new StringBuffer(base64Str);
			buffer.deleteCharAt(0);
			buffer.deleteCharAt(buffer.length() - 1);
			String ch[] = buffer.toString().split(INSERT_WORD);
			StringBuffer buffer2 = new StringBuffer();
			for (int i = 0; i < ch.length; i++) {
				// Example: with a hypothetical key character of value 100 here, "181" gives 181 -
				// 100 = 81, the character Q. A non-numeric piece throws NumberFormatException,
				// which this method does not catch.
				int a = Integer.parseInt(ch[i]);
				// Uses the same index rule as encode, so the result is right only if code and
				// desKeyChars are unchanged since encoding.
				int b = (DataSafeUtil.code + i) % keys.length;
				char c = (char) (a - keys[b]);
				buffer2.append(c);
			}
			return decodeStr(buffer2.toString());
		} else {
			return "";
		}

	}

	/**
	 * 解密,原转换成整形的编码解密
	 * 
	 * @param base64Str
	 * @return
	 */
	public static String decode2(String base64Str) {
		char[] keys = YTAppService.desKeyChars;
		if (base64Str == null)
			return null;
		// Decodes the same way as decode, but the payload must be wrapped in x and y instead of z
		// and m, which encode never writes.
		if (base64Str.startsWith("x") && base64Str.endsWith("y")) {
			StringBuffer buffer = new StringBuffer(base64Str);
			buffer.deleteCharAt(0);
			buffer.deleteCharAt(buffer.length() - 1);
			String ch[] = buffer.toString().split(INSERT_WORD);
			StringBuffer buffer2 = new StringBuffer();
			for (int i = 0; i < ch.length; i++) {
				int a = Integer.parseInt(ch[i]);
				int b = (DataSafeUtil.code + i) % keys.length;
				char c = (char) (a - keys[b]);
				buffer2.append(c);
			}
			return decodeStr(buffer2.toString());
		} else {
			return "";
		}

	}

	public static String decodeStr(String base64Str) {
		// Uses the platform default charset both to read the Base64 text and to build the result.
		return new String(Base64.decodeBase64(base64Str.getBytes()));
	}

	/**
	 *  加密,原转换成整形的编码加密
	 * @param str
	 * @return
	 */
	public static String encode(String str) {
		char[] keys = YTAppService.desKeyChars;
		if (str == null)
			return "";
		// Chunked Base64 adds a CRLF after every 76 characters, and those line-break characters
		// are shifted and numbered like the rest.
		String s = encodeStr(str);
		StringBuffer buffer = new StringBuffer();
		char[] ch = s.toCharArray();
		buffer.append(START_WORD);
		for (int i = 0; i < ch.length; i++) {
			int b = (DataSafeUtil.code + i) % keys.length;
			int enchar = ch[i];
			buffer.append(enchar + keys[b]);
			buffer.append(INSERT_WORD);
		}
		// Removes the underscore left after the last number.
		buffer.deleteCharAt(buffer.length() - 1);
		buffer.append(END_WORD);
		return buffer.toString();
	}

	public static String encodeStr(String str) {
		return new String(Base64.encodeBase64Chunked(str.getBytes()));
	}

}
