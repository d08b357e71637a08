/*
 * Login screen offering phone/password login and third-party login through ShareSDK.
 * checkLoginMember validates the form and posts it to the server. On "ok" it stores username,
 * userid and the autoLogin flag in shared preferences, then finishes. For third-party login, a tap
 * chooses a platform and authorize asks it for the user's profile. ShareSDK reports back through
 * onComplete, onError or onCancel, which post messages to handler. handleMessage shows a toast
 * and, on completion, passes the platform user id to otherLogin. That stores the same preferences
 * and opens MainActivity. ShareSDK is started in onCreate and stopped in onDestroy.
 */
package com.dorvalin.mobileshop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.LoginBean;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.dorvalin.mobileshop.util.UrlUtil;
import com.dorvalin.zydroid.util.ZyInjector;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback, PlatformActionListener {
	@ZyInjector(id = R.id.login_username_input_txt)
	private EditText login_username_input_txt;
	@ZyInjector(id = R.id.login_pwd_input_txt)
	private EditText login_pwd_input_txt;
	@ZyInjector(click = "onClick", id = R.id.login_login_txt)
	private TextView login_login_txt;
	@ZyInjector(click = "onClick", id = R.id.login_auto_img)
	private ImageView login_auto_img;// 自动登陆
	@ZyInjector(click = "onClick", id = R.id.tv_getpwd)
	private TextView tv_getpwd;// 找回密码
	@ZyInjector(click = "onClick", id = R.id.tv_register)
	private TextView tv_register;// 立即注册

	@ZyInjector(click = "onClick", id = R.id.tvlogqq)
	private TextView tvlogqq;// qq登录
	@ZyInjector(click = "onClick", id = R.id.tvlogxinlang)
	private TextView tvlogxinlang;// 新浪微博登录
	@ZyInjector(click = "onClick", id = R.id.tvweixin)
	private TextView tvweixin;// 微信登录

	@ZyInjector(click = "onClick", id = R.id.btn_back)
	private ImageButton btn_back; // 返回

	private static final int MSG_SMSSDK_CALLBACK = 1;

	/**
	 * Message codes posted by the platform callbacks and dispatched in handleMessage.
	 */
	private static final int MSG_AUTH_CANCEL = 2;

	private static final int MSG_AUTH_ERROR = 3;

	private static final int MSG_AUTH_COMPLETE = 4;
	/**
	 * Created in onCreate on the main thread, so handleMessage, with its toasts and network call,
	 * runs on the UI thread whichever thread the platform callbacks use.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		handler = new Handler(this);

		// Must run before any ShareSDK.getPlatform call in onClick; paired with stopSDK in
		// onDestroy.
		ShareSDK.initSDK(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK();
	}

	/**
	 * Starts true and is toggled by login_auto_img. Both login paths save its current value on
	 * success.
	 */
	private boolean autoLogin = true;// 记录是否需要自动登陆

	/**
	 * 账号密码登陆
	 */
	public void checkLoginMember() {
		String username = login_username_input_txt.getText().toString().trim();
		String password = login_pwd_input_txt.getText().toString().trim();
		// Same rule as the reset screen: the trimmed phone number must be exactly 11 characters.
		if (username == null || "".equals(username) || username.length() != 11) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		} else if (password == null || "".equals(password)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {
			showProgress();
			RequestParams params = new RequestParams();
			params.addBodyParameter("tel", username);
			params.addBodyParameter("userpwd", password);
			new HttpUtils().send(HttpRequest.HttpMethod.POST,
					UrlUtil.checkLoginMember(), params,
					new RequestCallBack<String>() {
						// Failure only dismisses progress and logs; no toast is shown here.
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dismissProgress();
							Log.e("checkLoginMember", String.valueOf(arg1));
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							dismissProgress();
							Log.e("checkLoginMember", arg0.result);
							LoginBean bean = new Gson().fromJson(arg0.result,
									LoginBean.class);
							// Stores the user's identity, then finish returns to whichever screen
							// opened this one, with no explicit navigation.
							if ("ok".equals(bean.getError())) {
								SharePreferenceUtil.setSharedStringData(
										getApplicationContext(), "username",
										bean.getResult().getUsername());
								SharePreferenceUtil.setSharedStringData(
										getApplicationContext(), "userid", bean
												.getResult().getId());
								SharePreferenceUtil.setSharedBooleanData(
										getApplicationContext(), "autoLogin",
										autoLogin);
								finish();
							} else {
								Toast.makeText(LoginActivity.this,
										bean.getMessage(), Toast.LENGTH_SHORT)
										.show();
							}

						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_auto_img:
			// The checked state is shown through the background resource, not the image source.
			if (autoLogin) {
				login_auto_img.setBackgroundResource(R.drawable.unchecked);
				autoLogin = false;
			} else {
				login_auto_img.setBackgroundResource(R.drawable.checked);
				autoLogin = true;
			}

			break;
		case R.id.login_login_txt:
			checkLoginMember();
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_register:
			baseStartActivity(LoginActivity.this, RegisterActivity.class);
			break;
		case R.id.tv_getpwd:
			baseStartActivity(LoginActivity.this, GetpwdActivity.class);
			break;
		case R.id.tvlogxinlang:// 新浪微博登录
			// Before switching platforms, a previously chosen platform that still holds a valid
			// session has its account removed and the ShareSDK cache cleared.
			if (nowPlat != null && nowPlat.isValid()) {

				nowPlat.removeAccount(true);
				ShareSDK.deleteCache();
			}
			nowPlat = ShareSDK.getPlatform(SinaWeibo.NAME);
			authorize(nowPlat);

			break;
		case R.id.tvlogqq:// qq登录
			if (nowPlat != null && nowPlat.isValid()) {

				nowPlat.removeAccount(true);
				ShareSDK.deleteCache();
			}
			nowPlat = ShareSDK.getPlatform(QZone.NAME);
			authorize(nowPlat);
			break;
		case R.id.tvweixin:// 微信登录
			if (nowPlat != null && nowPlat.isValid()) {

				nowPlat.removeAccount(true);
				ShareSDK.deleteCache();
			}
			nowPlat = ShareSDK.getPlatform(Wechat.NAME);
			authorize(nowPlat);
			break;
		default:
			break;
		}
	}

	/**
	 * Last platform chosen by a third-party button; null until the first such tap.
	 */
	Platform nowPlat = null;

	private void authorize(Platform plat) {
		// A null platform ends the request with no toast or callback.
		if (plat == null) {
			return;
		}

		// Drops a still-valid session so the request goes through authorization again.
		if (plat.isValid()) {
			plat.removeAccount();
		}
		Toast.makeText(this, "正在加载...", Toast.LENGTH_SHORT).show();
		// Routes the results to this activity's onComplete, onError and onCancel.
		plat.setPlatformActionListener(this);
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(true);
		// 获取用户资料
		plat.showUser(null);

	}

	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		Log.e("dawan", "-------onComplete-----------");
		// Only the user-info action is handled. The message carries the platform user id and the
		// profile map, and handleMessage reads only the id.
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[] { platform.getDb().getUserId(), res };
			handler.sendMessage(msg);
		}
	}

	public void onError(Platform platform, int action, Throwable t) {
		Log.e("dawan", "-------onError-----------");
		// Only the user-info action produces a toast, but the stack trace is printed for any
		// action.
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		t.printStackTrace();
	}

	public void onCancel(Platform platform, int action) {
		Log.e("dawan", "-------onCancel-----------");
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case MSG_AUTH_CANCEL: {
			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case MSG_AUTH_COMPLETE: {
			Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT)
					.show();
			Object[] objs = (Object[]) msg.obj;
			// The cast relies on the two-element array built in onComplete, with the user id
			// first.
			String userId = (String) objs[0];
			otherLogin(userId);
		}
			break;
		}
		// Returning false lets the Handler also run its own handleMessage after this one.
		return false;
	}

	/**
	 * 第三方登陆
	 * 
	 * @param thirdUserId
	 *            第三方userid是唯一的标识
	 */
	public void otherLogin(String thirdUserId) {
		showProgress();
		RequestParams params = new RequestParams();
		// Only the platform user id is sent; no password is involved in this path.
		params.addBodyParameter("othername", thirdUserId);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://shop.example//app/otherLogin.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgress();
						Log.e("otherLogin", String.valueOf(arg1));
						Toast.makeText(LoginActivity.this,
								getString(R.string.network_erro),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.v("regAppMember", arg0.result);
						dismissProgress();
						LoginBean bean = new Gson().fromJson(arg0.result,
								LoginBean.class);
						// Stores the same three preferences as the password login. Unlike that
						// path, it explicitly opens MainActivity with the extra "login" set to
						// true, then finishes.
						if ("ok".equals(bean.getError())) {
							SharePreferenceUtil.setSharedStringData(
									getApplicationContext(), "username", bean
											.getResult().getUsername());
							SharePreferenceUtil.setSharedStringData(
									getApplicationContext(), "userid", bean
											.getResult().getId());
							SharePreferenceUtil.setSharedBooleanData(
									getApplicationContext(), "autoLogin",
									autoLogin);
							Intent intent = new Intent(LoginActivity.this,
									MainActivity.class);
							intent.putExtra("login", true);
							Toast.makeText(LoginActivity.this, "登陆成功",
									Toast.LENGTH_SHORT).show();
							baseStartActivity(intent);
							finish();
						} else {
							Toast.makeText(LoginActivity.this,
									bean.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}

					}
				});
	}
}
