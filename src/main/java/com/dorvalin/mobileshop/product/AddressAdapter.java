/*
 * Lists saved addresses and, in picking mode, returns the tapped address to the screen that
 * started the host activity. The context passed in must be an Activity that implements
 * OnClickEdit, because the constructor casts it to both. Tapping a row's edit area forwards the
 * row position to that host. Tapping a row does nothing unless setIsNeedResult(true) has been
 * called. In that case it needs setIntentActType first, then puts the AddressInfo into the result
 * as a Serializable under "addressInfo", sets result code 1 and finishes the activity.
 */
package com.dorvalin.mobileshop.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalin.mobileshop.R;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

	private List<AddressListBean.AddressInfo> addressList;
	private Context context;

	private OnClickEdit editClickBack;

	/**
	 * While this is false, tapping a row does nothing and only the edit area responds.
	 */
	private boolean isNeedResult = false;
	/**
	 * Compared with equals on a row tap in picking mode, so it must be set before then.
	 */
	private String intent_act_type;
	private Activity act;

	public AddressAdapter(Context context,
			List<AddressListBean.AddressInfo> addressList) {
		this.addressList = addressList;
		this.context = context;

		// Both casts fail with ClassCastException if the context is not an Activity that
		// implements OnClickEdit.
		this.act = (Activity) this.context;

		editClickBack = (OnClickEdit) context;
	}

	public void setIntentActType(String type) {
		intent_act_type = type;
	}

	public void setIsNeedResult(boolean needResult) {
		isNeedResult = needResult;
	}

	@Override
	public int getCount() {
		return addressList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return addressList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.item_addresslist, null);
		TextView name = (TextView) convertView
				.findViewById(R.id.address_txtBrief);
		TextView tel = (TextView) convertView
				.findViewById(R.id.address_txtReceiveCellPhone);
		TextView address = (TextView) convertView
				.findViewById(R.id.address_txtReceiveAddress);
		LinearLayout editView = (LinearLayout) convertView
				.findViewById(R.id.address_linearEdit);

		name.setText(addressList.get(position).getNames());
		tel.setText(addressList.get(position).getTel());
		address.setText(addressList.get(position).getAddress());
		
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.e("---------------++++++++","sjiosjoisjwiosjwio");
				if (isNeedResult) {
					Intent intent = null;
					// Only the value "PrdOrderActivity" selects a class for the result Intent.
					if (intent_act_type.equals("PrdOrderActivity")) {
						intent = new Intent(act, PrdOrderActivity.class);
					} 
					Bundle bundle = new Bundle();
					bundle.putSerializable("addressInfo",addressList.get(position));
					// This log dereferences getProvinceId(), so the tapped address needs a
					// province object.
					Log.e("eeeeeeeeee",addressList.get(position).getNames()+addressList.get(position).getProvinceId().getName());
					intent.putExtras(bundle);
					// The caller receives result code 1 along with the bundle, and finish()
					// returns control to it.
					act.setResult(1, intent);
					act.finish();
				}
			}
		});

		editView.setOnClickListener(new View.OnClickListener() {

			// 编辑用
			@Override
			public void onClick(View view) {
				// Only the position is passed, and the host looks the address up in its own list.
				editClickBack.editClick(position);
			}
		});
		return convertView;
	}

	/**
	 * Implemented by the host activity to open its edit flow for a row.
	 */
	public interface OnClickEdit {
		void editClick(int position);

	}

}
