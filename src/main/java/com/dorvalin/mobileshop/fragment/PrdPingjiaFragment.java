/*
 * Lists the reviews of one product. The goods id is taken from the fragment arguments and posted
 * to the server. Each returned review is inflated into a row with star rating, date and text, then
 * added to a vertical container with a thin line between rows. The "no comments" text stays
 * visible unless the server returns at least one review.
 */
package com.dorvalin.mobileshop.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.mobileshop.R;
import com.dorvalin.mobileshop.base.BaseFragment;
import com.dorvalin.mobileshop.bean.CommentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品评价
 */
public class PrdPingjiaFragment extends BaseFragment {
	private View view;
	LinearLayout view_lin;
	private TextView tv_zanwu;// 暂无评论
	private String goodId;
	private List<CommentBean.CommentInfo> commentList = new ArrayList<CommentBean.CommentInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Callers must supply the goods id under the key goodId; getcomentList sends it as the
		// goodsId body parameter.
		goodId = getArguments().getString("goodId");
		view = inflater.inflate(R.layout.fragment_prd_pingjia, container,false);
		view_lin = (LinearLayout) view.findViewById(R.id.lincomment);
		tv_zanwu = (TextView) view.findViewById(R.id.tv_zanwu);
		// Called after the views are looked up, because the success callback writes into view_lin
		// and tv_zanwu.
		getcomentList();
		return view;
	}

	/**
	 * 获取评论列表
	 */
	@SuppressLint("NewApi")
	public void getcomentList() {
		getBaseActivity().showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("goodsId", goodId);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://www.shop.example//app/goodsReplyList.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						getBaseActivity().dismissProgress();
						Toast.makeText(getBaseActivity(), getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						Log.v("", info.result);
						getBaseActivity().dismissProgress();
						CommentBean bean = new Gson().fromJson(info.result,
								CommentBean.class);
						// Rows are built only when the error field equals "ok"; any other value
						// leaves the screen unchanged.
						if ("ok".equals(bean.getError())) {
							Log.v("-0---------", bean.getResult().toString());
							// After this, commentList holds only the reviews from this response.
							commentList.clear();
							commentList.addAll(bean.getResult());
							if (commentList.size() > 0) {
								tv_zanwu.setVisibility(View.GONE);
							}
							for (int i = 0; i < commentList.size(); i++) {
								LinearLayout convertView = (LinearLayout) LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_coment_list,null);
								RatingBar ratebar = (RatingBar) convertView.findViewById(R.id.app_ratingbar);
								TextView tvdata = (TextView) convertView.findViewById(R.id.tv_commentdata);
								TextView tvcomment = (TextView) convertView.findViewById(R.id.tv_comment);
								// The star value arrives as a string, and parseFloat throws
								// NumberFormatException if it is not numeric.
								ratebar.setRating(Float.parseFloat(commentList.get(i).getStar()));
								tvdata.setText(commentList.get(i).getDates());
								tvcomment.setText(commentList.get(i).getContent());
								// 评论之间的分隔线
								View view = new View(getBaseActivity());
								view.setBackgroundColor(getBaseActivity().getResources().getColor(R.color.bl_color_gray_lite));
								// The separator is one pixel high and as wide as its parent.
								ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, 1);
								view.setLayoutParams(params);
								view_lin.addView(convertView);
								// No line is added after the last review, so separators sit only
								// between rows.
								if (i != commentList.size() - 1) {
									view_lin.addView(view);
								}
								// The check runs after the row is added, so at most 22 reviews are
								// shown: the loop stops once index 21 has been added.
								if (i > 20)
									break;
							}
						}
					}
				});
	}
}
