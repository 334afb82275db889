/*
 * Acts as a runnable check rather than an assertion test. Each launch starts SplashActivity, waits
 * for its ad request, prints whether the logo or an ad image is shown and any toast, then advances
 * the main looper by the splash delay and follows each started activity in turn.
 * SplashActivityTest reuses launchSplash and shown.
 */
package com.velrerel.ms.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.velrerel.ms.R;
import com.velrerel.ms.http.HttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

/***
 * 宿主的启动：mvn test -Dtest=Launch [-Dlaunches=N]
 * 启动 SplashActivity，等广告请求结束，打印启动页显示的内容，再依次跟随应用启动的页面
 *
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		ShadowBitmapFactory.setAllowInvalidImageData(false);// 与设备相同：不是图片的数据解码为null
		for (int i = 1; i <= Integer.getInteger("launches", 1); i++) {
			// Clears toasts so that a message from an earlier launch is not printed again.
			ShadowToast.reset();
			Activity activity = launchSplash();
			System.out.println("launch " + i + ": SplashActivity shows " + shown(activity));
			if (ShadowToast.getTextOfLatestToast() != null) {
				System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_DELAY));
			Intent next;
			// Each started activity is built from its intent and set up, and then its own started
			// activities are followed; a first run, for example, stops at WelcomeActivity, which
			// starts nothing until its button is pressed.
			while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
				activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
				System.out.println("started: " + activity.getClass().getSimpleName());
			}
		}
	}

	/*** 启动 SplashActivity，等它的请求线程结束，再处理主线程上的回答 */
	static SplashActivity launchSplash() throws InterruptedException {
		// Threads that were alive before setup are remembered, so only threads created during it
		// are joined.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			String stack = Arrays.toString(thread.getValue());
			// A new thread with no stack frames returns from join at once, and a thread running
			// HttpRequest is waited for at most twice REQUEST_TIMEOUT milliseconds.
			if (!before.contains(thread.getKey()) && (stack.equals("[]") || stack.contains(HttpRequest.class.getName()))) {
				thread.getKey().join(2 * HttpRequest.REQUEST_TIMEOUT);
			}
		}
		// Runs the work that returnData posted, so the image and the toast are in place before
		// they are read.
		shadowOf(Looper.getMainLooper()).idle();
		return splash;
	}

	/*** 启动页显示的内容：logo 或广告图片的大小 */
	static String shown(Activity splash) {
		Drawable drawable = ((ImageView) splash.findViewById(R.id.splash_image)).getDrawable();
		// Matching the constant state identifies the logo resource; any other drawable is reported
		// by its size, for example "ad image 64x96" for the test PNG.
		if (drawable.getConstantState() == splash.getResources().getDrawable(R.drawable.logo).getConstantState()) {
			return "logo";
		}
		return "ad image " + drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight();
	}
}
