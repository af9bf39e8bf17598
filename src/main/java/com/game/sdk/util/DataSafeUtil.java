/*
 * Holds the shared code that Encrypt adds to each character index to choose a key character, and
 * builds MD5-based tokens from it. Set code through radomCode or ititCode before encoding;
 * changing it between encode and decode breaks decoding.
 */
package com.game.sdk.util;

import com.game.sdk.YTAppService;

import java.util.Random;

public class DataSafeUtil {
	
	public static int code = 0;
	public static int defultCode = 0;
	public static final int SEED = 10000;//随机种子
	
	public static void radomCode(){
		// The seed is fixed, so code gets the same value on every run.
		Random random = new Random(SEED);
		// Not negative: Encrypt takes (code + i) % keys.length as an index.
		code = random.nextInt(Integer.MAX_VALUE);
	}
	
	public static void ititCode(int data){
		if(data > 0){
			code = data;
		}
	}
	
	public static String getApiToken(String apiName,long time,String clientKey) {
		return Md5Util.md5(apiName + code + clientKey);
	}
	
	public static String getClientId() {
		return YTAppService.clientId;
	}
	
	public static String getClientKey() {
		return YTAppService.clientKey;
	}
	
	public static String getIdentifyKey(String params,String clientKey) {
		String paramsMd5 = Md5Util.md5(params);
		return Md5Util.md5(paramsMd5 + clientKey);
	}
}
