/*
 * Extends TypeAdapter by recolouring the row at selectItem; selectItem starts at -1, so no row is
 * highlighted until one is set.
 */
package com.dorvalin.mobileshop.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvalin.mobileshop.R;
import com.dorvalin.mobileshop.base.TypeBean;

import java.util.List;

/**
 * 左侧分类列表适配器，选中的一行高亮
 */
public class LeftTypeAdapter extends TypeAdapter {
	private int selectItem = -1;

	public LeftTypeAdapter(Context context, List<TypeBean.Type> typeList) {
		super(context, typeList);
	}

	/**
	 * Only stores the position; the caller must call notifyDataSetChanged for the rows to repaint.
	 */
	public void setSelectItem(int position) {
		selectItem = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) super.getView(position, convertView, parent);
		if (position == selectItem) {
			tv.setBackgroundResource(R.color.white);
			tv.setTextColor(parent.getResources().getColor(R.color.prd_red));
		} else {
			// Text colour needs no reset here because the base getView inflates a fresh view each
			// time.
			tv.setBackgroundResource(R.color.prd_gray);
		}
		return tv;
	}
}
