/*
 * Runs the account screens against a fresh ShopServer for each test, started through
 * ShopTestHelper and stopped only after outstanding requests finish. open checks an intent's
 * target class before building that screen. logIn types and submits the login form, and both open
 * and logIn wait for the app's requests so assertions see the server's answers. pref and toast
 * read a stored string and the latest toast. The server comes with users 1 and 2 seeded, so newly
 * created users start at 3.
 */
package com.dorvalin.mobileshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalin.mobileshop.fragment.PersonFragment;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import shopserver.ShopServer;

/** Account jobs: log in, third-party log in, the balance on 我的 and log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private ShopServer shop;

	@Before
	public void setUp() throws Exception {
		shop = ShopTestHelper.startShop();
	}

	@After
	public void tearDown() throws Exception {
		// Waiting first keeps requests the test started from reaching a stopped server.
		ShopTestHelper.awaitRequests();
		shop.stop();
	}

	/** Builds the activity the intent names (the screen the app started). */
	static <T extends Activity> T open(Intent intent, Class<T> cls) throws Exception {
		// Fails early when the app started a different screen than expected.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		ShopTestHelper.awaitRequests();
		return activity;
	}

	static LoginActivity openLogin() throws Exception {
		return open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), LoginActivity.class);
	}

	static void logIn(Activity login, String tel, String pwd) throws Exception {
		((EditText) login.findViewById(R.id.login_username_input_txt)).setText(tel);
		((EditText) login.findViewById(R.id.login_pwd_input_txt)).setText(pwd);
		login.findViewById(R.id.login_login_txt).performClick();
		ShopTestHelper.awaitRequests();
	}

	static String pref(String key) {
		// Keys that were cleared or never set are expected to read as the empty string.
		return SharePreferenceUtil.getSharedStringData(RuntimeEnvironment.getApplication(), key);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void logInStoresTheUserAndTheAutoLoginChoiceAndCloses() throws Exception {
		LoginActivity login = openLogin();
		ImageView auto = (ImageView) login.findViewById(R.id.login_auto_img);
		// One click turns auto login off, as the unchecked drawable shows. With it off, the test
		// expects an empty stored password and autoLogin false in the mobileshop preferences.
		auto.performClick();
		assertEquals(R.drawable.unchecked, shadowOf(auto.getBackground()).getCreatedFromResId());
		logIn(login, "13800000000", "123456");
		assertTrue(login.isFinishing());
		assertEquals("13800000000", pref("username"));
		assertEquals("", pref("password"));
		assertFalse(shop.requests.toString().contains("123456")); // the password goes in the body, not the URL
		// User 1 is the seeded account for this number.
		assertEquals("1", pref("userid"));
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("mobileshop", Context.MODE_PRIVATE)
				.getBoolean("autoLogin", true));
	}

	@Test
	public void logInRefusesAShortPhoneAnEmptyPasswordAndAWrongPassword() throws Exception {
		LoginActivity login = openLogin();
		// A 10-digit number and an empty password are refused on the device. A wrong password
		// reaches the server, and its message is toasted while the screen stays open and no user
		// is stored.
		logIn(login, "1380000000", "123456");
		assertEquals("请输入正确的手机号", toast());
		logIn(login, "13800000000", "");
		assertEquals("请输入密码", toast());
		assertFalse(shop.requests.toString().contains("checkLoginUsers")); // a late picture of an earlier test may come
		logIn(login, "13800000000", "654321");
		assertEquals("手机号或密码错误", toast());
		assertFalse(login.isFinishing());
		assertEquals("", pref("userid"));
	}

	@Test
	public void thirdPartyLogInMakesTheUserOnFirstUseAndOpensMyPage() throws Exception {
		// The first button comes again last, so the final round logs in a returning platform user,
		// who must not be created anew.
		int[] buttons = { R.id.tvlogqq, R.id.tvlogxinlang, R.id.tvweixin, R.id.tvlogqq };
		String[] platforms = { QZone.NAME, SinaWeibo.NAME, Wechat.NAME, QZone.NAME };
		Set<String> users = new HashSet<String>();
		for (int i = 0; i < buttons.length; i++) {
			LoginActivity login = openLogin();
			login.findViewById(buttons[i]).performClick();
			ShopTestHelper.awaitRequests();
			assertEquals("登陆成功", toast());
			// The stored username is the platform's own user id.
			assertEquals(ShareSDK.getPlatform(platforms[i]).getDb().getUserId(), pref("username"));
			users.add(pref("userid"));
			assertTrue(login.isFinishing());
			Intent started = shadowOf(login).getNextStartedActivity();
			// The login extra makes MainActivity open on PersonFragment, where a new user's
			// balance reads ¥0.00.
			assertTrue(started.getBooleanExtra("login", false));
			MainActivity main = open(started, MainActivity.class);
			assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof PersonFragment);
			assertEquals("¥0.00", ((TextView) main.findViewById(R.id.user_account_num)).getText().toString());
		}
		// three new users (after the seeded 1 and 2); QQ again is the same user
		assertEquals(new HashSet<String>(Arrays.asList("3", "4", "5")), users);
	}

	@Test
	public void myPageShowsTheBalanceAndLogOutOpensLogin() throws Exception {
		// With user 1 set through ShopTestHelper, the 我的 tab shows ¥1000.00. Logout clears userid
		// and starts the login screen, which open checks by class.
		ShopTestHelper.login("1");
		MainActivity main = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), MainActivity.class);
		main.findViewById(R.id.rb_person).performClick();
		ShopTestHelper.awaitRequests();
		assertEquals("¥1000.00", ((TextView) main.findViewById(R.id.user_account_num)).getText().toString());
		main.findViewById(R.id.usercenter_logout_txt).performClick();
		assertEquals("", pref("userid"));
		open(shadowOf(main).getNextStartedActivity(), LoginActivity.class);
	}
}
