/*
 * Backs a list of shops in which each row shows the shop's address and phone number, loads an
 * image, and handles two kinds of tap. The row image is the first of its semicolon-separated image
 * paths, fetched through the shared image loader. A tap on the image goes to the caller's
 * OnImageItemClick with the row position. A tap on the phone icon starts a call to that row's
 * number, using the context given at construction. The list is stored by reference, so a caller
 * that changes it must notify the adapter.
 */
package com.dorvalin.mobileshop.shangjia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.mobileshop.R;
import com.dorvalin.mobileshop.util.UrlUtil;

import java.util.List;

public class ShangjiaAdapter extends BaseAdapter {
	/**
	 * Callback for image taps; the adapter always passes true as isVisible, along with the tapped
	 * row's position.
	 */
	public static interface OnImageItemClick {
		public void imageItemClick(boolean isVisible, int position);
	}

	private List<ShangjiaBean.Shangjia> shangjiaList;
	private Context context;
	private ImageLoader imageLoader;// 异步加载图片
	private DisplayImageOptions options;
	private boolean IsClick = false;
	private OnImageItemClick onimageClick;

	public ShangjiaAdapter(Context context,
			List<ShangjiaBean.Shangjia> shangjiaList, OnImageItemClick onimgClick) {
		super();
		this.context = context;
		this.shangjiaList = shangjiaList;
		imageLoader = ImageLoader.getInstance();
		// These options are shared by every row: the launcher icon is shown while loading, for an
		// empty or bad URI and on failure, and images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()// 展示设置
				.cacheInMemory()// 缓存
				.showStubImage(R.drawable.ic_launcher)// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_launcher)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_launcher)// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.build();// 构建完成
		onimageClick = onimgClick;
	}

	@Override
	public int getCount() {
		return this.shangjiaList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.shangjiaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(
				R.layout.item_shangjia_list, null);
		TextView tv_shangjia_name = (TextView) convertView
				.findViewById(R.id.tv_shangjia_name);
		tv_shangjia_name.setText(shangjiaList.get(position).getAddress());
		TextView tv_shangjia_phone = (TextView) convertView
				.findViewById(R.id.tv_shangjia_phone);
		tv_shangjia_phone.setText(shangjiaList.get(position).getTel());
		// Kept final so the click listener below dials the number of this row.
		final String number = shangjiaList.get(position).getTel();
		ImageView iv_phone = (ImageView) convertView
				.findViewById(R.id.iv_phone);
		ImageView iv_shangjia = (ImageView) convertView
				.findViewById(R.id.iv_shangjia);
		// An image is requested only when the path contains a semicolon; the first segment is
		// appended to the image base URL, so "a.jpg;b.jpg" loads IMG_URL + "a.jpg".
		if(shangjiaList.get(position).getImgUrl() != null && shangjiaList.get(position)
				.getImgUrl().contains(";")){
			String url = shangjiaList.get(position)
			.getImgUrl().split(";")[0];
			imageLoader.displayImage(UrlUtil.IMG_URL + url, iv_shangjia,
					options);
		}
		iv_shangjia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onimageClick.imageItemClick(true, position);
			}
		});
		iv_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ number));
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
