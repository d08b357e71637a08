/*
 * Fragment base; getBaseActivity casts the host, so every host must extend BaseActivity.
 */
package com.dorvalin.mobileshop.base;

import android.support.v4.app.Fragment;

/**
 * 所有 Fragment 的基类
 */
public class BaseFragment extends Fragment {

	public BaseActivity getBaseActivity() {
		return (BaseActivity) getActivity();
	}
}
