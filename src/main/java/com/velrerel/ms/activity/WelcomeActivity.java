/*
 * Hosts the three-page first-run guide in a ViewPager whose adapter serves a fixed array of
 * fragments built once here. The first two fragments receive this activity through initActivity,
 * and the third is built without it.
 */
package com.velrerel.ms.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.velrerel.ms.R;
import com.velrerel.ms.fragment.Welcome1Fragment;
import com.velrerel.ms.fragment.Welcome2Fragment;
import com.velrerel.ms.fragment.Welcome3Fragment;

/***
 * 欢迎引导页面（三页）
 *
 */
public class WelcomeActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		final Fragment[] fragments = { new Welcome1Fragment().initActivity(this),
				new Welcome2Fragment().initActivity(this), new Welcome3Fragment() };
		ViewPager pager = findViewById(R.id.welcome_pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				// Position runs from 0 to 2 because getCount reports the array length, so the same
				// three instances are returned every time.
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
	}
}
