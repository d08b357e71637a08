/*
 * Displays the specification fields of one product detail, one value per TextView, with the detail
 * carried in the fragment arguments under the key prdDetail.
 */
package com.dorvalin.mobileshop.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvalin.mobileshop.R;
import com.dorvalin.mobileshop.base.BaseFragment;
import com.dorvalin.mobileshop.bean.PrdDetailBean;

/**
 * 产品参数
 */
public class PrdCanshuFragment extends BaseFragment {
	private View view;
	private TextView tv_wangluozhishi;// 网络制式
	private TextView tv_pingmuchicun;// 屏幕尺寸
	private TextView tv_cpu;// cpu
	private TextView tv_shexiangtou;// 摄像头
	private TextView tv_caozuoxitong;// 操作系统
	private TextView tv_fenbianlv;// 分辩率
	private TextView tv_neicun;// 内存容量
	private TextView tv_kamoleixing;// 卡模类型

	private PrdDetailBean.PrdDetail prdDetail;

	/**
	 * Android needs this constructor to recreate the fragment. A fragment built this way must
	 * still receive a prdDetail argument before its view is created, or getArguments returns null.
	 */
	public PrdCanshuFragment() {
	}

	/**
	 * Stores the detail in the argument Bundle rather than in a field, so Android can restore it
	 * when it recreates the fragment through the no-argument constructor; the detail must
	 * therefore be Serializable.
	 */
	public PrdCanshuFragment(PrdDetailBean.PrdDetail prdDetail) {
		Bundle bd = new Bundle();
		bd.putSerializable("prdDetail", prdDetail);
		setArguments(bd);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Read from the arguments each time the view is created, so the detail is also available
		// after recreation.
		prdDetail = (PrdDetailBean.PrdDetail) getArguments().getSerializable("prdDetail");
		view = inflater.inflate(R.layout.fragment_prd_canhu, container, false);
		tv_wangluozhishi = (TextView) view.findViewById(R.id.tv_wangluozhishi);
		tv_wangluozhishi.setText(prdDetail.getNetwork());
		tv_pingmuchicun = (TextView) view.findViewById(R.id.tv_pingmuchicun);
		tv_pingmuchicun.setText(prdDetail.getScreenSize());
		tv_cpu = (TextView) view.findViewById(R.id.tv_cpu);
		tv_cpu.setText(prdDetail.getCpu());
		tv_shexiangtou = (TextView) view.findViewById(R.id.tv_shexiangtou);
		tv_shexiangtou.setText(prdDetail.getCamera());
		tv_caozuoxitong = (TextView) view.findViewById(R.id.tv_caozuoxitong);
		tv_caozuoxitong.setText(prdDetail.getSystem());
		tv_fenbianlv = (TextView) view.findViewById(R.id.tv_fenbianlv);
		tv_fenbianlv.setText(prdDetail.getRatio());
		tv_neicun = (TextView) view.findViewById(R.id.tv_neicun);
		tv_neicun.setText(prdDetail.getRam());
		tv_kamoleixing = (TextView) view.findViewById(R.id.tv_kamoleixing);
		tv_kamoleixing.setText(prdDetail.getCardMode());
		return view;
	}
}
