/*
 * First welcome page: it inflates the welcome1 layout without attaching it to the container.
 * initActivity stores the host activity and returns the fragment, so creating and setting it up
 * can be chained.
 */
package com.velrerel.ms.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrerel.ms.R;
import com.velrerel.ms.activity.WelcomeActivity;

/***
 * 欢迎页面1
 *
 */
public class Welcome1Fragment extends Fragment{
	private WelcomeActivity activity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.welcome1, container,false);
	}
	
	private void initView() {
		
	}
	
	public Welcome1Fragment initActivity(WelcomeActivity activity) {
		this.activity = activity;
		return this;
	}

}
