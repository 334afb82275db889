/*
 * Callback that receives a response body as a string, or null.
 */
package com.velrerel.ms.callback;

/***
 * 网络请求数据回调类
 *
 */
public interface HttpRequestJsonCallback {
	public void returnData(String json);
}
