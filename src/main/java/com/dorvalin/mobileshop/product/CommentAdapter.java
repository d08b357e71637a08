/*
 * Binds comments to item_coment_list rows, each showing a star rating, a date and the comment
 * text. It reuses the recycled row when one is passed in. All three fields are set again on every
 * call, so no value from a previous comment remains. The list reference is shared with the caller,
 * so its updates appear after notifyDataSetChanged.
 */
package com.dorvalin.mobileshop.product;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorvalin.mobileshop.R;
import com.dorvalin.mobileshop.bean.CommentBean;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private List<CommentBean.CommentInfo> commentList;
	private Context context;

	public CommentAdapter(Context context,
			List<CommentBean.CommentInfo> ctList) {
		this.commentList = ctList;
		this.context = context;
	}

	@Override
	public int getCount() {
		Log.v("-0---------", "aaaadddddddddddddddddddddddddddddddd"
				+ commentList.size());
		return commentList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return commentList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so ids shift if comments are reordered.
		return arg0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Log.v("-0---------", "3333333333333333333333333333ddddddd");
		// A recycled row is reused and only a null view triggers inflation.
		View convertView = view;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_coment_list, null);
		}

		RatingBar ratebar = (RatingBar) convertView
				.findViewById(R.id.app_ratingbar);
		TextView tvdata = (TextView) convertView
				.findViewById(R.id.tv_commentdata);
		TextView tvcomment = (TextView) convertView
				.findViewById(R.id.tv_comment);

		// getStar() must hold a numeric string such as "4" or "4.5"; otherwise Float.parseFloat
		// throws and the row cannot be drawn.
		ratebar.setRating(Float.parseFloat(commentList.get(position).getStar()));
		tvdata.setText(commentList.get(position).getDates());
		tvcomment.setText(commentList.get(position).getContent());

		return convertView;
	}

}
