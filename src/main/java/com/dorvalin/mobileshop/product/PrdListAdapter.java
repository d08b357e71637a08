/*
 * Renders product rows and, for items whose isCu is "1", a countdown to their end time. The
 * activity stores a server time string with setNowTime and then calls start. start converts that
 * string to milliseconds and runs the tick runnable. Each tick adds 1000 ms, reposts itself after
 * one second and notifies the list, so getView recomputes every visible countdown. stop ends the
 * loop by clearing isPlay and removing the pending tick.
 */
package com.dorvalin.mobileshop.product;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;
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
import com.dorvalin.mobileshop.util.StaticUtil;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 商品列表Adapter
 * 
 */
public class PrdListAdapter extends BaseAdapter {

	private Context context;
	private List<PrdListBean.PrdList> prdList;
	private SimpleDateFormat simpleDateFormat;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * True while the tick loop runs; start will not begin a second loop while it is set.
	 */
	private boolean isPlay = false;
	private String nowTime = "";
	/**
	 * Locally advanced copy of the server clock. It is -1 until start runs and grows by 1000 on
	 * each tick.
	 */
	private long nowLongTime = -1;// 毫秒
	private boolean isQianGou;

	private Runnable runnable = new Runnable() {
		public void run() {
			// A tick that finds isPlay false neither reposts nor refreshes, which ends the loop.
			if (isPlay) {
				nowLongTime += 1000;
				handler.postDelayed(this, 1000);
				PrdListAdapter.this.notifyDataSetChanged();
			}
		}
	};
	/**
	 * The no-argument Handler is tied to the looper of the thread that creates the adapter, so
	 * ticks run on that thread.
	 */
	private Handler handler = new Handler();
	
	public PrdListAdapter(Context context, List<PrdListBean.PrdList> prdList) {
		this.context = context;
		this.prdList = prdList;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.showStubImage(R.drawable.place_holder)
				.showImageForEmptyUri(R.drawable.place_holder)
				.showImageOnFail(R.drawable.place_holder).cacheInMemory(true)
				.cacheOnDisc(true).build();
		simpleDateFormat = new SimpleDateFormat("dd 天  HH:mm:ss");
	}
	public String getNowTime() {
		return nowTime;
	}
	public void setNowTime(String nowTime) {
		this.nowTime = nowTime;
	}
	public boolean isQianGou() {
		return isQianGou;
	}
	public void setQianGou(boolean isQianGou) {
		this.isQianGou = isQianGou;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View  view =LayoutInflater.from(context).inflate(R.layout.prd_list_item,null);
				
		// imgUrl can hold several paths separated by ';'; only the first is shown, appended to the
		// site's base address.
		String[] strs = prdList.get(position).getImgUrl().split(";");

		if (strs.length >= 1) {
			ImageView image = (ImageView) view.findViewById(R.id.image);
			imageLoader.displayImage("https://www.shop.example/" + strs[0], image,
					options);
		}

		TextView briefName= (TextView) view.findViewById(R.id.briefName);
		briefName.setText(prdList.get(position).getTitle());

		TextView stitle= (TextView) view.findViewById(R.id.stitle);
		stitle.setText(prdList.get(position).getStitle());

		TextView pricetxt= (TextView) view.findViewById(R.id.pricetxt);
		pricetxt.setText("￥" + prdList.get(position).getMobileprice());

		TextView origPrice= (TextView) view.findViewById(R.id.origPrice);
		origPrice.setText("￥" + prdList.get(position).getPrice());
		// The strike-through marks the original price beside the mobile price.
		origPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		TextView leftTimetxt= (TextView) view.findViewById(R.id.leftTimetxt);
		
		if (prdList.get(position).getIsCu().equals("1")) {
			String endlongTime = prdList.get(position).getEdates();
			// When the parsed end time is 0 or less, the countdown text is not set and keeps its
			// layout value.
			long endTime = StaticUtil.getEndTime(endlongTime);
			
			// 限时抢购倒计时
			if (endTime > 0) {
				// For example, an end time 10,000 ms after the current time gives l = 10000, shown
				// through formatDuring. After ten ticks l reaches 0 and the zero text is shown.
				long l = endTime - nowLongTime;
				Log.e("----------------------",endTime+"---"+nowLongTime+"---"+l);
				if (l <= 0) {
					leftTimetxt.setText("00 天 00：00:00");
				} else {
					leftTimetxt.setText(StaticUtil.formatDuring(l));
				}
			}
		} else {
			leftTimetxt.setVisibility(View.GONE);
		}
			return view;
	}
	public void start() {
		// The time is re-read from nowTime on every call, even while the loop is already running.
		// A later page's server time therefore replaces the local clock without starting a second
		// loop.
		nowLongTime = StaticUtil.getNowTime(nowTime);
		if (nowLongTime <= 0 || isPlay)
			return;
		// The immediate run below adds 1000 ms, so subtracting it first makes the first displayed
		// time equal the server time.
		nowLongTime -= 1000;
		isPlay = true;
		runnable.run();
	}
	public void stop() {
		isPlay = false;
		handler.removeCallbacks(runnable);
	}
}
