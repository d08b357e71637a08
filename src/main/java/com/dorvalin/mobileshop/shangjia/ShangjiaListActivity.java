/*
 * Shows a paged list of merchants fetched by POST and refreshed through an XListView's
 * pull-to-refresh and load-more callbacks. The page field is shared between those callbacks and
 * getShangjia: refresh resets it to 1, load-more adds one, and a failed request steps it back.
 * Tapping a row opens MapActivity with that merchant. Tapping an item's image shows the first of
 * its semicolon-separated image URLs in the full-size iv_big, which a tap on it or the back key
 * hides again.
 */
package com.dorvalin.mobileshop.shangjia;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.mobileshop.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.ui.XListView;
import com.dorvalin.mobileshop.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

public class ShangjiaListActivity extends BaseActivity {
	private XListView listView;
	private List<ShangjiaBean.Shangjia> shangjiaList = new ArrayList<ShangjiaBean.Shangjia>();
	private ShangjiaAdapter adapter;
	private int page = 1;
	/**
	 * Sent as the page size, and compared with the result count: a reply of 4 merchants, fewer
	 * than 6, turns off load-more.
	 */
	private int maxPage = 6;
	private ImageView iv_big;
	private ImageLoader imageLoader;// 异步加载图片
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangjia_list);
		setTitle("实体门店");
		listView = (XListView) this.findViewById(R.id.aty_prd_list);
		iv_big = (ImageView) findViewById(R.id.iv_big);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()// 展示设置
				.cacheInMemory()// 缓存
				.showStubImage(R.drawable.ic_launcher)// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_launcher)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_launcher)// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.build();// 构建完成
		adapter = new ShangjiaAdapter(this, shangjiaList,
				new ShangjiaAdapter.OnImageItemClick() {

					@Override
					public void imageItemClick(boolean isVisible, int position) {
						if(isVisible){
							iv_big.setVisibility(View.VISIBLE);
							// The image loads only when the URL string contains ';'; for
							// "a.jpg;b.jpg" it shows IMG_URL + "a.jpg".
							if(shangjiaList.get(position)
									.getImgUrl() != null && shangjiaList.get(position)
													.getImgUrl().contains(";")){
								String[] strarray = shangjiaList.get(position)
										.getImgUrl().split(";");
								String url = strarray[0];
								imageLoader.displayImage(UrlUtil.IMG_URL + url, iv_big,
										options);
							}
						}

					}
				});
		iv_big.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (iv_big.getVisibility() == View.VISIBLE) {
					iv_big.setVisibility(View.GONE);
				}
			}
		});
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				page = 1;
				// Turns load-more back on, since an earlier short page may have switched it off.
				listView.setPullLoadEnable(true);
				getShangjia();
			}

			@Override
			public void onLoadMore() {
				page = page + 1;
				getShangjia();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ShangjiaListActivity.this, MapActivity.class);
				// Indexes shangjiaList at position - 1, so list position 1 maps to the first
				// merchant.
				intent.putExtra("shangjia", shangjiaList.get(position - 1));
				startActivity(intent);
			}
		});
		getShangjia();
	}
	 @Override  
	 public boolean onKeyDown(int keyCode, KeyEvent event) {  
		 // While the enlarged image is showing, back closes it and consumes the event instead of
		 // leaving the activity.
		 if (keyCode == KeyEvent.KEYCODE_BACK  
			 && iv_big.getVisibility() == View.VISIBLE
			    ) {  
			iv_big.setVisibility(View.GONE);
			return true;
		    }  
		return super.onKeyDown(keyCode, event);  
		   }  
// 获取商家列表
	public void getShangjia() {
		// Posts userType 1 with the current page number and page size.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userType", "1");
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("maxPage", maxPage + "");

		// The progress shown here is dismissed in both onFailure and onSuccess.
		showProgress();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.SERVER_URL
				+ "/app/usersList.action", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgress();
						listView.stopLoadMore();
						listView.stopRefresh();
						// Steps page back so the next load-more asks for the same page again,
						// never going below 1.
						if (page > 1) {
							page--;
						}
						Toast.makeText(ShangjiaListActivity.this, "无法连接到服务器",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dismissProgress();
						listView.stopLoadMore();
						listView.stopRefresh();
						Log.v("aa", arg0.result);
						Gson gson = new Gson();
						ShangjiaBean bean = null;
						// Malformed JSON is logged and leaves bean null, so the list stays as it
						// was.
						try {
							bean = gson.fromJson(arg0.result,
									ShangjiaBean.class);
						} catch (JsonSyntaxException e) {
							Log.e("getShangjia", arg0.result, e);
						}
						// The list changes only when the error field is "ok" and a result list is
						// present.
						if (bean != null && "ok".equals(bean.getError()) && bean.getResult() != null) {
							// Page 1 replaces the list contents, and later pages are appended.
							if (page == 1)
								shangjiaList.clear();
							if (bean.getResult().size() < maxPage) {
								listView.setPullLoadEnable(false);
							}
							shangjiaList.addAll(bean.getResult());
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

}
