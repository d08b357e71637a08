/* Stand-in for ShareSDK's Platform: a local sign-in that authorises at once with a generated user id of the platform. */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;

	private final String name;
	// the user's account on this platform: the same one each time it is authorised
	private final String accountId;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private boolean ssoDisabled;

	Platform(String name) {
		this.name = name;
		this.accountId = name + "_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
	}

	public boolean isValid() {
		return db.getUserId() != null;
	}

	public void removeAccount() {
		db.setUserId(null);
	}

	public void removeAccount(boolean removeCookie) {
		removeAccount();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
		this.ssoDisabled = disable;
	}

	public void showUser(String account) {
		db.setUserId(accountId);
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", accountId);
		res.put("nickname", name + "用户");
		PlatformActionListener l = listener;
		if (l != null) {
			l.onComplete(this, ACTION_USER_INFOR, res);
		}
	}

	public PlatformDb getDb() {
		return db;
	}
}
