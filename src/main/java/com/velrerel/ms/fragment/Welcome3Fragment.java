/*
 * Last welcome page, whose start button opens MainActivity, records isEnter as true through
 * AppUtils, then finishes the hosting activity.
 */
package com.velrerel.ms.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velrerel.ms.R;
import com.velrerel.ms.activity.MainActivity;
import com.velrerel.ms.tools.AppUtils;

/***
 * 欢迎页面3
 *
 */
public class Welcome3Fragment extends Fragment {
	private LinearLayout enterHome;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.welcome3, container, false);
		enterHome = view.findViewById(R.id.welcome3_btn_start);
		enterHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), MainActivity.class));
				AppUtils.set(getActivity(), "isEnter", true);
				// Finishing after starting MainActivity takes the welcome activity off the back
				// stack, so Back from the main screen does not come here.
				getActivity().finish();
			}
		});
		return view;
	}

}
