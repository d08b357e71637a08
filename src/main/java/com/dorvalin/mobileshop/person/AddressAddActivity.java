/*
 * Form for creating a delivery address or editing an existing one, with province, city and
 * district picked from three chained spinners. Each province selection fetches its cities and each
 * city selection fetches its districts through getAddress, which fills the next spinner and its
 * matching id list. In edit mode the address passed in the Intent fills the text fields, and three
 * flags walk the handler through selecting the stored province, then city, then district as each
 * list arrives. The submit button posts all fields with the selected ids, to the update action
 * when editing and to the save action otherwise.
 */
package com.dorvalin.mobileshop.person;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.mobileshop.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.BaseBean;
import com.dorvalin.mobileshop.bean.CityBean;
import com.dorvalin.mobileshop.product.AddressListBean;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;

import java.util.List;

public class AddressAddActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Default-address choice, toggled by the radio image and sent as isdefault 1 or 0.
	 */
	private boolean isDefault = false;
	private Spinner spinner_sheng, spinner_shi, spinner_qu;
	private ImageView addressInfo_imgDefault;
	private TextView address_add;
	private EditText tv_youbian, tv_dizhi, tv_name, tv_tel;
	/**
	 * Names for the most recently loaded spinner adapter; position i names the same place as
	 * position i of the matching id list.
	 */
	private String[] strs;
	/**
	 * Place lists for each level, in the same order as their spinner entries, so a spinner
	 * position indexes straight into them; each is null until its first successful load.
	 */
	private List<CityBean.CityInfo> shengList, shiList, quList;
	/**
	 * The address being edited, or null when adding.
	 */
	private AddressListBean.AddressInfo adressInfoitem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addressinfo);
		if (getIntent().hasExtra("addressInfo")) {
			adressInfoitem = (AddressListBean.AddressInfo) getIntent().getSerializableExtra("addressInfo");
			// Edit mode: isNowStyle routes submit to editAddress, and needEtSpiner1 makes the
			// first province selection ask the handler to select the stored province instead.
			needEtSpiner1 = true;
			isNowStyle = true;
			setTitle("编辑地址");
		} else {
			adressInfoitem = null;
			setTitle("新增地址");
		}

		addressInfo_imgDefault = (ImageView) findViewById(R.id.addressInfo_imgDefault);
		addressInfo_imgDefault.setOnClickListener(this);

		spinner_sheng = (Spinner) findViewById(R.id.spinner_sheng);
		spinner_shi = (Spinner) findViewById(R.id.spinner_shi);
		spinner_qu = (Spinner) findViewById(R.id.spinner_qu);
		address_add = (TextView) findViewById(R.id.address_add);
		address_add.setOnClickListener(this);

		tv_youbian = (EditText) findViewById(R.id.addressInfo_etbrief);
		tv_dizhi = (EditText) findViewById(R.id.addressInfo_etAddress);
		tv_name = (EditText) findViewById(R.id.addressInfo_etContact);
		tv_tel = (EditText) findViewById(R.id.addressInfo_etCellPhone);

		// Provinces are loaded without an id; the city and district loads are started later by the
		// spinner listeners, not here.
		getAddress(1, null);
		if (isNowStyle && adressInfoitem != null) {
			initEditView();
		}
		spinner_sheng.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Recording the id before requesting cities lets only the response for this
				// province pass the stale check in getAddress. For example, if province A is
				// picked and then B before A's cities arrive, A's reply carries code A while sheng
				// is B, so it is dropped.
				sheng = shengList.get(arg2).getId();
				getAddress(2, shengList.get(arg2).getId());
				// While the stored province is still to be selected, a message is posted instead
				// of selecting directly; the handler runs after this listener returns and looks up
				// the stored id in shengList.
				if (needEtSpiner1) {
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);

				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		spinner_shi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				shi = shiList.get(arg2).getId();
				getAddress(3, shiList.get(arg2).getId());
				// Armed by the handler after it selects the stored province, so the city list that
				// then reaches the spinner triggers selection of the stored city.
				if (needEtSpiner2) {
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);

				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		spinner_qu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// No further level to load; the district id is only recorded for submission.
				qu = quList.get(arg2).getId();
				if (needEtSpiner3) {
					Message message = new Message();
					message.what = 3;
					handler.sendMessage(message);
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * isNowStyle marks edit mode for the whole life of the activity. The three needEtSpiner flags
	 * form a chain: the handler clears each one when it selects the stored entry and sets the
	 * next.
	 */
	boolean needEtSpiner1 = false, needEtSpiner2 = false, needEtSpiner3 = false, isNowStyle = false;

	// When editing, selects the stored province, city and district once each list has loaded
	Handler handler = new Handler() {
		// Each case matches by id, not by name or position. It updates the flags before
		// setSelection, so the listener call that the selection produces moves on to the next
		// level instead of posting this case again. If no id matches, the flags and selection are
		// left unchanged.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (adressInfoitem != null) {
					for (int i = 0; i < shengList.size(); i++) {
						if (adressInfoitem.getProvinceId().getId().equals(shengList.get(i).getId())) {
							needEtSpiner1 = false;
							needEtSpiner2 = true;
							spinner_sheng.setSelection(i, true);
							break;
						}
					}
				}
				break;
			case 2:
				if (adressInfoitem != null) {
					for (int i = 0; i < shiList.size(); i++) {
						if (adressInfoitem.getCityId().getId().equals(shiList.get(i).getId())) {
							needEtSpiner2 = false;
							needEtSpiner3 = true;
							spinner_shi.setSelection(i, true);
							break;
						}
					}
				}
				break;
			case 3:
				if (adressInfoitem != null) {
					for (int i = 0; i < quList.size(); i++) {
						if (adressInfoitem.getAreaId().getId().equals(quList.get(i).getId())) {
							needEtSpiner3 = false;
							spinner_qu.setSelection(i, true);
							break;
						}
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void initEditView() {

		// An orders value of 1 marks the default address, and the radio image is drawn to match.
		isDefault = adressInfoitem.getOrders() == 1;
		if (isDefault) {
			addressInfo_imgDefault.setBackgroundResource(R.drawable.radiocheck);
		} else {
			addressInfo_imgDefault.setBackgroundResource(R.drawable.radiouncheck);
		}
		tv_youbian.setText("");
		tv_dizhi.setText(adressInfoitem.getAddress());
		tv_name.setText(adressInfoitem.getNames());
		tv_tel.setText(adressInfoitem.getTel());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Toggles only the local flag and image; nothing is sent until the submit button is
		// pressed.
		case R.id.addressInfo_imgDefault:
			if (isDefault) {
				addressInfo_imgDefault.setBackgroundResource(R.drawable.radiouncheck);
				isDefault = false;
			} else {
				addressInfo_imgDefault.setBackgroundResource(R.drawable.radiocheck);
				isDefault = true;
			}
			break;
		case R.id.address_add:
			if (isNowStyle) {
				editAddress();
			} else {
				addAddress();
			}
			break;
		}
	}

	/**
	 * The ids sent are whatever the spinner listeners last recorded in sheng, shi and qu; the text
	 * fields are sent as typed, with no checks here.
	 */
	public void addAddress() {
		showProgress();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("usersId", SharePreferenceUtil.getSharedStringData(AddressAddActivity.this, "userid"));
		params.addBodyParameter("names", tv_name.getText().toString());
		params.addBodyParameter("address", tv_dizhi.getText().toString());
		params.addBodyParameter("tel", tv_tel.getText().toString());
		params.addBodyParameter("postCode", tv_youbian.getText().toString());
		params.addBodyParameter("isdefault", (isDefault ? 1 : 0) + "");
		params.addBodyParameter("ProvinceId", sheng);
		params.addBodyParameter("CityId", shi);
		params.addBodyParameter("AreaId", qu);
		// TownId is always sent as "0"; the form has no town level.
		params.addBodyParameter("TownId", "0");

		String url = "https://www.shop.example//app/usersExpSave.action";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissProgress();
				Log.e(arg1,
						arg1
								+ SharePreferenceUtil.getSharedStringData(AddressAddActivity.this,
										"userid"));
				Toast.makeText(AddressAddActivity.this, getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("", arg0.result);
				dismissProgress();
				// The server signals success with error equal to "ok", and only then does the
				// screen close; otherwise its message is shown and the form stays open for
				// correction.
				BaseBean item = new Gson().fromJson(arg0.result, BaseBean.class);
				if ("ok".equals(item.getError())) {
					Toast.makeText(AddressAddActivity.this, "地址添加成功", Toast.LENGTH_SHORT).show();
					AddressAddActivity.this.finish();
				} else {
					Toast.makeText(AddressAddActivity.this, item.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public void editAddress() {
		showProgress();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("usersId", SharePreferenceUtil.getSharedStringData(AddressAddActivity.this, "userid"));
		params.addBodyParameter("names", tv_name.getText().toString());
		params.addBodyParameter("address", tv_dizhi.getText().toString());
		params.addBodyParameter("tel", tv_tel.getText().toString());
		params.addBodyParameter("postCode", tv_youbian.getText().toString());
		params.addBodyParameter("isdefault", (isDefault ? 1 : 0) + "");
		params.addBodyParameter("ProvinceId", sheng);
		params.addBodyParameter("CityId", shi);
		params.addBodyParameter("AreaId", qu);
		params.addBodyParameter("TownId", "0");
		// editAddress is reached only when isNowStyle is set, which happens only in the branch
		// that read adressInfoitem from the Intent; expId identifies the record to update.
		params.addBodyParameter("expId", adressInfoitem.getId());

		String url = "https://www.shop.example//app/usersExpUpdate.action";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissProgress();
				Log.e(arg1,
						arg1
								+ SharePreferenceUtil.getSharedStringData(AddressAddActivity.this,
										"userid"));
				Toast.makeText(AddressAddActivity.this, getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("", arg0.result);
				dismissProgress();
				BaseBean item = new Gson().fromJson(arg0.result, BaseBean.class);
				if ("ok".equals(item.getError())) {
					Toast.makeText(AddressAddActivity.this, "地址修改成功", Toast.LENGTH_SHORT).show();
					AddressAddActivity.this.finish();
				} else {
					Toast.makeText(AddressAddActivity.this, item.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Ids of the currently selected province, city and district, written by the spinner listeners
	 * and read by the stale check and both submit requests.
	 */
	private String sheng, shi, qu;

	/**
	 * Level 1 loads provinces with no id parameter, and levels 2 and 3 load the children of code.
	 * The response fills the spinner for that level and its id list; a non-empty list makes the
	 * spinner report a selection, which drives the next level.
	 */
	public void getAddress(final int level, final String code) {
		showProgress();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		if (code != null) {
			params.addBodyParameter("id", code);
		}
		String url = "https://www.shop.example//app/areasJson.action";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A failed load only hides the progress; the spinner keeps its previous list.
				dismissProgress();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("", arg0.result);
				dismissProgress();
				// an answer for a province or city no longer selected came late: the list for the selected one follows
				if (level == 2 && !code.equals(sheng) || level == 3 && !code.equals(shi)) {
					return;
				}
				CityBean item = new Gson().fromJson(arg0.result, CityBean.class);
				if ("ok".equals(item.getError())) {
					// Names are copied in list order, so spinner position i matches
					// item.getResult().get(i).
					strs = new String[item.getResult().size()];
					for (int i = 0; i < item.getResult().size(); i++) {
						strs[i] = item.getResult().get(i).getName();
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddressAddActivity.this, android.R.layout.simple_spinner_item, strs);
					if (level == 1) {
						spinner_sheng.setAdapter(adapter);
						shengList = item.getResult();
					}
					if (level == 2) {
						spinner_shi.setAdapter(adapter);
						shiList = item.getResult();
					}
					if (level == 3) {
						spinner_qu.setAdapter(adapter);
						quList = item.getResult();
					}
				}
			}
		});
	}

}
