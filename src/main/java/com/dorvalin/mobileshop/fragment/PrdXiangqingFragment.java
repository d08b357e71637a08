/*
 * Shows a product's HTML content in a WebView built in code. The product travels in the fragment's
 * arguments rather than in a field.
 */
package com.dorvalin.mobileshop.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorvalin.mobileshop.base.BaseFragment;
import com.dorvalin.mobileshop.bean.PrdDetailBean;

/**
 * 产品详情
 */
public class PrdXiangqingFragment extends BaseFragment {
	private PrdDetailBean.PrdDetail prdDetail;

	public PrdXiangqingFragment() {
	}

	/**
	 * Storing the detail as a serializable argument lets a fragment rebuilt through the empty
	 * constructor read it again in onCreateView.
	 */
	public PrdXiangqingFragment(PrdDetailBean.PrdDetail prdDetail) {
		Bundle bd = new Bundle();
		bd.putSerializable("prdDetail", prdDetail);
		setArguments(bd);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		prdDetail = (PrdDetailBean.PrdDetail) getArguments().getSerializable("prdDetail");
		WebView webview = new WebView(getBaseActivity());
		webview.loadDataWithBaseURL("https://www.shop.example/", prdDetail.getContent(), "text/html", "utf-8", null);
		return webview;
	}
}
