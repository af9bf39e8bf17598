/*
 * Two static string helpers: an MD5 hex digest and a per-character XOR transform with one fixed
 * key.
 */
package com.game.sdk.db.impl;

import android.util.Log;

import java.security.MessageDigest;

public class CryptoUtil {
	/**
	 * MD5加密函数
	 * 
	 * @param str
	 *            无限制数量的MD5Hash算法
	 * @return 加密后的字符串
	 */
	public static String md5(String str) {
		String hs = "";

		MessageDigest alg = null;
		try {
			alg = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			System.out.println(e.toString());
			Log.e("catch", "err: ", e);
			return "";
		}

		// Each char is narrowed to its low 8 bits before hashing, so only characters up to U+00FF
		// map one-to-one onto bytes.
		char[] csrc = str.toCharArray();

		byte[] btmp = new byte[csrc.length];

		for (int i = 0; i < csrc.length; i++) {

			btmp[i] = (byte) csrc[i];
		}

		byte[] btmpResult = alg.digest(btmp);

		StringBuffer stbTmp = new StringBuffer();

		for (int i = 0; i < btmpResult.length; i++) {

			int intTmp = btmpResult[i] & 0xff;

			// Pads single-digit values so that each byte yields two lowercase hex digits, for
			// example 0x0a becomes "0a", giving 32 characters in all.
			if (intTmp < 16) {
				stbTmp.append("0");
			}

			stbTmp.append(Integer.toHexString(intTmp));
		}

		hs = stbTmp.toString();

		return hs;
	}

	/***
	 * 异或解密
	 */
	public static String xorDecode(String str) {
		char[] src = str.toCharArray();

		for (int i = 0; i < src.length; i++) {
			int ch = (int) src[i];
			// XOR with a fixed constant is its own inverse, so applying this twice returns the
			// input; for example 0x41 becomes 0x35 and back.
			ch = ch ^ 0x74;

			src[i] = (char) ch;
		}

		return new String(src);

	}
}
