package com.velrerel.ms.tools;

import android.content.Context;
import android.content.SharedPreferences;

/***
 * 应用设置工具类（保存开关状态）
 *
 */
public class AppUtils {
	private static final String PREFS_NAME = "app";

	/***
	 * 保存开关状态
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void set(Context context, String key, boolean value) {
		// commit() writes at once, so the flag is saved before the caller goes on.
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	/***
	 * 读取开关状态，未保存过时为false
	 * @param context
	 * @param key
	 * @return
	 */
	public static boolean get(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	/***
	 * 获取应用的SharedPreferences
	 * @param context
	 * @return
	 */
	static SharedPreferences getPreferences(Context context) {
		// DataUtils uses the same file for strings, so a key stored with one type must not be read
		// as another.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
