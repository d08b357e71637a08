/*
 * Grid adapter reusing HomePdtAdapter's cells for product lists. One list object is handed to the
 * superclass and kept here, and setPrdList refills that same object in place, then notifies.
 * Passing null to setPrdList throws from addAll.
 */
package com.dorvalin.mobileshop.product;

import android.content.Context;

import com.dorvalin.mobileshop.bean.PrdListBean;
import com.dorvalin.mobileshop.fragment.HomePdtAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品网格适配器，格子与首页推荐商品相同
 */
public class PrdGridAdapter extends HomePdtAdapter {
	private List<PrdListBean.PrdList> prdList;

	public PrdGridAdapter(Context context) {
		this(context, new ArrayList<PrdListBean.PrdList>());
	}

	private PrdGridAdapter(Context context, List<PrdListBean.PrdList> prdList) {
		super(context, prdList);
		this.prdList = prdList;
	}

	public void setPrdList(List<PrdListBean.PrdList> list) {
		prdList.clear();
		prdList.addAll(list);
		notifyDataSetChanged();
	}
}
