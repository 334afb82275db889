/*
 * Shows the splash layout while DataHelper fetches the ad for the ad_url address, then after
 * SPLASH_DELAY opens MainActivity, or WelcomeActivity while the isEnter flag is still false.
 * onStart posts the enter runnable and onStop removes it, so leaving the page cancels the move and
 * coming back waits the full delay again. Answers reach returnData and are applied on the UI
 * thread.
 */
package com.velrerel.ms.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.Toast;

import com.velrerel.ms.R;
import com.velrerel.ms.callback.HttpRequestCallBack;
import com.velrerel.ms.http.HttpRequest;
import com.velrerel.ms.net.DataHelper;
import com.velrerel.ms.tools.AppUtils;

/***
 * 启动页面（显示开关广告）
 *
 */
public class SplashActivity extends Activity implements HttpRequestCallBack {
	public static final int SPLASH_DELAY = 3 * 1000;// 启动页停留3秒
	private ImageView adImage;
	private Handler handler = new Handler();
	private Runnable enter = new Runnable() {

		@Override
		public void run() {
			// 已看过欢迎页面时进入主页面
			Class<?> next = AppUtils.get(SplashActivity.this, "isEnter") ? MainActivity.class : WelcomeActivity.class;
			// finish takes the splash off the back stack, so Back from the next page does not
			// return to it.
			startActivity(new Intent(SplashActivity.this, next));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		adImage = findViewById(R.id.splash_image);
		DataHelper.getInstance().initCallBack(this, this).getIsUpdate(getString(R.string.ad_url));
	}

	/*** 显示启动页后停留，再进入下一个页面 */
	@Override
	protected void onStart() {
		super.onStart();
		handler.postDelayed(enter, SPLASH_DELAY);
	}

	/*** 离开启动页时不再进入下一个页面，回来后重新停留 */
	@Override
	protected void onStop() {
		super.onStop();
		handler.removeCallbacks(enter);
	}

	@Override
	public void returnData(final Drawable drawable, final int requestCode, final String msg) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// A null drawable leaves the image view as the layout set it, which the tests read
				// as the logo.
				if (drawable != null) {
					adImage.setImageDrawable(drawable);
				}
				// A failure can still bring a cached image, as when the server is down, so both
				// the image and the toast may appear.
				if (requestCode != HttpRequest.REQUEST_CODE_SUCCESS) {
					Toast.makeText(SplashActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
