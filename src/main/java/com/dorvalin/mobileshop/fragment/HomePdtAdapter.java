/*
 * Feeds product rows into the home screen's list-type view, each row showing the product's first
 * image, its short title and its mobile price. Rows are recycled through convertView. Images load
 * asynchronously through the shared ImageLoader, using one set of display options built once in
 * the constructor.
 */
package com.dorvalin.mobileshop.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.mobileshop.R;
import com.dorvalin.mobileshop.bean.PrdListBean;

import java.util.List;

/**
 * 主页的自定义适配器
 */
public class HomePdtAdapter extends BaseAdapter {

	private Context context;
	private List<PrdListBean.PrdList> prdList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	

	public HomePdtAdapter(Context context, List<PrdListBean.PrdList> prdList) {
		super();
		this.context = context;
		this.prdList = prdList;
		imageLoader = ImageLoader.getInstance();
		// The same placeholder drawable is shown while loading, for an empty URI and on failure;
		// images are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.showStubImage(R.drawable.place_holder)
		.showImageForEmptyUri(R.drawable.place_holder)
		.showImageOnFail(R.drawable.place_holder)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
	}

	@Override
	public int getCount() {
		return prdList.size();
	}

	@Override
	public Object getItem(int position) {
		return prdList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the row position, so it shifts whenever the list contents change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		// 首先判断是否有缓存
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_homeb, null);
		}

		// 取图片
		String[] strs = prdList.get(position).getImgUrl().split(";");
		// imgUrl holds several paths separated by semicolons, and only the first is shown:
		// "a.jpg;b.jpg" loads the base address plus "a.jpg". A string made only of semicolons
		// splits to an empty array, which this length check skips.
		if (strs.length >= 1) {
			ImageView image = (ImageView) convertView.findViewById(R.id.iv_homeimage);
		    imageLoader.displayImage("https://www.shop.example/" + strs[0], image,options);
		}
		// 取产品名
		TextView stitle = (TextView) convertView.findViewById(R.id.tv_homeitle);
		stitle.setText(prdList.get(position).getStitle());
		// 取价格
		TextView tvmoney = (TextView) convertView.findViewById(R.id.tv_homemoney);
		tvmoney.setText("￥" + prdList.get(position).getMobileprice());
		
		return convertView;
	}

}
