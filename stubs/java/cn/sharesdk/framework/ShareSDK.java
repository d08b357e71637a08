/* Stand-in for ShareSDK's entry point: keeps one local Platform per name; contacts no service. */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
		// nothing to set up: the stand-in works without the network
	}

	public static void stopSDK() {
		// nothing to release; platforms keep their account state like the real SDK's cache
	}

	public static void deleteCache() {
		synchronized (PLATFORMS) {
			for (Platform platform : PLATFORMS.values()) {
				platform.removeAccount();
			}
		}
	}

	public static Platform getPlatform(String name) {
		synchronized (PLATFORMS) {
			Platform platform = PLATFORMS.get(name);
			if (platform == null) {
				platform = new Platform(name);
				PLATFORMS.put(name, platform);
			}
			return platform;
		}
	}
}
