/*
 * Gives each screen a lazily created progress dialog, start-activity helpers, a check of the
 * server's ok/message answer, and view injection. After the layout is set, the setContentView
 * override fills each @ZyInjector field with the view of its id. When click names a method, it
 * also wires that view's clicks to that method. Injection happens only through this override, so
 * fields stay null for layouts set any other way.
 */
package com.dorvalin.mobileshop.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dorvalin.mobileshop.bean.BaseBean;
import com.dorvalin.zydroid.util.ZyInjector;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 所有页面的基类：加载框、页面跳转，以及 @ZyInjector 注解的控件注入
 */
public class BaseActivity extends FragmentActivity {
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 图片加载器只需初始化一次
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		injectViews();
	}

	/**
	 * 按 @ZyInjector 查找控件，click 不为空时点击调用同名方法
	 */
	private void injectViews() {
		// Walks from the concrete class up to, but not including, BaseActivity. getDeclaredFields
		// is used so that private fields at every subclass level are found.
		for (Class<?> cls = getClass(); cls != BaseActivity.class; cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				ZyInjector injector = field.getAnnotation(ZyInjector.class);
				if (injector == null) {
					continue;
				}
				try {
					// A missing id leaves the field null. If a click method is also named, the
					// null view then throws; the error is logged under the field's name and the
					// remaining fields are still processed.
					View view = findViewById(injector.id());
					field.setAccessible(true);
					field.set(this, view);
					if (!"".equals(injector.click())) {
						// getMethod finds only public methods, declared or inherited, that take a
						// single View.
						final Method method = getClass().getMethod(injector.click(), View.class);
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									method.invoke(BaseActivity.this, v);
								} catch (Exception e) {
									// Failures inside the handler are rethrown unchecked, not
									// swallowed.
									throw new RuntimeException(e);
								}
							}
						});
					}
				} catch (Exception e) {
					Log.e("ZyInjector", field.getName(), e);
				}
			}
		}
	}

	public void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在加载...");
		}
		// A finishing activity gets no dialog shown; the single dialog instance is reused across
		// calls.
		if (!isFinishing()) {
			progressDialog.show();
		}
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 服务器的回答不是 ok 时提示它的消息，返回 true
	 */
	public boolean refused(String json) {
		BaseBean bean = new Gson().fromJson(json, BaseBean.class);
		if ("ok".equals(bean.getError())) {
			return false;
		}
		Toast.makeText(this, bean.getMessage(), Toast.LENGTH_SHORT).show();
		return true;
	}

	public void baseStartActivity(Intent intent) {
		startActivity(intent);
	}

	public void baseStartActivity(Context context, Class<?> cls) {
		startActivity(new Intent(context, cls));
	}
}
