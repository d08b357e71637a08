/*
 * List adapter showing each category title in a platform simple_list_item_1 row; the list is held
 * by reference, so edits to it show after notifyDataSetChanged.
 */
package com.dorvalin.mobileshop.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalin.mobileshop.base.TypeBean;

import java.util.List;

/**
 * 分类列表适配器，每行显示分类名
 */
public class TypeAdapter extends BaseAdapter {
	private Context context;
	private List<TypeBean.Type> typeList;

	public TypeAdapter(Context context, List<TypeBean.Type> typeList) {
		this.context = context;
		this.typeList = typeList;
	}

	@Override
	public int getCount() {
		return typeList.size();
	}

	@Override
	public Object getItem(int position) {
		return typeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Ignores convertView and inflates a new row on every call, which subclasses rely on.
		TextView tv = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		tv.setText(typeList.get(position).getTitle());
		return tv;
	}
}
