/*
 * Drives the register and new-password screens with Robolectric against a new ShopServer
 * replacement for each test, which setUp starts and tearDown stops after pending requests finish.
 * Each test reaches its screen by clicking a link on the login screen. It then fills the phone,
 * code and password through step, which waits for HTTP answers before the assertions read toasts,
 * visible panels and the server's SMS outbox and request log. Successful flows finish the screen,
 * open the login screen that follows and log in with the new credentials.
 */
package com.dorvalin.mobileshop;

import static com.dorvalin.mobileshop.AccountTest.logIn;
import static com.dorvalin.mobileshop.AccountTest.open;
import static com.dorvalin.mobileshop.AccountTest.openLogin;
import static com.dorvalin.mobileshop.AccountTest.pref;
import static com.dorvalin.mobileshop.AccountTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import shopserver.ShopServer;

/** Register (立即注册) and new password (找回密码): phone → SMS code → password, then the login. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	/**
	 * A new server for each test, so its SMS outbox and request log start empty; the isEmpty
	 * checks on smsOutbox rely on that.
	 */
	private ShopServer shop;

	@Before
	public void setUp() throws Exception {
		shop = ShopTestHelper.startShop();
	}

	@After
	public void tearDown() throws Exception {
		// Lets requests still in flight be answered, and their callbacks run, before the server
		// stops.
		ShopTestHelper.awaitRequests();
		shop.stop();
	}

	/** Opens the screen that the login screen's link starts. */
	private static <T extends Activity> T fromLogin(int linkId, Class<T> cls) throws Exception {
		LoginActivity login = openLogin();
		login.findViewById(linkId).performClick();
		// Robolectric only records the intent that the click started, so it is taken from the
		// login screen's shadow and built as the requested screen class.
		return open(shadowOf(login).getNextStartedActivity(), cls);
	}

	private static void step(Activity screen, int editId, String text, int buttonId) throws Exception {
		((EditText) screen.findViewById(editId)).setText(text);
		screen.findViewById(buttonId).performClick();
		// Waits until the click's requests are answered and their callbacks have run, so the
		// toasts and panel visibility checked next reflect the server's reply.
		ShopTestHelper.awaitRequests();
	}

	private static void enterPhone(Activity screen, String tel) throws Exception {
		step(screen, R.id.register_phone_edt, tel, R.id.register_next_btn);
	}

	private static void enterCode(Activity screen, String code) throws Exception {
		step(screen, R.id.register_phonecode_input_txt, code, R.id.register_mobilecode_next_layout);
	}

	/** The latest code the SMS gateway sent, to that phone. */
	private String code(String tel) {
		// Reads the last SMS, so after a resend the newest code is used; an empty outbox throws
		// IndexOutOfBoundsException here.
		String sms = shop.smsOutbox.get(shop.smsOutbox.size() - 1);
		assertTrue(sms, sms.startsWith(tel + " "));
		// Messages are the phone, a space, then the code: for "13700000000 482913" the 11-digit
		// phone plus the space gives substring(12), which is "482913".
		return sms.substring(tel.length() + 1);
	}

	private static String wrong(String code) {
		// Returns a six-digit code that differs from the real one: 123456, or 654321 when the real
		// code is 123456.
		return "123456".equals(code) ? "654321" : "123456";
	}

	private static boolean shows(Activity screen, int id) {
		// Only VISIBLE counts; INVISIBLE and GONE both give false.
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void registerANewPhoneThenItLogsIn() throws Exception {
		RegisterActivity register = fromLogin(R.id.tv_register, RegisterActivity.class);
		enterPhone(register, "13700000000");
		assertEquals("验证码已发送", toast());
		assertTrue(shows(register, R.id.register_second));
		enterCode(register, code("13700000000"));
		assertTrue(shows(register, R.id.register_third));
		step(register, R.id.register_pwd_input_txt, "654321", R.id.register_phonepwd_finish);
		assertEquals("注册成功", toast());
		// Fails if the raw password appears anywhere in the requests the server logged.
		assertFalse(shop.requests.toString().contains("654321"));
		assertTrue(register.isFinishing());
		LoginActivity login = open(shadowOf(register).getNextStartedActivity(), LoginActivity.class);
		logIn(login, "13700000000", "654321");
		assertTrue(login.isFinishing());
		assertEquals("3", pref("userid"));
		assertEquals("13700000000", pref("username"));
	}

	@Test
	public void registerRefusesARegisteredPhoneAndAWrongCodeAndSendsANewCodeAfterTheCountDown() throws Exception {
		RegisterActivity register = fromLogin(R.id.tv_register, RegisterActivity.class);
		// A ten-digit number is refused, and no code is sent for it or for the registered number
		// below.
		enterPhone(register, "1370000000");
		assertEquals("请输入正确的手机号", toast());
		// Already registered in the server's data, since the new-password test logs in with it as
		// user 1.
		enterPhone(register, "13800000000");
		assertEquals("该手机号已注册", toast());
		assertTrue(shows(register, R.id.register_first));
		assertTrue(shop.smsOutbox.isEmpty());

		enterPhone(register, "13700000000");
		String first = code("13700000000");
		// An empty code is refused with its own toast, separate from a wrong code.
		enterCode(register, "");
		assertEquals("请输入验证码", toast());
		enterCode(register, wrong(first));
		assertEquals("验证码错误", toast());
		assertTrue(shows(register, R.id.register_second));

		TextView again = (TextView) register.findViewById(R.id.register_getnewcode_time);
		assertTrue(again.getText().toString().endsWith("秒"));
		assertFalse(again.isClickable());
		// Advances the main looper's clock past the countdown; the test asserts only that 61
		// seconds are enough, not the countdown's exact length.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新验证", again.getText().toString());
		assertTrue(again.isClickable());
		again.performClick();
		ShopTestHelper.awaitRequests();
		// The resend adds a second SMS, and code() then reads this newer one.
		assertEquals(2, shop.smsOutbox.size());
		enterCode(register, code("13700000000"));
		assertTrue(shows(register, R.id.register_third));
	}

	@Test
	public void newPasswordReplacesTheOldOne() throws Exception {
		GetpwdActivity getpwd = fromLogin(R.id.tv_getpwd, GetpwdActivity.class);
		enterPhone(getpwd, "13800000000");
		assertEquals("验证码已发送", toast());
		enterCode(getpwd, code("13800000000"));
		assertTrue(shows(getpwd, R.id.register_third));
		step(getpwd, R.id.register_pwd_input_txt, "abcdef", R.id.register_phonepwd_finish);
		assertEquals("密码修改成功，请重新登陆", toast());
		assertTrue(getpwd.isFinishing());
		LoginActivity login = open(shadowOf(getpwd).getNextStartedActivity(), LoginActivity.class);
		// The old password is refused once the new one has been set.
		logIn(login, "13800000000", "123456");
		assertEquals("手机号或密码错误", toast());
		logIn(login, "13800000000", "abcdef");
		assertTrue(login.isFinishing());
		assertEquals("1", pref("userid"));
	}

	@Test
	public void newPasswordRefusesAnUnregisteredPhoneAndAWrongCode() throws Exception {
		GetpwdActivity getpwd = fromLogin(R.id.tv_getpwd, GetpwdActivity.class);
		// This number is unregistered in a new server, so the new-password flow sends no code for
		// it.
		enterPhone(getpwd, "13700000000");
		assertEquals("该手机号未注册", toast());
		assertTrue(shows(getpwd, R.id.register_first));
		assertTrue(shop.smsOutbox.isEmpty());
		enterPhone(getpwd, "13900000000");
		// A code was sent, so this number is registered; only the wrong code is refused.
		enterCode(getpwd, wrong(code("13900000000")));
		assertEquals("验证码错误", toast());
		assertTrue(shows(getpwd, R.id.register_second));
	}
}
