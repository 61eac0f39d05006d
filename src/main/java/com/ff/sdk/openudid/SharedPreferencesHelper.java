/*
 * Lazily created singleton over the private "SETTING" preferences file, storing string values by
 * key. OpenUDIDService reads OPEN_UDID through it.
 */
package com.ff.sdk.openudid;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	private static final String PREFERENCE_NAME = "SETTING";

	private static SharedPreferencesHelper instance;

	public final static String OPEN_UDID = "OPEN_UDID";
	public final static String UUID = "UUID";
	public final static String RANDOM = "RANDOM";

	/**
	 * 单实例,通过类名调用,不是通过对象调用
	 * 
	 * @return
	 */
	public static SharedPreferencesHelper getInstance(Context context) {
		// The first context passed creates the instance; later calls ignore their own context and
		// get the same object.
		if (instance == null) {
			instance = new SharedPreferencesHelper(context);
		}
		return instance;
	}

	@SuppressWarnings("deprecation")
	public SharedPreferencesHelper(Context context) {
		sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * 得到string key 对应内容,如果没有则返回null
	 *
	 * @param key
	 * @return
	 */
	public String getStringValue(String key) {
		// A null or empty key returns null without reading the file, the same result as a key that
		// is missing.
		if (key == null || key.equals("")) {
			return null;
		}
		return sp.getString(key, null);
	}

	/**
	 * 保存/修改 key value
	 *
	 * @param key
	 * @param value
	 */
	public void putStringValue(String key, String value) {
		if (key == null || key.equals("")) {
			return;
		}
		// Takes a fresh editor for each write, and commit writes synchronously. A null or empty
		// key is dropped without any error.
		editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}
}
