package com.dorvalin.mobileshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.lidroid.xutils.HttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

/** Points the app's HTTP at a shop server (or at nothing) through the JVM's proxy setting, and waits for answers. */
public class ShopTestHelper {

	/** No shop server: the proxy is a loopback port where nothing listens. */
	public static void noServer() throws IOException {
		// Port 0 lets the system pick a free port, and closing the socket frees it again.
		// Connections there are then refused, unless another process takes the port meanwhile.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int port = socket.getLocalPort();
		socket.close();
		useProxy(port);
	}

	/** Starts a new shop server replacement and points the app at it. */
	public static ShopServer startShop() throws IOException {
		ShopServer shop = ShopServer.start();
		useProxy(shop.port());
		return shop;
	}

	static void useProxy(int port) {
		// Both schemes are set, so http and https URLs alike go through the proxy.
		for (String s : "http,https".split(",")) {
			System.setProperty(s + ".proxyHost", "127.0.0.1");
			System.setProperty(s + ".proxyPort", "" + port);
		}
		// HTTPS connections are made with the shop server's TLS context, so they can complete
		// their handshake against the shop server.
		javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(ShopServer.tls().getSocketFactory());
	}

	public static void login(String userId) {
		SharePreferenceUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "userid", userId);
	}

	/** Idles the main looper until the condition holds: answers come from background threads. */
	public static void await(Callable<Boolean> done) throws Exception {
		// The wait is bounded at 10 seconds of wall-clock time; polls are 20 ms apart so
		// background threads can make progress.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Callbacks posted to the main looper are run before each check, so the condition sees
			// their effects.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Waits until every request sent has been answered and its callback has run. */
	public static void awaitRequests() throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return HttpUtils.isIdle();
			}
		});
	}

	public static Intent intent(Class<? extends Activity> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	/** Builds the activity the intent names, as the app would start it, and waits for its answers. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		// The unchecked cast means the caller's T must match the intent's class; otherwise a
		// ClassCastException comes at the caller's assignment.
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		awaitRequests();
		return activity;
	}

	/** The texts the activity's screen shows. */
	public static String shown(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The texts of the visible text views under the view, in order, one a line. */
	public static String texts(View view) {
		// An invisible or gone view contributes nothing, and neither do its children.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// Empty text views add no line; the tree is read depth-first in child order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** Waits until the latest toast says the text. */
	public static void awaitToast(final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
