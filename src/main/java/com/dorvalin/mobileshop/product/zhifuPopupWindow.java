/*
 * Builds a full-width, focusable popup from zhifuwindow_item with six choice buttons wired to the
 * caller's listener. The cancel button, or a touch released above pop_layout, dismisses it. The
 * constructor only configures the window; showing it is left to the caller.
 */
package com.dorvalin.mobileshop.product;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dorvalin.mobileshop.R;

public class zhifuPopupWindow extends PopupWindow {
	private Button btn_zhifubao, btn_yinlian, btn_weixin, btn_dianziquan, btn_wuka, btn_gaoxiao, btn_cancel;
	private View mMenuView;

	public zhifuPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.zhifuwindow_item, null);
		btn_zhifubao = (Button) mMenuView.findViewById(R.id.btn_zhifubao);
		btn_yinlian = (Button) mMenuView.findViewById(R.id.btn_yinlian);
		btn_weixin = (Button) mMenuView.findViewById(R.id.btn_weixin);
		btn_dianziquan = (Button) mMenuView.findViewById(R.id.btn_dianziquan);
		btn_wuka= (Button) mMenuView.findViewById(R.id.btn_wuka);
		btn_gaoxiao= (Button) mMenuView.findViewById(R.id.btn_gaoxiao);

		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);

		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置按钮监听
		btn_zhifubao.setOnClickListener(itemsOnClick);
		btn_yinlian.setOnClickListener(itemsOnClick);
		btn_weixin.setOnClickListener(itemsOnClick);
		btn_dianziquan.setOnClickListener(itemsOnClick);
		btn_wuka.setOnClickListener(itemsOnClick);
		btn_gaoxiao.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// getTop is pop_layout's offset inside mMenuView, the same frame as event.getY.
				// With a top of 600, a release at y 250 dismisses the popup.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Consumes every touch that reaches mMenuView, including presses inside the panel.
				return true;
			}
		});

	}

}
