/*
 * Asks ConnectivityManager for the active network; having none counts as disconnected, so the
 * check gives false instead of failing on null.
 */
package com.velrerel.ms.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/***
 * 网络工具类
 *
 */
public class NetUtils {

	/***
	 * 判断网络是否可用
	 * @param context
	 * @return 当前网络已连接时为true
	 */
	public static boolean isConnect(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
