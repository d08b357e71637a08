/*
 * Bottom popup with edit, delete and cancel buttons. Edit and delete both go to the caller's
 * listener, which must tell them apart by view id and dismiss the popup itself. Cancel only
 * dismisses.
 */
package com.dorvalin.mobileshop.person;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.dorvalin.mobileshop.R;

/**
 * 地址的编辑、删除弹出框
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View menuView = LayoutInflater.from(context).inflate(R.layout.addresswindow_item, null);
		menuView.findViewById(R.id.btn_edit_adds).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_delete_adds).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		this.setContentView(menuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable so the popup takes key and touch input, including back, while shown.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// Translucent black backdrop behind the menu.
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
