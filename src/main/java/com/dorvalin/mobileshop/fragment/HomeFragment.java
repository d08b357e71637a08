/*
 * Builds the shop home screen: a banner pager that rotates on its own, several promo tiles sized
 * from the screen width, and a grid of recommended products. onCreateView lays out the views, then
 * starts three independent POST requests through xUtils HttpUtils. Their callbacks fill
 * prdHomeList, the tile titles and category strings with their images, and the banner pages, in
 * whatever order the responses arrive. Banner rotation comes from switchTask reposting itself on
 * mHandler every 3000 ms, with isScroll and currentIndex shared with onPageSelected. A single
 * onClick switch sends each tile tap to an activity, using the HomeFrameItemInfo values that
 * getHomeItem filled in.
 */
package com.dorvalin.mobileshop.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.mobileshop.FenqiJFenActivity;
import com.dorvalin.mobileshop.HuishouActivity;
import com.dorvalin.mobileshop.LoginActivity;
import com.dorvalin.mobileshop.R;
import com.dorvalin.mobileshop.SearchActivity;
import com.dorvalin.mobileshop.base.BaseFragment;
import com.dorvalin.mobileshop.base.MyGridView;
import com.dorvalin.mobileshop.bean.BannerBean;
import com.dorvalin.mobileshop.bean.HomeItemBean;
import com.dorvalin.mobileshop.bean.PrdListBean;
import com.dorvalin.mobileshop.deal.DealActivity;
import com.dorvalin.mobileshop.product.PrdDetailActivity;
import com.dorvalin.mobileshop.product.PrdListActivity;
import com.dorvalin.mobileshop.shangjia.ShangjiaListActivity;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.u1aryz.android.lib.newpopupmenu.MenuItem;
import com.u1aryz.android.lib.newpopupmenu.PopupMenu;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements
			ViewPager.OnPageChangeListener,PopupMenu.OnItemSelectedListener,OnClickListener{
	
	/**
	 * Set only by the banner response callback and read by initViewPager for image paths, so it is
	 * null until that response arrives.
	 */
	private BannerBean bannerBean;
	private View view;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
    /**
     * Stays 0 until the banner response arrives, which keeps switchTask from rescheduling itself
     * and from taking a modulo by zero.
     */
    private int topImageCount = 0; // banner页数
    /**
     * The same list object is handed to HomePdtAdapter and read by the grid click handler, so
     * homePrdList refills it in place instead of replacing it.
     */
    private List<PrdListBean.PrdList> prdHomeList = new ArrayList<PrdListBean.PrdList>();
    private HomePdtAdapter gv_adapter;
	private EditText search_all_prd_edt; /* 全局搜索编辑框 */
	private ViewPager viewPager;
	private ImageView iv_guofen,iv_xianshi,iv_fenqi,iv_jifenrenxingdui,iv_meizuzhuch,iv_meizu,iv_huishou;
	
	/**
	 * Title and str are written by getHomeItem and sent as extras by onClick, so they are null if
	 * a tile is tapped before that response arrives.
	 */
	private HomeFrameItemInfo guofenInfo=new HomeFrameItemInfo(); 
	private HomeFrameItemInfo qianggouInfo=new HomeFrameItemInfo();
	private HomeFrameItemInfo meizuzhuchInfo=new HomeFrameItemInfo(); 
	private HomeFrameItemInfo jifenrenxingduiInfo=new HomeFrameItemInfo();  
	private HomeFrameItemInfo fenqiInfo=new HomeFrameItemInfo();
	
	/**
	 * In the shown code only title and str are ever written; the other fields stay null.
	 */
	private class HomeFrameItemInfo{
		public String title;
		public String str;
		public String imgUrl;
		public String actUrl;
		public String dates;
		public String id;
		public String name;
	}
	
	private LinearLayout pagerLayout;
	private MyGridView gv_product;
	private ViewPagerAdapter vpAdapter;
    /**
     * Handed to ViewPagerAdapter when it is created; initViewPager appends the banner pages to
     * this same list before setting the adapter.
     */
    private ArrayList<View> views;
    /**
     * One dot per banner page, where the disabled dot marks the current page.
     */
    private ImageView[] points;
    /**
     * Advanced by switchTask and reset by onPageSelected to the page actually shown, so the pager
     * position is currentIndex % topImageCount.
     */
    private int currentIndex;
    private static final int FENQI_SELECT = 0;
    private static final int FENQI_CANCEL = 1;
    private DisplayMetrics dm;
    /**
     * Created on the thread that constructs the fragment, so switchTask runs on that thread's
     * looper along with the view updates.
     */
    private Handler mHandler = new Handler();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    						Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
    	context = getActivity();
    	imageLoader = ImageLoader.getInstance();
		// Shows the placeholder while an image loads, when the URI is empty or when loading fails,
		// and caches results in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.showStubImage(R.drawable.place_holder)
		.showImageForEmptyUri(R.drawable.place_holder)
		.showImageOnFail(R.drawable.place_holder).cacheInMemory(true)
		.cacheOnDisc(true).build();
		// Every banner and tile size below is computed from these screen pixel metrics.
		dm = new DisplayMetrics();
		getBaseActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
        view = inflater.inflate(R.layout.fragment_home, container ,false);
        search_all_prd_edt = (EditText) view
				.findViewById(R.id.search_all_prd_edt);
		search_all_prd_edt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getBaseActivity().baseStartActivity(getBaseActivity(), SearchActivity.class);
			}
		});
        
		pagerLayout = (LinearLayout) view.findViewById(R.id.view_pager_content);
		viewPager = new ViewPager(getBaseActivity());
		// The banner is full width and half as tall, e.g. 1080 px wide gives 1080x540.
		viewPager.setLayoutParams(new LayoutParams(dm.widthPixels,dm.widthPixels/2));
		pagerLayout.addView(viewPager);
		
		LinearLayout li_guofen=(LinearLayout)view.findViewById(R.id.llgfxq);
		iv_guofen=new ImageView(getBaseActivity());
		// Half the screen width, with the height at 0.8125 of that width; 1080 px gives 540x438
		// (540*0.8125 = 438.75, truncated by the cast).
		iv_guofen.setLayoutParams(new LayoutParams(dm.widthPixels/2,(int)((dm.widthPixels/2)*0.8125)));
		iv_guofen.setScaleType(ScaleType.FIT_XY);
		iv_guofen.setImageResource(R.drawable.guofen);
		iv_xianshi=new ImageView(getBaseActivity());
		iv_xianshi.setLayoutParams(new LayoutParams(dm.widthPixels/2,(int)((dm.widthPixels/2)*0.8125)));
		iv_xianshi.setScaleType(ScaleType.FIT_XY);
		iv_xianshi.setImageResource(R.drawable.xianshi);
		iv_xianshi.setOnClickListener(this);
		iv_guofen.setOnClickListener(this);
		// These hand-set ids 1001 to 1006 are the cases onClick switches on, so they must not
		// equal any R.id value used in that switch.
		iv_guofen.setId(1001);
		iv_xianshi.setId(1002);
		li_guofen.addView(iv_guofen);
		li_guofen.addView(iv_xianshi);
		
		LinearLayout li_egou=(LinearLayout)view.findViewById(R.id.llfq);
		iv_fenqi=new ImageView(getBaseActivity());
		// Full width at a quarter of the width in height; 1080 px gives 1080x270.
		iv_fenqi.setLayoutParams(new LayoutParams(dm.widthPixels,dm.widthPixels/4));
		iv_fenqi.setScaleType(ScaleType.FIT_XY);
		iv_fenqi.setImageResource(R.drawable.egou);
		iv_fenqi.setOnClickListener(this);
		iv_fenqi.setId(1003);
		li_egou.addView(iv_fenqi);
		
		LinearLayout li_huishou=(LinearLayout)view.findViewById(R.id.lljqhs);
		iv_huishou=new ImageView(getBaseActivity());
		iv_huishou.setLayoutParams(new LayoutParams(dm.widthPixels/2,(int)((dm.widthPixels/2)*0.8125)));
		iv_huishou.setScaleType(ScaleType.FIT_XY);
		iv_huishou.setImageResource(R.drawable.huishou);
		iv_huishou.setOnClickListener(this);
		iv_huishou.setId(1004);
		li_huishou.addView(iv_huishou);
		
		
		LinearLayout li_mz=(LinearLayout)view.findViewById(R.id.lljfmz);
		iv_jifenrenxingdui=new ImageView(getBaseActivity());
		// The height is 0.8125 of a quarter of the width rather than of a half, so 1080 px gives
		// 540x219 (270*0.8125 = 219.375).
		iv_jifenrenxingdui.setLayoutParams(new LayoutParams(dm.widthPixels/2,(int)((dm.widthPixels/4)*0.8125)));
		iv_jifenrenxingdui.setScaleType(ScaleType.FIT_XY);
		iv_jifenrenxingdui.setImageResource(R.drawable.jifenrenxingdui);
		iv_meizuzhuch=new ImageView(getBaseActivity());
		iv_meizuzhuch.setLayoutParams(new LayoutParams(dm.widthPixels/2,(int)((dm.widthPixels/4)*0.8125)));
		iv_meizuzhuch.setScaleType(ScaleType.FIT_XY);
		iv_meizuzhuch.setImageResource(R.drawable.meizuzhuanchang);
		iv_meizuzhuch.setOnClickListener(this);
		iv_jifenrenxingdui.setOnClickListener(this);
		iv_jifenrenxingdui.setId(1005);
		iv_meizuzhuch.setId(1006);
		li_mz.addView(iv_jifenrenxingdui);
		li_mz.addView(iv_meizuzhuch);
		
		// The list and adapter exist before any request starts, so the banner callback only has to
		// fill the list.
		views = new ArrayList<View>();
		vpAdapter = new ViewPagerAdapter(views);
	    // Reset here because the fragment instance can outlive its view, and an old count would
	    // let switchTask run against pages that no longer exist.
	    topImageCount = 0;
        // Local views are wired first, then the product, banner and tile requests start; their
        // callbacks are asynchronous and may complete in any order.
        initView();
        initgridView();
        newsShopListTopN(); // 获取循环图片
        getHomeItem();
    	return view;
	}

    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	// Stops rotation when the view goes away; otherwise switchTask would keep reposting itself
    	// and driving a detached viewPager.
    	mHandler.removeCallbacks(switchTask);
    }
    
    /**
     * When isScroll is false a tick only re-arms: the first direct call just schedules, and a user
     * swipe (which clears isScroll in onPageSelected) keeps the page for one extra period. With 4
     * pages and currentIndex 3, the next tick shows 4 % 4 = 0 and wraps to the first page.
     */
    private Runnable switchTask = new Runnable() {
		@Override
		public void run() {
			// When there are no pages the task neither advances nor reposts, so rotation simply
			// never starts.
			if (topImageCount > 0) {
				if (isScroll) {
					currentIndex++;
					viewPager.setCurrentItem(currentIndex % topImageCount,
							false);
					setCurPoint(currentIndex % topImageCount); // 单个点显示
				}
				// Set after setCurrentItem, so an onPageSelected triggered by the automatic switch
				// does not make the next tick skip.
				isScroll = true;
				mHandler.postDelayed(switchTask, 3000);
			}
		}
	};
	
	 /**
	  * True means the next switchTask tick advances the page; onPageSelected clears it.
	  */
	 private boolean isScroll = false;  //banner切换状态控制
	 
	/**
	 * These views come from the layout, and onClick tells them apart by their R.id values.
	 */
	public void initView() {
		ImageView iv_rexiaopaihang = (ImageView) view
				.findViewById(R.id.iv_rexiaopaihang);
		iv_rexiaopaihang.setOnClickListener(this);
		
		ImageView iv_benzhoutehui = (ImageView) view
				.findViewById(R.id.iv_benzhoutehui);
		iv_benzhoutehui.setOnClickListener(this);
		
		ImageView iv_riyongbaihuo = (ImageView) view
				.findViewById(R.id.iv_riyongbaihuo);
		iv_riyongbaihuo.setOnClickListener(this);
		
		ImageView iv_ad_home = (ImageView) view
				.findViewById(R.id.iv_ad_home);
		iv_ad_home.setOnClickListener(this);
		
		ImageView iv_dingdan = (ImageView) view
				.findViewById(R.id.iv_dingdan);
		iv_dingdan.setOnClickListener(this);
	}
	
	
	public void initgridView(){
		gv_product = (MyGridView) view.findViewById(R.id.gv_product);
		// The adapter holds prdHomeList itself, so homePrdList can refill it and call
		// notifyDataSetChanged without creating a new adapter.
		gv_adapter=new HomePdtAdapter(getBaseActivity(),prdHomeList);
		gv_product.setAdapter(gv_adapter);
		homePrdList();
		gv_product.setOnItemClickListener(new OnItemClickListener() {
			   @Override
			   public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			     long arg3) {
				   Intent intent = new Intent(getBaseActivity(), PrdDetailActivity.class);
				   // The clicked position indexes prdHomeList directly, which holds as long as the
				   // adapter shows that list in order.
				   intent.putExtra("id", prdHomeList.get(arg2).getId());
				   startActivity(intent);
			   }
		});
	}
	
	
	
	// 推荐商品列表
		public void homePrdList() {

			RequestParams params = new RequestParams();
			// The hotStr value is the same string the iv_benzhoutehui tap passes as hotzStr;
			// maxPage caps the request at 8 products.
			params.addBodyParameter("hotStr", "0-0-0-0-1");
			params.addBodyParameter("maxPage", "8");
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "https://www.shop.example//app/goodsList.action", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// A failure is only logged, so the grid keeps its previous contents,
							// which are empty on the first load.
							Log.e("shopList", arg1);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							Log.v("shopList", arg0.result);
							// The parsed result list replaces the contents of the shared list
							// before the adapter is told to redraw.
							PrdListBean prdListBean = new Gson().fromJson(arg0.result,PrdListBean.class);
							prdHomeList.clear();
							prdHomeList.addAll(prdListBean.getResult());
							gv_adapter.notifyDataSetChanged();
						}
					});
		}
		
		
		public void getHomeItem(){
					
			RequestParams params = new RequestParams();
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "https://www.shop.example//app/adList.action", params,
					new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// Unlike the other two requests, a failure here is reported to the user with a
					// toast.
					Toast.makeText(getBaseActivity(), "网络连接异常", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.e("--------", arg0.result);
					final HomeItemBean homeItemBean = new Gson().fromJson(arg0.result,HomeItemBean.class);
                    // Each entry is matched on its id string. Ids other than "9", "6", "2", "1"
                    // and "5" are ignored, and a repeated id overwrites the earlier values.
                    for(int i=0;i<homeItemBean.getResult().size();i++){
                    	String[] strarray;
                    	String url;
                    	if(homeItemBean.getResult().get(i).getId().equals("9")){
                    		qianggouInfo.title=homeItemBean.getResult().get(i).getTitle();
    						qianggouInfo.str=homeItemBean.getResult().get(i).getStr();
    						// imgUrl may hold several paths separated by ";". Only the first is
    						// shown, e.g. "a.jpg;b.jpg" gives "a.jpg", and a value with no ";" is
    						// used whole.
    						strarray=homeItemBean.getResult().get(i).getImgUrl().split(";");
    						url=strarray[0];
    						imageLoader.displayImage("https://www.shop.example/"+url,
    								iv_xianshi, options);
                    	}
                    	else if(homeItemBean.getResult().get(i).getId().equals("6")){
                    		fenqiInfo.title=homeItemBean.getResult().get(i).getTitle();
    						fenqiInfo.str=homeItemBean.getResult().get(i).getStr();
    						strarray=homeItemBean.getResult().get(i).getImgUrl().split(";");
    						url=strarray[0];
    						imageLoader.displayImage("https://www.shop.example/"+url,
    								iv_fenqi, options);
                    	}
                    	else if(homeItemBean.getResult().get(i).getId().equals("2")){
    						meizuzhuchInfo.title=homeItemBean.getResult().get(i).getTitle();
    						meizuzhuchInfo.str=homeItemBean.getResult().get(i).getStr();
    						strarray=homeItemBean.getResult().get(i).getImgUrl().split(";");
    						url=strarray[0];
    						imageLoader.displayImage("https://www.shop.example/"+url,
    								iv_meizuzhuch, options);
                    	}
                    	else if(homeItemBean.getResult().get(i).getId().equals("1")){
                    		guofenInfo.title=homeItemBean.getResult().get(i).getTitle();
    						guofenInfo.str=homeItemBean.getResult().get(i).getStr();
    						strarray=homeItemBean.getResult().get(i).getImgUrl().split(";");
    						url=strarray[0];
    						imageLoader.displayImage("https://www.shop.example/"+url,
    								iv_guofen, options);
                    	}
                    	else if(homeItemBean.getResult().get(i).getId().equals("5")){
                    		jifenrenxingduiInfo.title=homeItemBean.getResult().get(i).getTitle();
    						jifenrenxingduiInfo.str=homeItemBean.getResult().get(i).getStr();
    						strarray=homeItemBean.getResult().get(i).getImgUrl().split(";");
    						url=strarray[0];
    						imageLoader.displayImage("https://www.shop.example/"+url,
    								iv_jifenrenxingdui, options);
                    	}

                    }

				}
			});
		}

		
		@Override
		public void onClick(View v) {
			// One Intent is built per tap; branches that open an activity by class use the
			// two-argument baseStartActivity and leave it unused.
			Intent intent=new Intent();
			
			switch(v.getId()){
			case 1001:
				intent.setClass(getBaseActivity(), PrdListActivity.class);
				intent.putExtra("title", guofenInfo.title);
				intent.putExtra("cid", guofenInfo.str);
				getBaseActivity().baseStartActivity(intent);
				break;
			// This tile ignores qianggouInfo and always sends a fixed title with the isQianGou
			// flag.
			case 1002:
				intent.setClass(getBaseActivity(), PrdListActivity.class);
				intent.putExtra("title", "限时抢购");
				intent.putExtra("isQianGou", true);
				getBaseActivity().baseStartActivity(intent);				
				break;
			case 1003:
				intent.setClass(getBaseActivity(), FenqiJFenActivity.class);
				intent.putExtra("title", fenqiInfo.title);
				intent.putExtra("c2", fenqiInfo.str);
				getBaseActivity().baseStartActivity(intent);
				break;
			case 1004:
				intent.setClass(getBaseActivity(), HuishouActivity.class);
				getBaseActivity().baseStartActivity(intent);
				break;
			case 1005:
				intent.setClass(getBaseActivity(), FenqiJFenActivity.class);
				intent.putExtra("title", jifenrenxingduiInfo.title);
				intent.putExtra("c2", jifenrenxingduiInfo.str);
				getBaseActivity().baseStartActivity(intent);
				break;
			case 1006:
				intent.setClass(getBaseActivity(), PrdListActivity.class);
				intent.putExtra("title", meizuzhuchInfo.title);
				intent.putExtra("cid", meizuzhuchInfo.str);
				getBaseActivity().baseStartActivity(intent);
				break;
			case R.id.iv_rexiaopaihang:
				intent.setClass(getBaseActivity(), PrdListActivity.class);
				intent.putExtra("title", "热销排行");
				intent.putExtra("hotzStr", "0-0-1-0-0");
				getBaseActivity().baseStartActivity(intent);
				break;
			case R.id.iv_benzhoutehui:
				intent.setClass(getBaseActivity(), PrdListActivity.class);
				intent.putExtra("title", "最新活动");
				intent.putExtra("hotzStr", "0-0-0-0-1");
				getBaseActivity().baseStartActivity(intent);
				break;
			case R.id.iv_riyongbaihuo:
				getBaseActivity().baseStartActivity(getBaseActivity(), ShangjiaListActivity.class);
				break;
			// A missing or empty stored userid sends the user to login instead of the orders
			// screen.
			case R.id.iv_dingdan:
				if(SharePreferenceUtil.getSharedStringData(getBaseActivity(), "userid") == null
						|| "".equals(SharePreferenceUtil.getSharedStringData(getBaseActivity(), "userid"))){
					getBaseActivity().baseStartActivity(getBaseActivity(), LoginActivity.class);
				}
				else{
					getBaseActivity().baseStartActivity(getBaseActivity(), DealActivity.class);					
				}
				break;
			case R.id.iv_ad_home:
				intent.setClass(getBaseActivity(), PrdListActivity.class);
				intent.putExtra("title", "特价推荐");
				getBaseActivity().baseStartActivity(intent);
				break;
			}
		}
	
	 public void newsShopListTopN() {
		 
		 RequestParams params = new RequestParams();
		 // Requests at most 5 banner entries (maxPage "5") for classStr "0-0-55".
		 params.addBodyParameter("classStr", "0-0-55");
		 params.addBodyParameter("maxPage", "5");
		 HttpUtils http = new HttpUtils();
		 http.send(HttpRequest.HttpMethod.POST, "https://www.shop.example//app/newsList.action", params,
				 new RequestCallBack<String>() {

			 @Override
			 public void onFailure(HttpException arg0, String arg1) {
				 Log.e("newsShopListTopN", arg1);
			 }

			 @Override
			 public void onSuccess(ResponseInfo<String> arg0) {
				 Log.v("newsShopListTopN", arg0.result);
				 // If the view is gone, onDestroyView has already removed switchTask, and
				 // continuing would add pages to a dead layout and restart rotation.
				 if (getView() == null) {
					 return; // 页面已销毁，不再启动轮播
				 }
				 bannerBean = new Gson().fromJson(arg0.result,BannerBean.class);
	
				 // This count decides how many pages and dots are built and lets switchTask start
				 // rotating.
				 topImageCount = bannerBean.getResult().size();
				 initViewPager();				
	
				 // Called directly rather than posted; because isScroll starts false, this only
				 // schedules the first advance 3 s later.
				 switchTask.run();
			 }
		 });
	 }
	 
	 public void initViewPager() { // 展示循环图
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		 for (int i = 0; i < topImageCount; i++) {
			 ImageView iv = new ImageView(context);
			 iv.setLayoutParams(mParams);
			 iv.setScaleType(ScaleType.FIT_XY);
			 // The host is prefixed and then every ";" is removed from the whole string, so
			 // "img/x.jpg;" becomes the host plus "img/x.jpg".
			 String url = ("https://www.shop.example//"+bannerBean.getResult().get(i).getImgUrl()).replaceAll(";", "");
			 Log.e("getImgUrl", url);
			 imageLoader.displayImage(url, iv, options);
			 final int position=i;
			 iv.setOnClickListener(new OnClickListener(){

				 @Override
				 public void onClick(View v) {
					 Intent intent=new Intent();
					 // Only pages 0, 1 and 2 have tap targets; taps on any later page do nothing.
					 if(position==0){
						 intent.setClass(getBaseActivity(), PrdListActivity.class);
							intent.putExtra("title", "限时抢购");
							intent.putExtra("isQianGou", true);
							getBaseActivity().baseStartActivity(intent);	
					 }
					 else if(1==position){
						 intent.setClass(getBaseActivity(), PrdListActivity.class);
							intent.putExtra("title", "果粉专场");
							intent.putExtra("cid", guofenInfo.str);
							getBaseActivity().baseStartActivity(intent);
					 }
					 else if(2==position){
						 intent.setClass(getBaseActivity(), HuishouActivity.class);
						 getBaseActivity().baseStartActivity(intent);
					 }
				 }
			 });
			 views.add(iv);

		 }

		 // The adapter is set only after the page views are in the list, so the pager starts with
		 // all pages.
		 viewPager.setAdapter(vpAdapter);
		 viewPager.setOnPageChangeListener(this);

		 initPoint(); // 初始化轮播图下标
	 }
	 
	 private void initPoint() {
		 LinearLayout ll_point = (LinearLayout) view
				 .findViewById(R.id.ll_point);
		 LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				 LayoutParams.WRAP_CONTENT,
				 LayoutParams.MATCH_PARENT);
		 // Margins are raw pixels, not density-scaled values.
		 mParams.setMargins(5, 0, 5, 30);
		 // Sized to the page count, so setCurPoint positions must stay below topImageCount.
		 points = new ImageView[topImageCount];
		 for (int i = 0; i < topImageCount; i++) {
			 points[i] = new ImageView(context);
			 points[i].setLayoutParams(mParams);
			 points[i].setBackgroundResource(R.drawable.viewpager_point);
			 points[i].setEnabled(true);
			 points[i].setTag(i);
			 ll_point.addView(points[i]);
		 }
		 currentIndex = 0;
		 if (topImageCount > 0) {
			 // The first dot starts disabled to match page 0; the guard avoids indexing an empty
			 // array when the response has no entries.
			 points[currentIndex].setEnabled(false);
		 }
	 }

	 /**
	  * Re-enables every dot and then disables the selected one, so exactly one dot is marked even
	  * after jumps or wraparound.
	  */
	 private void setCurPoint(int positon) {
		 for (int i = 0; i < topImageCount; i++) {
			 points[i].setEnabled(true);
		 }
		 points[positon].setEnabled(false);
	 }

	 @Override
	 public void onPageScrollStateChanged(int arg0) {
	 }

	 @Override
	 public void onPageScrolled(int arg0, float arg1, int arg2) {
	 }

	 @Override
	 public void onPageSelected(int position) {
		 // Syncing currentIndex here makes the next automatic advance continue from a page the
		 // user swiped to.
		 currentIndex = position;
		 setCurPoint(position);
		 isScroll = false;
	 }

	/**
	 * Only FENQI_SELECT is handled, by broadcasting an Intent with action "QIEHUAN"; any other
	 * menu item id does nothing.
	 */
	@Override
	public void onItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case FENQI_SELECT:
			Intent intent = new Intent();
			intent.setAction("QIEHUAN");
			getBaseActivity().sendBroadcast(intent);
			break;

		}
	}
}
