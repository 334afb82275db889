/*
 * Chooses the splash image: the JSON's data array gives an ad_code URL, which is compared with the
 * URL stored under imageUrl3. A new URL is downloaded, cached and then stored as imageUrl3; a
 * known one is loaded from the cache file. With no network or no response it shows the cached
 * image or the logo and reports FAIL. initCallBack must run first.
 */
package com.velrerel.ms.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.velrerel.ms.R;
import com.velrerel.ms.callback.HttpRequestCallBack;
import com.velrerel.ms.callback.HttpRequestJsonCallback;
import com.velrerel.ms.http.HttpRequest;
import com.velrerel.ms.tools.DataUtils;
import com.velrerel.ms.tools.NetUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 网络请求数据管理类
 *
 */
public class DataHelper implements HttpRequestJsonCallback{
	private static DataHelper instance;
	private Context context = null;
	private HttpRequestCallBack callBack;

	public static synchronized DataHelper getInstance() {
		if (instance == null) {
			instance = new DataHelper();
		}
		return instance;
	}

	private DataHelper() {
	}
	
	/***
	 * 初始化网络请求数据回调类
	 * @param callBack
	 * @param context
	 * @return
	 */
	public DataHelper initCallBack(HttpRequestCallBack callBack, Context context) {
		this.callBack = callBack;
		this.context = context;
		return this;
	}
	
	/***
	 * 获取是否需要更新
	 * @param url
	 */
	public void getIsUpdate(String url) {
		final HttpRequest request = HttpRequest.getInstance().initCallBack(callBack);
		if(!NetUtils.isConnect(context)){
			Drawable drawable = getDrawable();
			if (drawable == null) {
				drawable = context.getResources().getDrawable(R.drawable.logo);
			}
			callBack.returnData(drawable, HttpRequest.REQUEST_CODE_FAIL, "当前网络不可用");
		}else{
			// The JSON arrives in returnData on the request thread, so the image download there
			// also runs off the caller's thread.
			request.requestJsonForURL(url,this);
		}
	}
	
	/***
	 * 获取图片
	 * @param uri
	 * @return
	 */
	public Drawable getImage(String uri) {
		// imageUrlCache is copied into imageUrl3 only after a successful download, so a failed
		// download keeps the old URL and cached file.
		HttpRequest httpRequest = HttpRequest.getInstance().initCallBack(callBack);
		httpRequest.setCacheDir(context.getCacheDir().getAbsolutePath());
		Bitmap bitmap = httpRequest.getBitmapFromUrl(uri, true);
		if (bitmap != null) {
			DataUtils.getInstance().saveData(context, "imageUrl3", DataUtils.getInstance().getData(context, "imageUrlCache"));
		}
		return DataUtils.getInstance().bitmap2Drawable(bitmap);
	}

	@Override
	public void returnData(String json) {
		if(json != null){
			// Cuts anything after the last closing brace, so a body of {...} followed by a newline
			// loses the newline before parsing.
			json = json.substring(0, json.lastIndexOf("}")+1);
			JSONObject jsonObject = DataUtils.getInstance().getJsonForString(
					json);
			String imageUrl = "";
			try {
				imageUrl = jsonObject.getString("data");
				// An empty array or a missing key throws JSONException, which reports FAIL with a
				// null drawable.
				imageUrl = new JSONArray(imageUrl).getJSONObject(0).getString("ad_code");
				// 判断是否需要重新下载图片
				if (!isImageCached(imageUrl)) {
					// isImageCached must run before this line, because it writes the new URL to
					// imageUrlCache, which getImage reads.
					Drawable drawable = getImage(DataUtils.getInstance().getData(context, "imageUrlCache"));
					callBack.returnData(drawable, HttpRequest.REQUEST_CODE_SUCCESS, "success");
				} else {
					// 从本地缓存加载图片
					callBack.returnData(getDrawable(), HttpRequest.REQUEST_CODE_SUCCESS, "success");
				}
			} catch (JSONException e1) {
				callBack.returnData(null, HttpRequest.REQUEST_CODE_FAIL, "获取数据失败");
			}
		}else{
			Drawable drawable = getDrawable();
			if (drawable == null) {
				drawable = context.getResources().getDrawable(R.drawable.logo);
			}
			callBack.returnData(drawable, HttpRequest.REQUEST_CODE_FAIL, "当前网络不可用");
		}
	}
	
	/**
	 * 按照开关广告的url，判断广告图片是不是需要重新下载
	 * @param imageUrl 开关广告的url
	 * @return 地址与已缓存的相同时为true，否则为false
	 */
	private boolean isImageCached(String imageUrl) {
		boolean isCached = true;
		String imageUrlStr = DataUtils.getInstance().getData(context, "imageUrl3");
		System.out.println("imageUrlStr = " + imageUrlStr);
		// Example: stored a.png and new b.png differ, so b.png goes to imageUrlCache and false is
		// returned.
		if (!imageUrlStr.equals(imageUrl)){
			isCached = false;
			DataUtils.getInstance().saveData(context, "imageUrlCache", imageUrl);
		}
		return isCached;
	}
	
	/***
	 * 从本地缓存加载图片获取drawable
	 * @return
	 */
	private Drawable getDrawable() {
		System.out.println("dddd = " + DataUtils.getInstance().getData(context, "imageUrl3"));
		HttpRequest httpRequest = HttpRequest.getInstance();
		httpRequest.setCacheDir(context.getCacheDir().getAbsolutePath());
		// Loads the file cached for the URL in imageUrl3; if that file is missing the bitmap is
		// null.
		Bitmap bitmap = httpRequest.getBitmapFromMemory(DataUtils.getInstance().getData(context, "imageUrl3"));
		return DataUtils.getInstance().bitmap2Drawable(bitmap);
	}
	
}
