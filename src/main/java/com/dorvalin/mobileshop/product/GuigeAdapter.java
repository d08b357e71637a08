/*
 * Shows each GuigeBean.Guige title as a row inflated from item_prd_select for a list or grid view.
 * One position at a time is drawn highlighted, with the btn_pre background and white text, and
 * every other row uses btn with gray text. Callers move the highlight with setSelection and read
 * it back with getSelection.
 */
package com.dorvalin.mobileshop.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalin.mobileshop.R;
import com.dorvalin.mobileshop.bean.GuigeBean;

import java.util.List;

public class GuigeAdapter extends BaseAdapter {
	private List<GuigeBean.Guige> guigeList;
	Context context;
	/**
	 * Index of the highlighted row. It starts at 0, so the first entry is highlighted before
	 * setSelection is ever called.
	 */
	private int selection = 0;

	public GuigeAdapter(Context context, List<GuigeBean.Guige> guigeList) {
		this.context = context;
		this.guigeList = guigeList;

	}

	@Override
	public int getCount() {
		return guigeList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return guigeList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the row id.
		return arg0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View itemView = LayoutInflater.from(context).inflate(
				R.layout.item_prd_select, null);
		TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
		tv_name.setText(guigeList.get(position).getTitle());

		if (position == selection) {
			tv_name.setBackgroundResource(R.drawable.btn_pre);
			tv_name.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			tv_name.setBackgroundResource(R.drawable.btn);
			tv_name.setTextColor(context.getResources().getColor(R.color.TextColorGray));
		}

		return itemView;
	}

	public void setSelection(int position) {
		selection = position;
		// Redraws the visible rows so that the old highlight clears and the new one appears.
		notifyDataSetChanged();

	}

	public int getSelection() {
		return selection;
	}

}
