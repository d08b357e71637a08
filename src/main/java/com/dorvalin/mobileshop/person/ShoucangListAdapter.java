/*
 * Binds favourite goods to prd_list_item rows. Each row shows the first image, title, subtitle,
 * VIP price and a struck-through original price, and the countdown text is hidden. The adapter
 * reads straight from the list it was given, so the owner's changes appear after
 * notifyDataSetChanged. Images load through the shared ImageLoader singleton, with a placeholder
 * for stub, empty and failed loads and with memory and disk caching.
 */
package com.dorvalin.mobileshop.person;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.mobileshop.R;

import java.util.List;

public class ShoucangListAdapter extends BaseAdapter {

	/**
	 * This is the caller's list reference, so it reflects whatever the owner adds or clears.
	 */
	private List<ShoucangListBean.GoodsList> prdList;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ShoucangListAdapter(Context context,
			List<ShoucangListBean.GoodsList> prdList) {
		this.context = context;
		this.prdList = prdList;

		// 创建ImageLoader实例
		imageLoader = ImageLoader.getInstance();

		// The same placeholder drawable covers loading, empty-URI and failed-load states.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.showStubImage(R.drawable.place_holder)
				.showImageForEmptyUri(R.drawable.place_holder)
				.showImageOnFail(R.drawable.place_holder).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {

		return prdList.size();
	}

	@Override
	public Object getItem(int arg0) {

		return prdList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		// The position is returned as the id, so ids are not stable if the list is reordered.
		return arg0;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		// A new row is inflated on every call, so no text, flag or image from an earlier row
		// carries over.
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.prd_list_item, null);

		// imgUrl holds ';'-separated paths and only the first is shown. For example, "a.jpg;b.jpg"
		// splits to ["a.jpg","b.jpg"], and "a.jpg" is appended to the base address.
		String[] strs = prdList.get(index).getGoods().getImgUrl().split(";");
		if (strs.length >= 1) {
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			imageLoader.displayImage(
					"https://www.shop.example/"
							+ strs[0],
					image, options);
		}

		TextView briefName = (TextView) convertView
				.findViewById(R.id.briefName);
		briefName.setText(prdList.get(index).getGoods().getTitle());

		TextView stitle = (TextView) convertView.findViewById(R.id.stitle);
		stitle.setText(prdList.get(index).getGoods().getStitle());

		TextView pricetxt = (TextView) convertView.findViewById(R.id.pricetxt);
		// The VIP price is shown as the main price, with the original price below it.
		pricetxt.setText("￥" + prdList.get(index).getGoods().getVipprice());

		TextView origPrice = (TextView) convertView
				.findViewById(R.id.origPrice);
		origPrice.setText("￥" + prdList.get(index).getGoods().getPrice());
		// The strike-through flag is set on the row's own paint, which is safe because each row is
		// freshly inflated.
		origPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		TextView leftTimetxt = (TextView) convertView
				.findViewById(R.id.leftTimetxt);
		// The countdown text from the shared row layout is not used here.
		leftTimetxt.setVisibility(View.GONE);
		return convertView;
	}

}
