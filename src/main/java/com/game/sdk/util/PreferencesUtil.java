/*
 * Wraps the app's default SharedPreferences for typed reads and batched writes, and stores
 * serializable objects in named preference files. The instance set* calls share one lazily created
 * editor, so writes pile up until commit() or an *AndCommit method flushes them; the *AndCommit
 * variants also drop the editor so the next write opens a new one. PreferencesListener objects are
 * notified only between registerChangeListener and unregisterChangeListener. The static bean
 * methods stand apart: an object is Java-serialized, Base64-encoded and saved under a key equal to
 * its file name, then read back the reverse way.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

/**
 * Android平台的SharedPreferences的包装类。
 * 
 */
public class PreferencesUtil implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * 当前操作的preferences是否处于监听状态中
	 */
	private boolean listening;
	/**
	 * 作为实际操作preferences的SharedPreferences对象
	 */
	private SharedPreferences preferences;
	/**
	 * 实现对preferences的修改的editor对象
	 */
	private SharedPreferences.Editor editor;
	/**
	 * 存储注册的preferences观测者
	 */
	private List<PreferencesListener> listeners;

	/**
	 * 构造函数。
	 * @param context	构造当前Preferences对象的Context上下文
	 */
	public PreferencesUtil(Context context) {
		super();
		this.listening = false;
		this.preferences = null;
		this.editor = null;
		// The instance methods read and write the context's default preferences file, never the
		// named files used by the static bean methods.
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
		this.listeners = new ArrayList<PreferencesListener>();
	}
	
	 /** 
     * 保存在手机里面的文件名 
     */  
	public static Object readsharedPreferencesBean(Context ctx,String filename){  
		// Any failure while decoding or deserializing is logged and leaves null as the result, so
		// callers must handle null. The stored object's class must also be loadable here.
		Object readbean = null;
		try {
			SharedPreferences sharedPreferences = ctx.getSharedPreferences(filename, Context.MODE_PRIVATE);
			// The key inside the file is the file name itself, matching what
			// saveSharedPreferencesBean writes.
			String byte64_String =sharedPreferences.getString(filename, "");
			byte[] base64_Byte = Base64.decodeBase64(byte64_String.getBytes());
			ByteArrayInputStream bais = new ByteArrayInputStream(base64_Byte);
			 try {
				ObjectInputStream ois = new ObjectInputStream(bais);
				readbean = ois.readObject();
			} catch (ClassNotFoundException e) {
				Log.e("catch", "err: " , e);
			}catch (StreamCorruptedException e) {
				Log.e("catch", "err: ", e);
			} catch (IOException e) {
				Log.e("catch", "err: " , e);
			} 
		} catch (Exception e) {
			Log.e("catch", "err: ", e);
		}
		return readbean;
	}

	public static void saveSharedPreferencesBean(Context ctx,Object savebean ,String filename) {  
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(filename, Context.MODE_PRIVATE);  
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		try {  
			ObjectOutputStream oos = new ObjectOutputStream(baos);  
			// writeObject throws NotSerializableException for an object that isn't Serializable.
			// That, like any IOException here, is swallowed and nothing is stored.
			oos.writeObject(savebean);  
			String base64_String;  
			base64_String = new String(Base64.encodeBase64(baos.toByteArray()));  
			SharedPreferences.Editor editor = sharedPreferences.edit();  
			editor.putString(filename, base64_String);  
			// commit writes synchronously, so the bean is on disk once this returns.
			editor.commit();  
		} catch (IOException e) {}  
	}
	
	/**
	 * 向当前Preferences对象添加观测者。
	 * @param listener	要向当前Preferences对象添加的观测者
	 */
	public void addListener(PreferencesUtil.PreferencesListener listener) {
		// Null is ignored, but a listener added twice stays in the list twice and is notified
		// twice per change.
		if (listener != null) {
			listeners.add(listener);
		}
	}

	/**
	 * 对当前Preferences的更改进行提交。
	 */
	public void commit() {
		if (editor != null) {
			// Flushes the pending puts but keeps the editor, so later set* calls keep adding to
			// the same one.
			editor.commit();
		}
	}
	
	  public void  deleteBean(Context ctx,String filename) {
	        SharedPreferences sharedPreferences = ctx.getSharedPreferences(filename, Context.MODE_PRIVATE);    
	        // Clears every key in the named file, not just the bean's key, and uses no instance
	        // state.
	        sharedPreferences.edit().clear().commit();   
	    }     

	/**
	 * 从当前Preferences中获取指定键对应的bool值，未取到则返回指定的默认值。
	 * @param key		要获取的键
	 * @param defValue	未获取到值时的默认值
	 * @return	获取到的布尔值（为空时返回指定的默认值）
	 */
	public boolean getBooleanValue(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	/**
	 * 从当前Preferences中获取指定键对应的int值，未取到则返回指定的默认值。
	 * @param key		要获取的键
	 * @param defValue	未获取到值时的默认值
	 * @return	获取到的十进制数值（为空时返回指定的默认值）
	 */
	public int getIntValue(String key, int defValue) {
		// SharedPreferences throws ClassCastException if the key holds a value of another type.
		return preferences.getInt(key, defValue);
	}

	/**
	 * 从当前Preferences中获取指定键对应的String值，未取到则返回指定的默认值。
	 * @param key		要获取的键
	 * @param defValue	未获取到值时的默认值
	 * @return	获取到的String对象（为空时返回指定的默认值）
	 */
	public String getStringValue(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
		if (listening && listeners != null) {
			// Walks the list from the end, so the most recently added listener is notified first.
			for (int i = listeners.size() - 1; 0 <= i; --i) {
				listeners.get(i).afterChanged(sharedPreferences, key);
			}
		}
	}

	/**
	 * 注册当前SharedPreferences的OnSharedPreferenceChangeListener观测。
	 */
	public void registerChangeListener() {
		// The listening flag prevents a second registration and also gates the dispatch in
		// onSharedPreferenceChanged.
		if (!listening) {
			preferences.registerOnSharedPreferenceChangeListener(this);
			listening = true;
		}
	}

	/**
	 * 将给定的bool值放入指定的键对应变量中(但不执行提交)。
	 * @param key		指定的键
	 * @param flag		要放入的bool值
	 */
	public void setBooleanValue(String key, boolean flag) {
		// Opening the editor only on first use lets several set* calls batch into one commit.
		if (editor == null) {
			editor = preferences.edit();
		}
		editor.putBoolean(key, flag);
	}

	/**
	 * 将给定的bool值放入指定的键对应变量中(执行提交)。
	 * @param key		指定的键
	 * @param flag		要放入的bool值
	 */
	public void setBooleanValueAndCommit(String key, boolean flag) {
		setBooleanValue(key, flag);
		// Commits every put pending on the shared editor, not only this one. For example, after
		// setIntValue("a", 1), setBooleanValueAndCommit("b", true) writes both a and b.
		editor.commit();
		// Dropping the editor makes the next set* call open a fresh one instead of reusing a
		// committed batch.
		editor = null;
	}

	/**
	 * @param key		指定的键
	 * @param value		要放入的整数
	 */
	public void setIntValue(String key, int value) {
		if (editor == null) {
			editor = preferences.edit();
		}
		editor.putInt(key, value);
	}

	/**
	 * 将给定的整型数放入指定的键对应变量中(并执行提交)。
	 * @param key		指定的键
	 * @param value		要放入的整数
	 */
	public void setIntValueAndCommit(String key, int value) {
		setIntValue(key, value);
		// Like setBooleanValueAndCommit, this also flushes any earlier uncommitted puts.
		editor.commit();
		editor = null;
	}

	/**
	 * 将给定的String对象放入指定的键对应变量中(但不执行提交)。
	 * @param key		指定的键
	 * @param val		要放入的String值
	 */
	public void setStringValue(String key, String val) {
		if (editor == null) {
			editor = preferences.edit();
		}
		editor.putString(key, val);
	}

	/**
	 * @param key		指定的键
	 * @param val		要放入的String值
	 */
	public void setStringValueAndCommit(String key, String val) {
		setStringValue(key, val);
		editor.commit();
		editor = null;
	}

	/**
	 * 取消当前SharedPreferences的OnSharedPreferenceChangeListener观测。
	 */
	public void unregisterChangeListener() {
		// Undoes only a registration made by registerChangeListener; when not listening it does
		// nothing.
		if (listening) {
			preferences.unregisterOnSharedPreferenceChangeListener(this);
			listening = false;
		}
	}

	/**
	 * SharedPreferences配置数据更改观察者接口定义。
	 */
	public interface PreferencesListener {

		/**
		 * 在当前监测的SharedPreferences发生数据更改后的执行方法。
		 * @param preferences	当前被监测的SharedPreferences对象
		 * @param key			更改了value值的项对应的键
		 */
		void afterChanged(SharedPreferences preferences, String key);
	}
}
