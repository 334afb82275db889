/*
 * Only inflates the main layout; SplashActivity opens it directly instead of the guide once the
 * isEnter flag is stored.
 */
package com.velrerel.ms.activity;

import android.app.Activity;
import android.os.Bundle;

import com.velrerel.ms.R;

/***
 * 主页面
 *
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	}
}
