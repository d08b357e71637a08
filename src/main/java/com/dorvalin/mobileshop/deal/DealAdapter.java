/*
 * Binds each DealItem in the list shared with the activity to an order row, and keeps each item's
 * selected flag in step with its checkbox. After any checkbox change it sums the selected amounts
 * and reports the total, along with row taps, through the OnDealPriceChange callback that the
 * hosting context must implement.
 */
package com.dorvalin.mobileshop.deal;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.mobileshop.R;

import java.util.List;

public class DealAdapter extends BaseAdapter {

	private OnDealPriceChange onPriceChange;
	private Context context;
	private List<DealItem> dealList;
	private double allPrice = 0D;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public DealAdapter(Context _this, List<DealItem> _dealList) {
		context = _this;
		// The context is cast to the callback, so it must implement OnDealPriceChange or
		// construction throws ClassCastException.
		onPriceChange = (OnDealPriceChange) _this;
		dealList = _dealList;
		
		imageLoader = ImageLoader.getInstance();
		// The launcher icon is shown while loading, for an empty path and on failure, and images
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return dealList.size();
	}

	@Override
	public Object getItem(int position) {
		return dealList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call and convertView is not reused, so no stale
		// listeners carry over between rows.
		View v = LayoutInflater.from(context).inflate(R.layout.item_deal, null);
		ImageView iv_deal = (ImageView) v.findViewById(R.id.iv_deal);
		TextView tv_dingdanbianhao = (TextView) v
				.findViewById(R.id.tv_dingdanbianhao);
		TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
		TextView tv_privce = (TextView) v.findViewById(R.id.tv_privce);
		TextView tv_number = (TextView) v.findViewById(R.id.tv_number);
		CheckBox cb_deal = (CheckBox) v.findViewById(R.id.cb_deal);
		imageLoader.displayImage("https://www.shop.example/" + dealList.get(position).getImgUrl(), iv_deal, options);
		Log.e("saijisa", dealList.get(position).getImgUrl());
		tv_dingdanbianhao.setText("订单编号："
				+ dealList.get(position).getOrdersNo());
		tv_title.setText(dealList.get(position).getTitle());
		tv_privce.setText("¥" + dealList.get(position).getZmoney());
		tv_number.setText("x" + dealList.get(position).getGoodsNums());
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onPriceChange.linOderClick(position);
			}
		});
		// 如果选中，就勾选，没有选中就去勾
		cb_deal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Double.valueOf throws NumberFormatException if zmoney is not numeric.
				double itemPrice = Double.valueOf(dealList.get(position).getZmoney());
				if (arg1) {
					dealList.get(position).setSelected(true);
				} else {
					dealList.get(position).setSelected(false);
				}
				// The total is rebuilt from scratch over every row, e.g. selected amounts "12.50"
				// and "7.5" report 20.0.
				allPrice = 0.0;
				for (int i = 0; i < dealList.size(); i++) {
					if (dealList.get(i).isSelected()) {
						allPrice += Double.valueOf(dealList.get(i).getZmoney());
					}
				}
				onPriceChange.priceChange(allPrice);
			}
		});

		// This comes after the listener is attached, so setChecked(true) fires it and the total is
		// recomputed whenever a selected row is bound.
		if (dealList.get(position).isSelected()) {
			cb_deal.setChecked(true);

		} else {
			cb_deal.setChecked(false);
		}

		return v;
	}

	/**
	 * Setting the flags and notifying makes the rows rebind, and checked rows then fire their
	 * listeners, which report the new total.
	 */
	public void selectAll(boolean select) {
		for (int i = 0; i < dealList.size(); i++) {
			dealList.get(i).setSelected(select);
		}
		// A checkbox only notifies when its state changes, so newly bound unchecked rows report
		// nothing and the zero must be sent explicitly.
		if (!select) {
			onPriceChange.priceChange(0.0);
		}
		notifyDataSetChanged();
	}

	// 通知activity合计价格变化和订单点击
	public interface OnDealPriceChange {
		/**
		 * Receives the sum of all selected rows after each change.
		 */
		public void priceChange(double price);

		public void linOderClick(int position);
	}

}
