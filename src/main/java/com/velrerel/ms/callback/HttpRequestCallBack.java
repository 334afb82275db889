/*
 * Callback that receives a drawable, a result code and a message.
 */
package com.velrerel.ms.callback;

import android.graphics.drawable.Drawable;

/***
 * 网络请求数据回调类
 *
 */
public interface HttpRequestCallBack {
	public void returnData(Drawable drawable,int requestCode,String msg);
}
