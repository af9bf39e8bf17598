package com.game.sdk.util;

import com.game.sdk.YTAppService;

import java.util.Random;

public class DataSafeUtil {
	
	public static int code = 0;
	public static int defultCode = 0;
	public static final int SEED = 10000;//随机种子
	
	public static void radomCode(){
		Random random = new Random(SEED);
		// Not negative: Encrypt takes (code + i) % keys.length as an index.
		code = random.nextInt(Integer.MAX_VALUE);
	}
	
	public static void ititCode(int data){
		if(data > 0){
			code = data;
		}
	}
	
	public static String getApiToken(String gameid,long time,String userid) {
		return Md5Util.md5(gameid + code + userid);
	}
	
	public static String getClientId() {
		return YTAppService.serverId;
	}
	
	public static String getClientKey() {
		return YTAppService.payUrl;
	}
	
	public static String getIdentifyKey(String gameid,String userid) {
		String gameid_mod = Md5Util.md5(gameid);
		return Md5Util.md5(gameid_mod + userid);
	}
}
