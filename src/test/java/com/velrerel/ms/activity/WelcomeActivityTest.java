/*
 * Checks the first-run guide: it has three pages and starts on the first, and from the third page
 * a click on the start button opens MainActivity, stores isEnter and finishes the guide.
 */
package com.velrerel.ms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.velrerel.ms.R;
import com.velrerel.ms.tools.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/*** 首次运行引导：三页，第三页的开始按钮进入主页面 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Test
	public void startButtonOnPageThreeOpensMainAndSavesFlag() {
		WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
		ViewPager pager = activity.findViewById(R.id.welcome_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		pager.setCurrentItem(2);
		// Idling lets the ViewPager add the third page's fragment, whose button the next lines
		// look up and click.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity.findViewById(R.id.welcome3_btn_start).performClick());
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(AppUtils.get(activity, "isEnter"));
		assertTrue(activity.isFinishing());
	}
}
