/*
 * Front for saved-login operations and a per-key login flag. The account methods hand straight to
 * UserLoginInfoFile.getInstance, so each call works on a freshly loaded copy of the encrypted
 * file. The flag lives in a SharedPreferences file named by the caller's key. The constructor also
 * creates a SQLite helper for userlogin.db at version 1.
 */
package com.game.sdk.db.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.game.sdk.db.UserLoginDbHelper;
import com.game.sdk.domain.UserInfo;

import java.util.List;

public class UserLoginManager{
	private static UserLoginManager instance;
	
	private UserLoginDbHelper dbHelper = null;
	public static final String TABLE_NAME = "userlogin";
    public static final String COLUMN_USERNAME = "username";
    public static final String COLUMN_PASSWORD = "password";
	private static final String PREF_LOGIN_FLAG = "loginFlag";
	private Context context;
	private UserLoginManager(Context context) {
		this.context = context;
		dbHelper = new UserLoginDbHelper(context, "userlogin.db", null, 1);
	}

	public static int getLoginFlag(Context context,String key){
		 SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		 // Returns 0 when no flag has been written for that key.
		 return sp.getInt(PREF_LOGIN_FLAG, 0);
	}

	/**
	 * Created lazily on the first call and then kept; the context from that first call is the one
	 * stored.
	 */
	public static UserLoginManager getInstance(Context context) {
		if (instance == null) {
			instance = new UserLoginManager(context);
		}
		return instance;
	}
	
	public static void setLoginFlag(Context context,String key,int value){
		SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		 // commit() writes synchronously, so a later getLoginFlag with the same key sees the new
		 // value.
		 sp.edit().putInt(PREF_LOGIN_FLAG, value).commit();
		
	}
	
	public void addUser(Context context,String username, String password){
		UserLoginInfoFile.getInstance(context).addUser(username,password);
		
	}
	
	public List<UserInfo> getUserList(Context context){
		return  UserLoginInfoFile.getInstance(context).getUserList();
	}
	
	public boolean hasUser(Context context,String username){
		return UserLoginInfoFile.getInstance(context).hasUser(username);
	}
	
	public UserInfo getLastUser(Context context) {
		return UserLoginInfoFile.getInstance(context).getLastUser();
	}
	
	public void removeUser(Context context,String username) {
		
		UserLoginInfoFile.getInstance(context).removeUser(username);
	}

}
