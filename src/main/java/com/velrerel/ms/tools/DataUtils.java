/*
 * Lazily created singleton with helpers that store strings in the same "app" preferences file
 * AppUtils uses, parse text into a JSONObject without throwing on bad JSON, and turn a stream or
 * Bitmap into a Drawable.
 */
package com.velrerel.ms.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;

/***
 * 数据工具类
 *
 */
public class DataUtils {
	private static DataUtils instance;

	/**
	 * synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized DataUtils getInstance() {
		if (instance == null) {
			instance = new DataUtils();
		}
		return instance;
	}

	private DataUtils() {
	}

	/***
	 * 保存数据到本地
	 * @param context
	 * @param key
	 * @param value
	 */
	public void saveData(Context context, String key, String value) {
		// The file is shared with AppUtils, so a key used here and a flag of the same name there
		// are one entry.
		AppUtils.getPreferences(context).edit().putString(key, value).commit();
	}

	/***
	 * 读取本地数据，未保存过时为""
	 * @param context
	 * @param key
	 * @return
	 */
	public String getData(Context context, String key) {
		return AppUtils.getPreferences(context).getString(key, "");
	}

	/***
	 * 字符串转JSONObject，不是JSON时为空的JSONObject
	 * @param json
	 * @return
	 */
	public JSONObject getJsonForString(String json) {
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/***
	 * Bitmap转Drawable，bitmap为null时为null
	 * @param bitmap
	 * @return
	 */
	public Drawable bitmap2Drawable(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(bitmap);
	}

	/***
	 * 输入流转Drawable
	 * @param inputStream
	 * @return
	 */
	public Drawable inputStream2Drawable(InputStream inputStream) {
		// decodeStream gives null for bytes that are not an image, such as an HTML error page, and
		// that null passes through as the result.
		return bitmap2Drawable(BitmapFactory.decodeStream(inputStream));
	}
}
