/*
 * Second welcome page: it inflates the welcome2 layout unattached. initActivity keeps the host
 * activity and returns this fragment, so the call can be chained after construction.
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
 * 欢迎页面2
 *
 */
public class Welcome2Fragment extends Fragment{
	private WelcomeActivity activity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.welcome2, container,false);
	}
	
	public Welcome2Fragment initActivity(WelcomeActivity activity) {
		this.activity = activity;
		return this;
	}
}
