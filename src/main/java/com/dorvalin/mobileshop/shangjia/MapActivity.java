/*
 * Has no layout: it hands the store address from the shangjia extra to an app handling geo: URIs,
 * toasts when none exists, and finishes either way.
 */
package com.dorvalin.mobileshop.shangjia;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.dorvalin.mobileshop.base.BaseActivity;

/**
 * 门店地图：把门店地址交给手机的地图应用显示
 */
public class MapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShangjiaBean.Shangjia shangjia = (ShangjiaBean.Shangjia) getIntent().getSerializableExtra("shangjia");
		// geo:0,0 with q asks for a search by the encoded address; a missing extra throws here.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(shangjia.getAddress())));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可用的地图应用", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
