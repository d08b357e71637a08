/*
 * Runs a three-step password reset inside the registration layout, with panels register_first,
 * register_second and register_third shown one at a time. checkTel validates the phone number and
 * requests an SMS code. On a server "ok" it moves to the code panel and starts a one-minute
 * TimeCount that locks the resend label. checkRegRndCode sends that number plus the typed code,
 * and on "ok" reveals the password panel. regAppMember posts the number and new password, and on
 * "ok" opens LoginActivity and closes this screen. The tel field set by checkTel is the shared
 * state the later steps send, so checkTel has to run first. Each request shows the progress
 * indicator before posting and dismisses it in both callbacks. Responses are parsed with Gson into
 * BaseBean, whose error value "ok" marks success.
 */
package com.dorvalin.mobileshop;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.BaseBean;
import com.dorvalin.zydroid.util.ZyInjector;

public class GetpwdActivity extends BaseActivity implements View.OnClickListener {
	@ZyInjector(click = "onClick", id = R.id.btn_back)
	private ImageButton btn_back;
	@ZyInjector(id = R.id.tv_regtext)
	private TextView tv_regtext;

	@ZyInjector(click = "onClick", id = R.id.tv_login)
	private TextView tv_login;
	@ZyInjector(click = "onClick", id = R.id.register_next_btn)
	private TextView register_next_btn;
	@ZyInjector(click = "onClick", id = R.id.register_mobilecode_next_layout)
	private LinearLayout register_mobilecode_next_layout;
	@ZyInjector(id = R.id.register_email_btm_layout)
	private LinearLayout register_email_btm_layout;
	@ZyInjector(id = R.id.register_phone_btm_layout)
	private LinearLayout register_phone_btm_layout;
	@ZyInjector(click = "onClick", id = R.id.register_phone_icon)
	private ImageView register_phone_icon;
	@ZyInjector(click = "onClick", id = R.id.register_email_icon)
	private ImageView register_email_icon;
	@ZyInjector(click = "onClick", id = R.id.register_phone_showpwd_icon)
	private ImageView register_phone_showpwd_icon;
	@ZyInjector(click = "onClick", id = R.id.register_phonepwd_finish)
	private TextView register_phonepwd_finish;
	@ZyInjector(click = "onClick", id = R.id.register_getnewcode_time)
	private TextView register_getnewcode_time;
	@ZyInjector(id = R.id.register_first)
	private LinearLayout register_first;
	@ZyInjector(id = R.id.register_second)
	private LinearLayout register_second;
	@ZyInjector(id = R.id.register_third)
	private LinearLayout register_third;
	@ZyInjector(click = "onClick", id = R.id.register_turn_txt)
	private TextView register_turn_txt;
	@ZyInjector(id = R.id.register_phone_edt)
	private EditText register_phone_edt;

	@ZyInjector(id = R.id.register_phonecode_input_txt)
	private EditText register_phonecode_input_txt;
	@ZyInjector(id = R.id.register_pwd_input_txt)
	private EditText register_pwd_input_txt;
	@ZyInjector(id = R.id.tv_phoreg)
	private TextView tv_phoreg;

	/**
	 * Resend countdown, null until the first successful code request. checkTel builds a new one on
	 * each success, and onDestroy cancels it.
	 */
	TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register_first_step);
		// The layout is shared with registration, so both title views are relabelled here. The
		// code relies on these views being non-null as soon as setContentView returns.
		tv_regtext.setText("找回密码");
		tv_phoreg.setText("找回密码");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Checked for null because no timer exists unless an SMS request succeeded. Cancelling
		// stops onTick and onFinish from updating views after the activity is gone.
		if (time != null) {
			time.cancel();
		}
	}

	/**
	 * Flipped on every tap of the show-password icon; false means the password field is masked.
	 */
	private boolean showPassword = false;// 记录密码的显示状态
	/**
	 * Phone number captured by checkTel. The later steps send this stored value rather than
	 * rereading the edit text, so it stays empty until checkTel runs.
	 */
	private String tel = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Switches the icons and the bottom layouts between the phone and email options; neither
		// branch sends anything.
		case R.id.register_phone_icon: // 电话方式
			register_phone_icon.setImageResource(R.drawable.phone_sign_up);
			register_email_icon.setImageResource(R.drawable.email_sign_up2);
			register_phone_btm_layout.setVisibility(View.VISIBLE);
			register_email_btm_layout.setVisibility(View.GONE);
			break;
		case R.id.register_email_icon:// 邮箱方式
			register_phone_icon.setImageResource(R.drawable.phone_sign_up2);
			register_email_icon.setImageResource(R.drawable.email_sign_up);
			register_phone_btm_layout.setVisibility(View.GONE);
			register_email_btm_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.register_next_btn:// 下一步
			checkTel();
			break;
		case R.id.register_phone_showpwd_icon:// 隐藏显示密码
			// HideReturnsTransformationMethod shows the text plainly, while
			// PasswordTransformationMethod masks it. The icon is swapped to match the new state.
			if (showPassword) {
				showPassword = false;
				register_pwd_input_txt
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				register_phone_showpwd_icon
						.setImageResource(R.drawable.unchecked);
			} else {
				showPassword = true;
				register_pwd_input_txt
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				register_phone_showpwd_icon.setImageResource(R.drawable.checked);
			}
			break;
		case R.id.register_phonepwd_finish:
			regAppMember();
			break;
		// Resending reruns checkTel, which rereads the phone field. While a countdown runs, onTick
		// keeps this view unclickable.
		case R.id.register_getnewcode_time:// 重新获取
			checkTel();
			break;
		case R.id.register_mobilecode_next_layout:// 下一步
			checkRegRndCode();
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_login:
			baseStartActivity(GetpwdActivity.this, LoginActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 验证手机号,并发送手机验证码
	 */
	public void checkTel() {
		tel = register_phone_edt.getText().toString().trim();

		// Only the length is checked after trimming outer spaces. For example, "138 0000 0000" is
		// 13 characters and is rejected, while any 11 characters are accepted.
		if ("".equals(tel) || tel.length() != 11) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		} else {
			showProgress();
			RequestParams params = new RequestParams();
			params.addBodyParameter("tel", tel);
			new HttpUtils().send(HttpRequest.HttpMethod.POST,
					"https://shop.example//app/forgetPwdSms.action", params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dismissProgress();
							Log.v("checkTel", String.valueOf(arg1));
							Toast.makeText(GetpwdActivity.this,
									getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							dismissProgress();
							Log.v("checkTel", arg0.result);
							BaseBean bean = new Gson().fromJson(arg0.result,
									BaseBean.class);
							// On "ok" the form moves to the code panel and starts the countdown.
							// The server message is toasted on both success and failure.
							if ("ok".equals(bean.getError())) {
								register_first.setVisibility(View.GONE);
								register_second.setVisibility(View.VISIBLE);
								// Counts down for 60000 ms in 1000 ms steps, so the label shows
								// roughly a minute of whole seconds before onFinish.
								time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
								time.start();
							}
							Toast.makeText(GetpwdActivity.this,
									bean.getMessage(), Toast.LENGTH_SHORT)
									.show();

						}
					});

		}
	}

	/**
	 * 验证 手机验证码
	 */
	public void checkRegRndCode() {
		String rndCode = register_phonecode_input_txt.getText().toString()
				.trim();
		// Only an empty code is rejected locally; correctness is decided by the server.
		if ("".equals(rndCode)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else {
			showProgress();
			RequestParams params = new RequestParams();
			params.addBodyParameter("tel", tel);
			params.addBodyParameter("rndCode", rndCode);
			new HttpUtils().send(HttpRequest.HttpMethod.POST,
					"https://shop.example//app/forgetPwdCheckRegCode.action", params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dismissProgress();
							Log.e("checkRegRndCode", String.valueOf(arg1));
							Toast.makeText(GetpwdActivity.this,
									getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							dismissProgress();
							Log.v("checkRegRndCode", arg0.result);
							BaseBean bean = new Gson().fromJson(arg0.result,
									BaseBean.class);
							// Success advances silently to the password panel; only a failure
							// shows the server message.
							if ("ok".equals(bean.getError())) {
								register_second.setVisibility(View.GONE);
								register_third.setVisibility(View.VISIBLE);
							} else {
								Toast.makeText(GetpwdActivity.this,
										bean.getMessage(), Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
		}
	}

	/**
	 * 保存新密码
	 */
	public void regAppMember() {
		String pwd = register_pwd_input_txt.getText().toString().trim();
		// Only an empty password is rejected; no length or strength rule is applied here.
		if (pwd == null || "".equals(pwd)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {
			showProgress();
			RequestParams params = new RequestParams();
			params.addBodyParameter("tel", tel);
			params.addBodyParameter("userpwd", pwd);
			new HttpUtils().send(HttpRequest.HttpMethod.POST,
					"https://shop.example//app/forgetPwdSave.action", params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dismissProgress();
							Log.e("regAppMember", String.valueOf(arg1));
							Toast.makeText(GetpwdActivity.this,
									getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							Log.v("regAppMember", arg0.result);
							dismissProgress();
							BaseBean bean = new Gson().fromJson(arg0.result,
									BaseBean.class);
							// Opens the login screen, then finish removes this screen so Back does
							// not return to the reset form.
							if ("ok".equals(bean.getError())) {
								Toast.makeText(GetpwdActivity.this,
										bean.getMessage(), Toast.LENGTH_SHORT)
										.show();
								baseStartActivity(GetpwdActivity.this, LoginActivity.class);
								finish();
							} else {
								Toast.makeText(GetpwdActivity.this,
										bean.getMessage(), Toast.LENGTH_SHORT)
										.show();
							}

						}
					});
		}
	}

	// 自定义内部类，继承了CountDownTimer
	class TimeCount extends CountDownTimer {
		/**
		 * Passes the total duration and the tick interval straight to CountDownTimer. It is an
		 * inner class, so its callbacks update this activity's resend label.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// millisInFuture 是总的倒计时的时间
														// countDownInterval
														// 是数的时间间隔
		}

		// 倒计时结束
		@Override
		public void onFinish() {
			// Restores the resend text and makes the label clickable again, so the next tap calls
			// checkTel.
			register_getnewcode_time.setText("重新验证");
			register_getnewcode_time.setClickable(true);
			// 设置可点击
		}

		// 倒计时...
		@Override
		public void onTick(long millisUntilFinished) {
			register_getnewcode_time.setClickable(false);// 防止重复点击
			// Integer division drops the fraction; for example, 45300 ms left shows as 45.
			register_getnewcode_time.setText(millisUntilFinished / 1000 + "秒");// 设置倒计时时间
		}
	}
}
