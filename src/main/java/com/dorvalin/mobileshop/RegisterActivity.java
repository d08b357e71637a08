/*
 * Runs phone registration as three steps on a layout shared with its superclass. checkTel checks
 * the number and asks the server to send a code, checkRegRndCode sends that code back, and
 * regAppMember posts the number and password, then opens login. Each step shows the progress
 * dialog, sends one xUtils request and passes the answer to a Callback, which switches to the next
 * panel only on an "ok" answer. The tel field carries the number from the first step into the
 * other two, so those steps depend on checkTel having run first.
 */
package com.dorvalin.mobileshop;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.dorvalin.mobileshop.bean.BaseBean;
import com.dorvalin.mobileshop.util.UrlUtil;
import com.dorvalin.zydroid.util.ZyInjector;

/**
 * 注册：与找回密码同样的界面和三个步骤（手机号、验证码、密码），走注册接口
 */
public class RegisterActivity extends GetpwdActivity {
	@ZyInjector(id = R.id.tv_regtext)
	private TextView tv_regtext;
	@ZyInjector(id = R.id.tv_phoreg)
	private TextView tv_phoreg;
	@ZyInjector(id = R.id.register_first)
	private LinearLayout register_first;
	@ZyInjector(id = R.id.register_second)
	private LinearLayout register_second;
	@ZyInjector(id = R.id.register_third)
	private LinearLayout register_third;
	@ZyInjector(id = R.id.register_phone_edt)
	private EditText register_phone_edt;
	@ZyInjector(id = R.id.register_phonecode_input_txt)
	private EditText register_phonecode_input_txt;
	@ZyInjector(id = R.id.register_pwd_input_txt)
	private EditText register_pwd_input_txt;

	/**
	 * Number typed at step one, reused by the code check and the registration request; it is
	 * overwritten on every checkTel, even when the number is then refused.
	 */
	private String tel = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// BaseActivity fills these fields during setContentView, so they can only be used after
		// the superclass has set the layout.
		tv_regtext.setText("注册");
		tv_phoreg.setText("手机注册");
	}

	/**
	 * 验证手机号是否已注册，并发送手机验证码
	 */
	@Override
	public void checkTel() {
		tel = register_phone_edt.getText().toString().trim();
		// Only an 11-character number passes: "13800000000" goes on, while "1380000000" (10
		// digits) gets the toast and no request.
		if ("".equals(tel) || tel.length() != 11) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		} else {
			showProgress();
			new HttpUtils().send(HttpRequest.HttpMethod.GET, UrlUtil.checkTel(tel), new Callback() {
				@Override
				void onOk(BaseBean bean) {
					register_first.setVisibility(View.GONE);
					register_second.setVisibility(View.VISIBLE);
					// A fresh TimeCount goes into the inherited time field each time a code is
					// sent.
					time = new TimeCount(60000, 1000);
					time.start();
				}
			});
		}
	}

	/**
	 * 验证手机验证码
	 */
	@Override
	public void checkRegRndCode() {
		String rndCode = register_phonecode_input_txt.getText().toString().trim();
		if ("".equals(rndCode)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else {
			showProgress();
			new HttpUtils().send(HttpRequest.HttpMethod.GET, UrlUtil.checkRegRndCode(tel, rndCode), new Callback() {
				@Override
				void onOk(BaseBean bean) {
					register_second.setVisibility(View.GONE);
					register_third.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * 注册，成功后去登录
	 */
	@Override
	public void regAppMember() {
		String pwd = register_pwd_input_txt.getText().toString().trim();
		if ("".equals(pwd)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {
			showProgress();
			// Number and password travel as POST body parameters, not in the URL.
			RequestParams params = new RequestParams();
			params.addBodyParameter("tel", tel);
			params.addBodyParameter("userpwd", pwd);
			new HttpUtils().send(HttpRequest.HttpMethod.POST, UrlUtil.regAppMember(), params, new Callback() {
				@Override
				void onOk(BaseBean bean) {
					// The login screen opens and this one finishes, so back does not return to
					// registration.
					baseStartActivity(RegisterActivity.this, LoginActivity.class);
					finish();
				}
			});
		}
	}

	/**
	 * 三个步骤共用的回调：显示服务器的消息，成功时进入下一步
	 */
	private abstract class Callback extends RequestCallBack<String> {
		abstract void onOk(BaseBean bean);

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			dismissProgress();
			Log.e("register", String.valueOf(arg1));
			Toast.makeText(RegisterActivity.this, getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			dismissProgress();
			Log.v("register", arg0.result);
			BaseBean bean = new Gson().fromJson(arg0.result, BaseBean.class);
			// onOk runs only when error is "ok", but the server's message is toasted either way,
			// so a refusal still shows its reason.
			if ("ok".equals(bean.getError())) {
				onOk(bean);
			}
			Toast.makeText(RegisterActivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
