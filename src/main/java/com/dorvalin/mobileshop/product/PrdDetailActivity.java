/*
 * Shows one product's details and lets the user buy it, add it to the cart or bookmark it, using a
 * product id passed in the "id" intent extra. onCreate sets up the image options and the bookmark
 * listener, then calls goodsShow; that POST request fills prdDetail, and its success path builds
 * the image pager and dot row, the text fields and the first tab fragment, and may start a
 * per-second countdown. The buy and cart buttons open PrdSelectActivity for a result, and
 * onActivityResult either posts the choice to the cart or forwards it as a one-item list to
 * PrdOrderActivity. Most actions first check the stored "userid" preference and send the user to
 * LoginActivity when it is null or empty.
 */
package com.dorvalin.mobileshop.product;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.dorvalin.mobileshop.LoginActivity;
import com.dorvalin.mobileshop.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.BaseBean;
import com.dorvalin.mobileshop.bean.PrdDetailBean;
import com.dorvalin.mobileshop.cart.CartItem;
import com.dorvalin.mobileshop.fragment.PrdCanshuFragment;
import com.dorvalin.mobileshop.fragment.PrdPingjiaFragment;
import com.dorvalin.mobileshop.fragment.PrdXiangqingFragment;
import com.dorvalin.mobileshop.fragment.ViewPagerAdapter;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.dorvalin.mobileshop.util.StaticUtil;
import com.dorvalin.zydroid.util.ZyInjector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * @描述 商品详情页面
 */
public class PrdDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {
	/**
	 * Product id read from the launching intent; every request sends it as the goods id and the
	 * reviews tab receives it in its arguments.
	 */
	private String id;
	private ViewPager viewPager;
	private ViewPagerAdapter vpAdapter;
	private ArrayList<View> views;
	private ImageView[] points;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private int currentIndex;
	/**
	 * The initial 4 is replaced by the real image count in initViewPager before initPoint or
	 * setCurPoint read it, so both arrays are sized from the server's image list.
	 */
	private int topImageCount =4;
	/**
	 * Null until goodsShow succeeds; the tab switcher checks it so tab taps before loading only
	 * recolour the headers.
	 */
	private PrdDetailBean.PrdDetail prdDetail;
	@ZyInjector(id=R.id.prdetail_baseInfo_name)
	private TextView prdetail_baseInfo_name;
	@ZyInjector(id=R.id.prdetail_baseInfo_description)
	private TextView prdetail_baseInfo_description;
	@ZyInjector(id=R.id.prdetail_baseInfo_price)
	private TextView prdetail_baseInfo_price;
	@ZyInjector(id=R.id.tv_prdetail_salnums)
	private TextView tv_prdetail_salnums;
	
	@ZyInjector(click="onClick",id=R.id.btn_goumai)
	private Button btn_goumai;
	@ZyInjector(click="onClick",id=R.id.btn_gouwuche)
	private Button btn_gouwuche;
	
	@ZyInjector(click="onClick",id=R.id.ll_prd_xiangqing)
	private LinearLayout ll_prd_xiangqing;
	@ZyInjector(click="onClick",id=R.id.ll_prd_canshu)
	private LinearLayout ll_prd_canshu;
	@ZyInjector(click="onClick",id=R.id.ll_prd_pingjia)
	private LinearLayout ll_prd_pingjia;

	@ZyInjector(id=R.id.view_prd_xiangqing)
	private View view_prd_xiangqing;
	@ZyInjector(id=R.id.view_prd_canshu)
	private View view_prd_canshu;
	@ZyInjector(id=R.id.view_prd_pingjia)
	private View view_prd_pingjia;
	@ZyInjector(id=R.id.tv_prd_xiangqing)
	private TextView tv_prd_xiangqing;
	@ZyInjector(id=R.id.tv_prd_canshu)
	private TextView tv_prd_canshu;
	@ZyInjector(id=R.id.tv_prd_pingjia)
	private TextView tv_prd_pingjia;
	
	private PrdXiangqingFragment xiangqingFragment;
	private PrdCanshuFragment canshuFragment;
	private PrdPingjiaFragment pingjiaFragment;
	
	/**
	 * Created on the UI thread, so the countdown runnable runs there and can update tvlfttime
	 * directly.
	 */
	private Handler handler = new Handler();
	/**
	 * Guards the countdown: start only posts the runnable when this is false, and the runnable
	 * stops rescheduling itself once stop clears it.
	 */
	private boolean isPlay = false;
	
	/**
	 * Both times stay -1 until a flash-sale detail arrives; the countdown only starts when both
	 * are positive.
	 */
	private long nowLongTime = -1;
	private long endLongTime =-1;
	
	@ZyInjector(id=R.id.tvlfttime)
	private TextView tvlfttime;
	private boolean isQianGou = false;
	/**
	 * Set by the countdown once the end time is reached, and then both purchase buttons show a
	 * toast instead of opening the selection screen.
	 */
	private boolean isQGtoTime = false;
	private SimpleDateFormat simpleDateFormat;
	
	@ZyInjector(id=R.id.cb_shoucang)
	private CheckBox cb_shoucang;
	/**
	 * Subtracts one second because the runnable adds one second before its first display. For
	 * example, a stored 11,000 becomes 10,000 here and is back to 11,000 on the first tick.
	 */
	private void start() {

		if (nowLongTime > 0 && !isPlay) {
			nowLongTime = nowLongTime - 1000;
			isPlay = true;
			handler.post(runnable);
		}
	}

	/**
	 * Only clears the flag; a callback that is already queued still runs once, sees the flag and
	 * does not post again.
	 */
	private void stop() {
		isPlay = false;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		setTitle("商品详情");
		
		getIntent().hasExtra("isQianGou");
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.showStubImage(R.drawable.place_holder) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.place_holder) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.place_holder)// 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否在SD卡中
				.build();
		// May be null if the caller gave no "id" extra; the log line prints it either way.
		id = getIntent().getStringExtra("id");
		Log.e("id", id+" ");
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		views = new ArrayList<View>();
		vpAdapter = new ViewPagerAdapter(views);
		// The isPressed check limits bookmark requests to real user taps. setChecked calls from
		// initShoucang or from failure handlers change the box without starting another add or
		// remove request.
		cb_shoucang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(buttonView.isPressed()){
					if(isChecked){
						addShoucang();
					}else{
						delShoucang();
					}
				}
			}
		});
		// The detail request is sent last, after viewPager, views and the adapter exist, because
		// its callback fills them.
		goodsShow();
	}
	public String getGoodId(){
		return id;
	}
	
	
	/**
	 * Called only after prdDetail is set; it shows the details tab first by placing a new details
	 * fragment in the container, which setDetailButton(1) later reuses.
	 */
	public void initView(){
		prdetail_baseInfo_name.setText(prdDetail.getTitle());
		prdetail_baseInfo_description.setText(prdDetail.getStitle());
		prdetail_baseInfo_price.setText("¥"+prdDetail.getMobileprice());
		tv_prdetail_salnums.setText("销量: "+prdDetail.getSaleNums());
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		xiangqingFragment = new PrdXiangqingFragment(prdDetail);
		transaction.replace(R.id.ll_fragment_container, xiangqingFragment);
		// 详情可能在页面保存状态之后才返回
		transaction.commitAllowingStateLoss();
	
	}

	@Override
	public void onClick(View v) {
		// The three header views switch tabs, and the two buttons share one login and time check,
		// differing only in request code: 1 for the cart and 2 for buy now.
		switch (v.getId()) {
		case R.id.ll_prd_xiangqing:
			setDetailButton(1);
			break;
		case R.id.ll_prd_canshu:
			setDetailButton(2);
			break;
		case R.id.ll_prd_pingjia:
			setDetailButton(3);
			break;
		case R.id.btn_gouwuche:
			if (SharePreferenceUtil.getSharedStringData(this, "userid") == null
					|| "".equals(SharePreferenceUtil.getSharedStringData(this, "userid"))) {
				baseStartActivity(this, LoginActivity.class);
			} else {
				// Once the countdown has passed the end time, the selection screen is never
				// opened, so no cart or order step can follow.
				if(isQGtoTime){
					Toast.makeText(this, "抢购时间已到，不能购买了！", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(this, PrdSelectActivity.class);
				intent.putExtra("id", id);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.btn_goumai:
			if (SharePreferenceUtil.getSharedStringData(this, "userid") == null
					|| "".equals(SharePreferenceUtil.getSharedStringData(this, "userid"))) {
				baseStartActivity(this, LoginActivity.class);
			} else {
				if(isQGtoTime){
					Toast.makeText(this, "抢购时间已到，不能购买了！", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(this, PrdSelectActivity.class);
				intent.putExtra("id", id);
				startActivityForResult(intent, 2);
			}
			break;
		}
	}
	/**
	 * @描述 每次都重新初始化了收藏
	 */
	@Override
	protected void onResume() {
		// Runs on every return to the screen, including after login, so the bookmark box reflects
		// the server state for the current user.
		super.onResume();
		initShoucang();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so the handler does not keep posting after the activity is gone.
		stop();
	}
	/**
	 * @描述  PrdSelectActivity返回的结果
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checks login again before using the result, because the user may have been logged out
		// while the selection screen was open.
		if (SharePreferenceUtil.getSharedStringData(this, "userid") == null
				|| "".equals(SharePreferenceUtil.getSharedStringData(this, "userid"))) {
			baseStartActivity(this, LoginActivity.class);
			return;
		}
		// Only resultCode 1 counts as a confirmed choice. A cancelled selection returns another
		// code and does nothing here, which also keeps data from being read when it may be null.
		if(requestCode==1&&resultCode==1){
			String goodsNums = data.getStringExtra("goodsNums");
			String goodsSizeId = data.getStringExtra("goodsSizeId");
			String goodsColorId = data.getStringExtra("goodsColorId");
			Log.e("dhskhjask--", goodsSizeId+"---"+goodsColorId);
			add2Cart(goodsNums, goodsSizeId, goodsColorId);
		}else if(requestCode==2&&resultCode==1){
			Intent intent = new Intent(this, PrdOrderActivity.class);
			// Builds the same CartItem shape the order screen expects for cart lines, filled from
			// the selection extras; the title falls back to an empty string if the detail never
			// loaded.
			CartItem citem = new CartItem();
			citem.setGoodsId(id);
			citem.setCount(data.getStringExtra("goodsNums"));
			citem.setColorId(data.getStringExtra("goodsColorId"));
			citem.setSizeId(data.getStringExtra("goodsSizeId"));
			citem.setGuige(data.getStringExtra("guigetitle"));
			citem.setYanse(data.getStringExtra("yansetitle"));
			citem.setTitle(prdDetail == null ? "" : prdDetail.getTitle());
			citem.setImageUrl(data.getStringExtra("imageurl"));
			citem.setPrice(data.getStringExtra("price"));
			ArrayList<CartItem> listtmp = new ArrayList<CartItem>();
			listtmp.add(citem);
			intent.putExtra("isfromselect", true);
			// The list goes through the intent as a Serializable ArrayList, and "isfromselect"
			// tells the order screen the item came from a direct purchase rather than from the
			// cart.
			intent.putExtra("list", listtmp);
			Log.e("list------", listtmp.size()+"");
			baseStartActivity(intent);
		}
	}

	
	// 加入购物车
	public  void add2Cart(String goodsNums, String goodsSizeId, String goodsColorId){
		// Repeats the login check because this method is public and can be called without going
		// through onActivityResult.
		if(SharePreferenceUtil.getSharedStringData(this, "userid") == null || "".equals(SharePreferenceUtil.getSharedStringData(this, "userid"))){
			baseStartActivity(this, LoginActivity.class);
		}else{
			showProgress();
			RequestParams params = new RequestParams();
			params.addBodyParameter("usersId", SharePreferenceUtil.getSharedStringData(this, "userid"));
			params.addBodyParameter("goodsId", id);
			params.addBodyParameter("goodsNums",goodsNums);//购买数量		
			params.addBodyParameter("goodsSizeId",goodsSizeId);//规格Id
			params.addBodyParameter("goodsColorId", goodsColorId);
			HttpUtils httputils = new HttpUtils();
			String urlString = "https://www.shop-server.example//app/addGoodsCart.action?";
			// xUtils delivers both callbacks on the main thread, so the progress dialog and toasts
			// can be used directly.
			httputils.send(HttpRequest.HttpMethod.POST, urlString, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					dismissProgress();
					Toast.makeText(PrdDetailActivity.this, getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					dismissProgress();
					Log.e("", arg0.result);
					Gson gson = new Gson();
					// The cart response is parsed as a BaseBean, and only an error field equal to
					// "ok" counts as success; otherwise the server's message is shown as it came.
					BaseBean bb = gson.fromJson(arg0.result, BaseBean.class);
					if ("ok".equals(bb.getError())){
						Toast.makeText(PrdDetailActivity.this, "成功加入购物车", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(PrdDetailActivity.this, bb.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	
	
	//商品详情展示，并且判断抢购
	public void goodsShow(){
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		HttpUtils httputils = new HttpUtils();
		String urlString = "https://www.shop-server.example//app/goodsShow.action";
		// Either callback dismisses the progress dialog shown above. The failure path leaves the
		// page empty, with prdDetail still null.
		httputils.send(HttpRequest.HttpMethod.POST, urlString, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissProgress();
				Toast.makeText(PrdDetailActivity.this, "无法连接到服务器",Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dismissProgress();
				Log.e("goodsShow", arg0.result);
				Gson gson = new Gson();
				PrdDetailBean pdb = gson.fromJson(arg0.result, PrdDetailBean.class);
				// Anything other than "ok", including a missing error field, stops here, so
				// prdDetail stays null and the tabs remain inactive.
				if (pdb.getError() == null || !pdb.getError().equals("ok")) {
					Toast.makeText(PrdDetailActivity.this, pdb.getMessage(),Toast.LENGTH_SHORT).show();
					return;
				}	
				prdDetail = pdb.getResult();
				// The pager must be built before initView because initView only fills text and the
				// fragment, while the dots and pages come from initViewPager.
				initViewPager();
				initView();
				// A value of "1" turns on the countdown. The server's current time is pushed one
				// second ahead to cancel the one second start subtracts, and the countdown only
				// begins if both converted times are positive.
				if(pdb.getResult().getIsCu().equals("1")){
					isQianGou = true;
					nowLongTime = StaticUtil.getNowTime(pdb.getResult().getNowDate());
					nowLongTime+=1000;
					endLongTime = StaticUtil.getEndTime(pdb.getResult().getEdates());
					simpleDateFormat = new SimpleDateFormat("dd 天  HH:mm:ss");
					tvlfttime.setVisibility(View.VISIBLE);
					if(isQianGou&& nowLongTime >0 && endLongTime>0){
						start();
					}
				}
			}
		});
	}
	
	/**
	 * @描述 顶部商品图片翻页
	 */
	public void initViewPager(){
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Image paths are joined by semicolons, and each one is appended to the server base URL.
		// For example, "a.jpg;b.jpg" gives two pages and two dots; the split drops trailing empty
		// pieces.
		String[] images = prdDetail.getImgUrl().split(";");
		topImageCount= images.length;
		for (int i = 0; i < topImageCount; i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(mParams);
			String url = "https://www.shop-server.example//"+images[i];
			Log.e("iamge url",url);
			imageLoader.displayImage(url, iv, options);
			// Each page gets an empty click listener, so a tap on an image does nothing.
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			views.add(iv);
		}
		// The adapter was given the views list in onCreate, so the pages added above appear once
		// it is attached here.
		viewPager.setAdapter(vpAdapter);
		viewPager.setOnPageChangeListener(this);
		//初始化底部小点
		initPoint();
	}
	
	private void initPoint() {
		LinearLayout ll_point = (LinearLayout) findViewById(R.id.ll_point);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mParams.setMargins(5, 0, 5, 0);
		// One dot per image. The dot that is disabled marks the current page and starts at index
		// 0, which assumes at least one image.
		points = new ImageView[topImageCount];
		for (int i = 0; i < topImageCount; i++) {
			 points[i] = new ImageView(this);
			 points[i].setLayoutParams(mParams);
			 points[i].setBackgroundResource(R.drawable.viewpager_point);
			 points[i].setEnabled(true);
			 points[i].setTag(i);
			 ll_point.addView(points[i]);
		}
		currentIndex = 0;
		points[currentIndex].setEnabled(false); 
	}
	
    @Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageSelected(int arg0) {
		setCurPoint(arg0); 
		currentIndex = arg0; 
	}
    
    /**
     * Enables every dot, then disables only the selected one, so exactly one dot is marked
     * whatever page came before.
     */
    private void setCurPoint(int positon) {
		for (int i = 0; i < topImageCount; i++) {
			points[i].setEnabled(true);
		}
		points[positon].setEnabled(false);
	}
    
    /**
     * Tab 1 is details, 2 is parameters and 3 is reviews. Each branch colours its own header
     * (orange text, red underline) and resets the others to black and grey, then swaps the
     * container fragment. Fragments are built lazily and reused across taps, and a plain commit is
     * used because this only runs from clicks.
     */
    public void setDetailButton(int i){
    	Log.e("setDetailButton", i+"");
    	FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
    	if(i==1){
    		tv_prd_xiangqing.setTextColor(Color.rgb(255, 78, 0));
    		view_prd_xiangqing.setBackgroundResource(R.color.prd_red);
    		tv_prd_canshu.setTextColor(Color.rgb(0, 0, 0));
    		view_prd_canshu.setBackgroundResource(R.color.prd_gray);
    		tv_prd_pingjia.setTextColor(Color.rgb(0, 0, 0));
    		view_prd_pingjia.setBackgroundResource(R.color.prd_gray);
    		if(prdDetail!=null){
    			if(xiangqingFragment == null){
    				xiangqingFragment = new PrdXiangqingFragment(prdDetail);
    			}
    			transaction.replace(R.id.ll_fragment_container, xiangqingFragment);
    			transaction.commit();
    		}
    	}else if(i==2){
    		tv_prd_xiangqing.setTextColor(Color.rgb(0, 0, 0));
    		view_prd_xiangqing.setBackgroundResource(R.color.prd_gray);
    		tv_prd_canshu.setTextColor(Color.rgb(255, 78, 0));
    		view_prd_canshu.setBackgroundResource(R.color.prd_red);
    		tv_prd_pingjia.setTextColor(Color.rgb(0, 0, 0));
    		view_prd_pingjia.setBackgroundResource(R.color.prd_gray);
    		if(prdDetail!=null){
    			if(canshuFragment == null){
    				canshuFragment = new PrdCanshuFragment(prdDetail);
    			}
    			transaction.replace(R.id.ll_fragment_container, canshuFragment);
    			transaction.commit();
    		}
    	}else if(i==3){
    		tv_prd_xiangqing.setTextColor(Color.rgb(0, 0, 0));
    		view_prd_xiangqing.setBackgroundResource(R.color.prd_gray);
    		tv_prd_canshu.setTextColor(Color.rgb(0, 0, 0));
    		view_prd_canshu.setBackgroundResource(R.color.prd_gray);
    		tv_prd_pingjia.setTextColor(Color.rgb(255, 78, 0));
    		view_prd_pingjia.setBackgroundResource(R.color.prd_red);
    		if(prdDetail!=null){
    			if(pingjiaFragment == null){
    				// The reviews fragment needs only the product id, passed as "goodId" in its
    				// arguments, rather than the whole detail object.
    				pingjiaFragment = new PrdPingjiaFragment();
    				Bundle bd = new Bundle();
    				bd.putString("goodId", id);
    				pingjiaFragment.setArguments(bd);
    			}
    			transaction.replace(R.id.ll_fragment_container, pingjiaFragment);
    			transaction.commit();
    		}
    	}
    }
    
    /**
	 * @描述 抢购倒计时，每秒刷新一次剩余时间
	 */
	private Runnable runnable = new Runnable() {
		// Each tick moves the local clock forward one second and shows end minus now. With an end
		// of 70,000 and a clock of 11,000 it shows 59,000 ms left, then 58,000 a second later. At
		// zero or below it shows a zero string and marks the sale as over, but keeps ticking until
		// stop.
		@Override
		public void run() {
			if (isPlay) {
				nowLongTime = nowLongTime + 1000;
				if (endLongTime > 0) {
					long ntime = endLongTime - nowLongTime;
					if (ntime <= 0) {
						isQGtoTime = true;
						Log.e("----------------------", endLongTime+"---"+nowLongTime);
						tvlfttime.setText("00 天 00：00:00");
					} else {
						tvlfttime.setText(StaticUtil.formatDuring(ntime));
					}
				}
				handler.postDelayed(this, 1000);
			}
		}
	};
	/**
	 * Only logged-in users are checked. A response of "ok" ticks the box and anything else clears
	 * it, while a network failure leaves the box as it was.
	 */
	public void initShoucang(){
		if (SharePreferenceUtil.getSharedStringData(this, "userid") != null&&!"".equals(SharePreferenceUtil.getSharedStringData(this, "userid"))) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("usersId", SharePreferenceUtil.getSharedStringData(this, "userid"));
			params.addBodyParameter("goodsId", id);
			HttpUtils httputils = new HttpUtils();
			showProgress();
			String urlString = "https://www.shop-server.example//app/checkGoodsCollect.action";
			httputils.send(HttpRequest.HttpMethod.POST, urlString, params,new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0,String arg1) {
							dismissProgress();
						}
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							dismissProgress();
							Log.e("333333333333", arg0.result);
							Gson gson = new Gson();
							BaseBean bb = gson.fromJson(arg0.result,BaseBean.class);
							if ("ok".equals(bb.getError())) {
								cb_shoucang.setChecked(true);
							}else{
								cb_shoucang.setChecked(false);
							}
						}
					});
		}
	}
	
	/**
	 * Called only from a user tap that ticked the box. On network failure or a refused response
	 * the box is unticked again, so it goes back to the state before the tap.
	 */
	public void addShoucang(){
		if (SharePreferenceUtil.getSharedStringData(this, "userid") != null&&!"".equals(SharePreferenceUtil.getSharedStringData(this, "userid"))) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("usersId", SharePreferenceUtil.getSharedStringData(this, "userid"));
			params.addBodyParameter("goodsId", id);
			HttpUtils httputils = new HttpUtils();
			showProgress();
			String urlString = "https://www.shop-server.example//app/addGoodsCollect.action";
			httputils.send(HttpRequest.HttpMethod.POST, urlString, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0,String arg1) {
					dismissProgress();
					cb_shoucang.setChecked(false);
					Toast.makeText(PrdDetailActivity.this, getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					dismissProgress();
					Log.e("", arg0.result);
					if (refused(arg0.result)) {
						cb_shoucang.setChecked(false);
						return;
					}
					Toast.makeText(PrdDetailActivity.this, "成功加入收藏",Toast.LENGTH_SHORT).show();
				}
			});
		}else{
			// Without a login the tick is undone and the login screen opens.
			baseStartActivity(this, LoginActivity.class);
			cb_shoucang.setChecked(false);
		}
	}
	
	/**
	 * Called when a user tap unticks the box; a network failure ticks it again. Any response that
	 * arrives counts as removed, and the body is only logged.
	 */
	public void delShoucang(){
		if (SharePreferenceUtil.getSharedStringData(this, "userid") != null&&!"".equals(SharePreferenceUtil.getSharedStringData(this, "userid"))) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("usersId", SharePreferenceUtil.getSharedStringData(this, "userid"));
			params.addBodyParameter("goodsId", id);
			HttpUtils httputils = new HttpUtils();
			showProgress();
			String urlString = "https://www.shop-server.example//app/delGoodsCollect.action";
			httputils.send(HttpRequest.HttpMethod.POST, urlString, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0,String arg1) {
					dismissProgress();
					cb_shoucang.setChecked(true);
					Toast.makeText(PrdDetailActivity.this, getString(R.string.network_erro), Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					dismissProgress();
					Log.e("", arg0.result);
					Toast.makeText(PrdDetailActivity.this, "取消收藏",Toast.LENGTH_SHORT).show();
				}
			});
		}else{
			// Unlike addShoucang, this branch does not undo the untick, so the box stays unticked
			// while the login screen opens.
			baseStartActivity(this, LoginActivity.class);
		}
	}
}
