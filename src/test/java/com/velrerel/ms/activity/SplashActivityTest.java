/*
 * Tests the splash ad against a local HttpServer bound to the host and port of the ad_url string.
 * The ad path answers with adJson, and every path under /image/ answers with the bytes in image
 * and counts the hit. Tests change adJson, image or the network state between launches to cause
 * cache hits, failed downloads, a missing network and answers that are not JSON.
 * Launch.launchSplash waits for each request and Launch.shown reads the result. The last test
 * calls DataHelper and HttpRequest directly and checks the drawable, code and message that each
 * callback receives.
 */
package com.velrerel.ms.activity;

import static com.velrerel.ms.activity.Launch.launchSplash;
import static com.velrerel.ms.activity.Launch.shown;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velrerel.ms.R;
import com.velrerel.ms.callback.HttpRequestCallBack;
import com.velrerel.ms.http.HttpRequest;
import com.velrerel.ms.net.DataHelper;
import com.velrerel.ms.tools.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/*** 启动页的开关广告：由设置中的地址（本机）提供广告 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Counts image downloads, so a launch that is served from the cache leaves the count
	 * unchanged.
	 */
	private final AtomicInteger imageRequests = new AtomicInteger();
	/**
	 * volatile because server threads read these fields while the test thread replaces them.
	 */
	private volatile String adJson;
	private volatile byte[] image;
	private String base;
	private HttpServer server;

	@Before
	public void startAdServer() throws IOException {
		URL url = new URL(app.getString(R.string.ad_url));
		base = "http://" + url.getHost() + ":" + url.getPort();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 64 by 96 PNG, which shown reports as "ad image 64x96".
		ImageIO.write(new BufferedImage(64, 96, BufferedImage.TYPE_INT_RGB), "png", png);
		image = png.toByteArray();
		ShadowBitmapFactory.setAllowInvalidImageData(false);// 与设备相同：不是图片的数据解码为null
		server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
		// adJson is read on each request, so reassigning it changes the next answer without
		// restarting the server.
		server.createContext(url.getPath(), exchange -> send(exchange, adJson.getBytes("UTF-8")));
		server.createContext("/image/", exchange -> {
			imageRequests.incrementAndGet();
			send(exchange, image);
		});
		server.start();
		serveAd("ad1");
	}

	@After
	public void stopAdServer() {
		server.stop(0);
	}

	@Test
	public void adIsShownThenNextActivityFollowsIsEnter() throws Exception {
		SplashActivity splash = launchSplash();
		assertEquals("ad image 64x96", shown(splash));
		assertNext(splash, WelcomeActivity.class);

		// 离开启动页时不进入下一个页面，回来后再进入；超过1024字节的回答
		AppUtils.set(app, "isEnter", true);
		// The data array is kept and a msg field of 1024 x characters follows it, so only the
		// length of the answer grows.
		adJson = adJson.replace("}]}", "}],\"msg\":\"" + "x".repeat(1024) + "\"}");
		SplashActivity left = launchSplash();
		assertEquals("ad image 64x96", shown(left));
		// onStop removes the posted runnable, so a full delay passes with nothing started; onStart
		// posts it again, and MainActivity follows because isEnter is now true.
		new Instrumentation().callActivityOnStop(left);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_DELAY));
		assertNull(shadowOf(left).getNextStartedActivity());
		new Instrumentation().callActivityOnStart(left);
		assertNext(left, MainActivity.class);
	}

	@Test
	public void sameAdComesFromCacheAndChangedAdIsDownloaded() throws Exception {
		launchSplash();
		// The cache file is named by the MD5 hex of the ad code URL.
		assertTrue(new File(app.getCacheDir(), md5(adCode("ad1"))).exists());
		assertEquals("ad image 64x96", shown(launchSplash()));
		// The second launch reuses the cached file, so the image has been fetched only once.
		assertEquals(1, imageRequests.get());

		serveAd("ad2");
		assertEquals("ad image 64x96", shown(launchSplash()));
		// A new ad code misses the cache and is downloaded.
		assertEquals(2, imageRequests.get());
		assertTrue(new File(app.getCacheDir(), md5(adCode("ad2"))).exists());
	}

	@Test
	public void imageThatFailedIsDownloadedNextTime() throws Exception {
		byte[] png = image;
		// The HTML decodes to null, which leaves the logo; the next launch fetches the image again
		// and shows it.
		image = "<html>error</html>".getBytes("UTF-8");
		assertEquals("logo", shown(launchSplash()));
		image = png;
		assertEquals("ad image 64x96", shown(launchSplash()));
	}

	@Test
	public void withoutNetworkOrServerTheCachedAdOrTheLogoIsShown() throws Exception {
		ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
		NetworkInfo online = manager.getActiveNetworkInfo();
		// With no active network, the launch shows the logo and the no-network toast.
		shadowOf(manager).setActiveNetworkInfo(null);
		assertEquals("logo", shown(launchSplash()));
		assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());

		shadowOf(manager).setActiveNetworkInfo(online);
		// This online launch caches ad1, and the offline launch after it still shows that image.
		launchSplash();
		shadowOf(manager).setActiveNetworkInfo(null);
		assertEquals("ad image 64x96", shown(launchSplash()));

		shadowOf(manager).setActiveNetworkInfo(online);
		// With the network up but the server down, the cached ad is shown and the toast gives the
		// same no-network message.
		server.stop(0);
		ShadowToast.reset();
		assertEquals("ad image 64x96", shown(launchSplash()));
		assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void answerThatIsNotTheAdJsonKeepsTheLogo() throws Exception {
		adJson = "<html>no ad</html>";
		assertEquals("logo", shown(launchSplash()));
		assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void requestsAnswerSuccessFailOrError() throws Exception {
		BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
		// Each answer is stored as a drawable, code and message triple so it can be compared.
		HttpRequestCallBack callBack = (drawable, requestCode, msg) -> answers.add(new Object[] { drawable, requestCode, msg });
		// 广告地址无效时，DataHelper 的请求回答错误（HttpRequest 尚无回调时）
		HttpRequest.getInstance().initCallBack(null);
		DataHelper.getInstance().initCallBack(callBack, app).getIsUpdate("no url");
		Object[] invalid = { null, HttpRequest.REQUEST_CODE_ERROR, "'no url' as a url is invalid !" };
		// poll gives null after 10 seconds, so a missing answer fails the assertion instead of
		// hanging.
		assertArrayEquals(invalid, answers.poll(10, SECONDS));
		DataHelper.getInstance().getIsUpdate(base + "/missing");
		// DataHelper reports the failed /missing request with the same message as a missing
		// network.
		assertEquals("当前网络不可用", answers.poll(10, SECONDS)[2]);

		HttpRequest request = HttpRequest.getInstance().initCallBack(callBack);
		request.requestDataForURL(adCode("ad1"));
		Object[] answer = answers.poll(10, SECONDS);
		// Called directly with a served image URL, HttpRequest answers with a non-null drawable
		// and the success code.
		assertNotNull(answer[0]);
		assertEquals(HttpRequest.REQUEST_CODE_SUCCESS, answer[1]);
		request.requestDataForURL(base + "/missing");
		// The same /missing path gives the fail code here, not the error code.
		assertEquals(HttpRequest.REQUEST_CODE_FAIL, answers.poll(10, SECONDS)[1]);
		request.requestDataForURL("no url");
		assertArrayEquals(invalid, answers.poll(10, SECONDS));
		request.setCacheDir(app.getCacheDir().getAbsolutePath());
		// /ad answers with JSON, not an image, so no bitmap results.
		assertNull(request.getBitmapFromUrl(base + "/ad", true));
	}

	private void serveAd(String name) {
		adJson = "{\"data\":[{\"ad_code\":\"" + adCode(name) + "\"}]}";
	}

	private String adCode(String name) {
		return base + "/image/" + name + ".png";
	}

	/**
	 * Advances past the delay, then checks which activity was started and that the splash is
	 * finishing.
	 */
	private static void assertNext(Activity splash, Class<?> next) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_DELAY));
		assertEquals(next.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		// BigInteger with sign 1 keeps the digest positive, and %032x pads leading zeros, which
		// gives 32 lowercase hex digits.
		return String.format("%032x", new BigInteger(1, digest));
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		// Sends status 200 with the exact body length; closing the body stream completes the
		// exchange.
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
