/*
 * Shows each YanseBean.Yanse entry as one text cell and highlights the cell at the stored
 * selection index. setSelection changes that index and triggers a redraw, so getView restyles
 * every visible cell.
 */
package com.dorvalin.mobileshop.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvalin.mobileshop.R;
import com.dorvalin.mobileshop.bean.YanseBean;

import java.util.List;

public class YanseAdapter extends BaseAdapter {
	Context context;
	private List<YanseBean.Yanse> yanseList;
	/**
	 * Starts at 0, so the first entry is highlighted before any setSelection call; it is never
	 * checked against the list size.
	 */
	private int selection = 0;

	public YanseAdapter(Context context, List<YanseBean.Yanse> yanseList) {
		this.context = context;
		this.yanseList = yanseList;
	}

	@Override
	public int getCount() {
		return yanseList.size();
	}

	@Override
	public Object getItem(int position) {
		return yanseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused: a new cell is inflated on every call, so each cell's style is
		// set fresh from selection.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.item_prd_select, null);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		if (position == selection) {
			tv_name.setBackgroundResource(R.drawable.btn_pre);
			tv_name.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			tv_name.setBackgroundResource(R.drawable.btn);
			tv_name.setTextColor(context.getResources().getColor(R.color.TextColorGray));
		}
		tv_name.setText(yanseList.get(position).getTitle());
		return convertView;
	}

	public void setSelection(int position) {
		// notifyDataSetChanged makes the attached view call getView again, so the old cell reverts
		// to btn and the new one gets btn_pre.
		selection = position;
		notifyDataSetChanged();
	}
	public int getSelection() {
		return selection;
	}
}
