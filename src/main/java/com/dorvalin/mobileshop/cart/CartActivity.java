/*
 * Shows the signed-in user's shopping cart and sends every cart change to the server.
 * goodsCartList fetches the cart and rebuilds cartList, which CartAdapter renders; the adapter
 * reports back through its OnPriceChange callback to update totalPrice and to record which row is
 * being edited. Deletion removes the selected rows locally first and then posts their ids as one
 * comma-joined string. Edits return from another screen through onActivityResult, editCart posts
 * them, and the list is then reloaded. Checkout forwards the selected rows to PrdOrderActivity,
 * and without a stored userid the activity opens LoginActivity instead of loading anything.
 */
package com.dorvalin.mobileshop.cart;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.mobileshop.LoginActivity;
import com.dorvalin.mobileshop.MainActivity;
import com.dorvalin.mobileshop.R;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.BaseBean;
import com.dorvalin.mobileshop.product.PrdDetailActivity;
import com.dorvalin.mobileshop.product.PrdOrderActivity;
import com.dorvalin.mobileshop.util.SharePreferenceUtil;
import com.dorvalin.zydroid.util.ZyInjector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartActivity extends BaseActivity implements View.OnClickListener{

	@ZyInjector(id=R.id.cart_lvProducts)
	private ListView cart_lvProducts;
	
	@ZyInjector(click="onClick",id=R.id.cart_btnstroll)
	private Button cart_btnstroll;
	
	@ZyInjector(id=R.id.cart_linenull)
	private LinearLayout cart_linenull;
	
	@ZyInjector(id=R.id.cart_relativeAmt)
	private RelativeLayout cart_relativeAmt;
	
	@ZyInjector(id=R.id.cart_txttotalAmt)
	private TextView cart_txttotalAmt;
	
	@ZyInjector(click="onClick",id=R.id.cart_btnAmt)
	private Button bn_jiesuan;
	
	//删除按钮
	@ZyInjector(id=R.id.bn_del)
	private Button bn_del;
	
	
	private CartAdapter adapter;
	/**
	 * Last total reported by the adapter. The checkout button treats any value under 0.01 as
	 * nothing selected, and a successful delete resets it to 0.
	 */
	private double totalPrice = 0.0;
	/**
	 * Set only by the adapter's cartEditChange callback and empty until then. editCart sends
	 * editcartId, so it must be recorded before the edit screen returns its result.
	 */
	private String editcartId = "";
	private String editgoodId = "";
	@ZyInjector(id=R.id.cb_quanxuan)
	private CheckBox cb_quanxuan;
	
	/**
	 * The same list instance is handed to CartAdapter, so the delete handler and goodsCartList
	 * change it in place and call notifyDataSetChanged to redraw.
	 */
	private List<CartItem> cartList = new ArrayList<CartItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);
		setTitle("购物车");
		bn_del.setVisibility(View.VISIBLE);
		
		//设置删除商品的方法
		bn_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(CartActivity.this);  
		        builder.setMessage("你确定要删除么？")  
		               .setCancelable(false)  
		               .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
		                   public void onClick(DialogInterface dialog, int id) {
		                	 listdelCartId = new ArrayList<String>();  
		                	   
		                	   boolean isHavedel = false;
		                	   // Walks backwards so removing index i never shifts the items not
		                	   // yet visited. With rows 1 and 3 of 4 selected, index 3 is removed
		                	   // first and index 1 still points at the right item.
		                	   for (int i = cartList.size()-1; i >= 0; i--) {
								if (cartList.get(i).isSelected()) {
									listdelCartId.add(cartList.get(i).getCartId());
									cartList.remove(i);	
									isHavedel = true;
								}
		                	}
		                	   // The list is redrawn before the server answers. If the request
		                	   // fails or is refused, goodsCartList reloads the server's copy to
		                	   // bring back rows that were not deleted.
		                	   adapter.notifyDataSetChanged();
		                	   
		                	   
		                	 strCartId = "";
                 	   		// Joins the ids with commas and no trailing comma, so ids 12 and 7
                 	   		// become "12,7". They come out in reverse list order because of the
                 	   		// backward walk above.
                 	   		for (int j = 0; j < listdelCartId.size(); j++) {
                 	   		if(j<listdelCartId.size()-1){
                 	   			strCartId +=(listdelCartId.get(j)+",");
                 	   		}else{
                 	   			strCartId+=(listdelCartId.get(j));
                 	   		}
							}
                 	   		// A request is sent only when at least one row was selected; otherwise
                 	   		// a toast asks the user to choose one and nothing else changes.
                 	   		if(isHavedel)
                 	   		deleteDeal(strCartId);
                 	   		if(!isHavedel)
                 	   		Toast.makeText(CartActivity.this, "请选择要删除的订单", Toast.LENGTH_SHORT).show();
		                   }
		               }).setNegativeButton("取消", new DialogInterface.OnClickListener() {  
		                   public void onClick(DialogInterface dialog, int id) {  
		                        dialog.cancel();  
		                   }  
		               });  
		        AlertDialog alert = builder.create();  
		        alert.show(); 
			}
		});
		
		
		userid = SharePreferenceUtil.getSharedStringData(getApplicationContext(), "userid");
		   // Without a stored userid, the adapter, listeners and first load are all skipped, and
		   // the activity finishes after starting LoginActivity.
		   if(userid!=null && !"".equals(userid)){
			   adapter = new CartAdapter(this,cartList,new CartAdapter.OnPriceChange() {
					
					@Override
					public void priceChange(final double price) {
						Log.v("", price+"");
						totalPrice=price;
						// The raw double is concatenated, so a total such as 2999.5 is shown
						// without padding to two decimals.
						cart_txttotalAmt.setText("合计：¥"+price);
					}
					@Override
					public void cartEditChange(String etcartId, String etgdId) {
						editcartId = etcartId;
						editgoodId = etgdId;
					}
				});
				
				cart_lvProducts.setAdapter(adapter);
				   
				   cb_quanxuan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Check-all only toggles selection through the adapter; totalPrice changes
						// only if the adapter then calls priceChange.
						adapter.selectAll(isChecked);
						
					}
				});
				   
		       cart_lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					//进入商品详情界面
					Intent intent = new Intent(CartActivity.this,PrdDetailActivity.class);
					// position indexes cartList directly, which works because the adapter is built
					// on this same list.
					intent.putExtra("id", cartList.get(position).getGoodsId());
					baseStartActivity(intent);
				}
			});
			   
			   goodsCartList();
		   }else{
			   baseStartActivity(this, LoginActivity.class);
			   finish();
		   }
		   
	}
	
	private String userid;
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// userid is re-read on every result. If it is missing, LoginActivity is opened but this
		// activity keeps running, unlike onCreate, which finishes.
		if (!(SharePreferenceUtil.getSharedStringData(this, "userid")!=null
				&&!"".equals(SharePreferenceUtil.getSharedStringData(this, "userid")))) {
			baseStartActivity(this, LoginActivity.class);
		}else{
			
			// A request code and result code of 1 mark a returned edit. The extras carry the new
			// quantity, size id and colour id, which apply to the row recorded in editcartId.
			if(requestCode==1 && resultCode==1){
				String goodsNums = data.getStringExtra("goodsNums");
				String goodsSizeId = data.getStringExtra("goodsSizeId");
				String goodsColorId = data.getStringExtra("goodsColorId");
				Log.e("dhskhjask--", goodsSizeId+"---"+goodsColorId);
				editCart(goodsNums,goodsSizeId,goodsColorId);
			}
		}
	
	}
	
	/**
	 * 编辑购物车
	 */
	public void editCart(String goodsNums,String goodsSizeId,String goodsColorId){
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("usersId", SharePreferenceUtil.getSharedStringData(this, "userid"));
		params.addBodyParameter("goodsCartId", editcartId);
		params.addBodyParameter("goodsNums", goodsNums);
		params.addBodyParameter("goodsSizeId", goodsSizeId);
		params.addBodyParameter("goodsColorId", goodsColorId);
		
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://shop.example//app/editGoodsCart.action?", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgress();
			}

			@Override
			public void onSuccess(ResponseInfo<String> resultArray) {
				dismissProgress();
				Log.e("editgouwuche", resultArray.result);
				
				Gson gson = new Gson();
				BaseBean baseBean = gson.fromJson(resultArray.result,BaseBean.class);
				// The server signals success with the error field equal to "ok". Only then is the
				// cart reloaded; otherwise the server's message is shown and local data stays as
				// it was.
				if("ok".equals(baseBean.getError())){
					Toast.makeText(CartActivity.this, "更新购物车成功！", Toast.LENGTH_SHORT).show();
					goodsCartList();
				}else{
					Toast.makeText(CartActivity.this, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
				}	
			}
		});
	}
	
	/**
	 * 加载购物车的数据
	 */
	public void goodsCartList(){
		
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("usersId", SharePreferenceUtil.getSharedStringData(this, "userid"));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://shop.example//app/goodsCartList.action", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgress();
				Toast.makeText(CartActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> resultArray) {
				dismissProgress();
				Log.e("", resultArray.result);
				Gson gson = new Gson();
				BaseBean baseBean = gson.fromJson(resultArray.result,BaseBean.class);
				// When error is not "ok", or the array is empty, neither the views nor cartList
				// are touched, so whatever was shown before remains.
				boolean isHavedata = "ok".equals(baseBean.getError());
				try {
					if (isHavedata) {
						JSONObject result = new JSONObject(resultArray.result);
						JSONArray jArray = result.getJSONArray("result");
						if(jArray.length()>0){
							cart_linenull.setVisibility(View.GONE);
							cart_lvProducts.setVisibility(View.VISIBLE);
							cart_relativeAmt.setVisibility(View.VISIBLE);
							
							// The list is cleared only once the new array is known to be
							// non-empty. Every rebuilt row starts unselected, so any earlier
							// selection is lost on reload.
							cartList.clear();
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jObj = jArray.getJSONObject(i);
								
								CartItem cartItem = new CartItem();
								// Each row needs nested goodsColor, goodsSize and goods objects. A
								// missing key throws JSONException, which is caught below, leaving
								// cartList with only the rows built so far and the adapter not
								// notified.
								cartItem.setCartId(jObj.getString("id"));
								cartItem.setCount(jObj.getString("goodsNums"));
								cartItem.setColorId(jObj.getJSONObject("goodsColor").getString("id"));
								cartItem.setSizeId(jObj.getJSONObject("goodsSize").getString("id"));
								cartItem.setGoodsId(jObj.getJSONObject("goods").getString("id"));
								cartItem.setGuige(jObj.getJSONObject("goodsSize").getString("title"));
								// Only the first entry of the semicolon-separated imgUrl is used,
								// after trimming. For example, "a.jpg;b.jpg" yields a.jpg,
								// appended to the fixed prefix.
								cartItem.setImageUrl("https://shop.example/"+jObj.getJSONObject("goodsColor").getString("imgUrl").trim().split(";")[0]);
								// The row price is read from goodsSize's mobileprice, so it
								// follows the chosen size rather than the goods object.
								cartItem.setPrice(jObj.getJSONObject("goodsSize").getString("mobileprice"));
								cartItem.setTitle(jObj.getJSONObject("goods").getString("title"));
								cartItem.setYanse(jObj.getJSONObject("goodsColor").getString("title"));
								cartItem.setSelected(false);
								
								cartList.add(cartItem);
							}
							adapter.notifyDataSetChanged();
						}	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	 private ArrayList<String> listdelCartId;
	 private String strCartId;
	/**
	 * 删除购物车
	 */
	 public void deleteDeal(String cartId){
		showProgress();
		RequestParams params = new RequestParams();
		params.addBodyParameter("usersId", SharePreferenceUtil.getSharedStringData(this, "userid"));
		params.addBodyParameter("cartId", cartId);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://shop.example//app/goodsCartDel.action", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgress();
				Toast.makeText(CartActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				goodsCartList();
			}

			@Override
			public void onSuccess(ResponseInfo<String> resultArray) {
				Log.e("aa",resultArray.result);
				dismissProgress();
				// When refused reports true for the response, the cart is reloaded so that rows
				// removed locally reappear as the server still has them.
				if (refused(resultArray.result)) {
					goodsCartList();
					return;
				}
				// Every selected row was just removed, so the remaining rows are all unselected
				// and the total is set to zero directly instead of being recomputed.
				totalPrice = 0.0;
				cart_txttotalAmt.setText("合计：¥0.00");
				Toast.makeText(CartActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cart_btnstroll:
			baseStartActivity(this, MainActivity.class);
			break;
		case R.id.cart_btnAmt:
			// The adapter-reported total stands in for a selection check instead of a scan of
			// cartList, so selected rows whose prices add up to under 0.01 are refused too.
			if (totalPrice<0.01) {
				Toast.makeText(this, "请选择要结算的订单", Toast.LENGTH_SHORT).show();
			}else{
				List<CartItem> tmpList=new ArrayList<CartItem>();
				for (int i = 0; i < cartList.size(); i++) {
					if (cartList.get(i).isSelected()) {
						tmpList.add(cartList.get(i));
					}
				}
				Intent intent=new Intent(this,PrdOrderActivity.class);
				// The selected rows are passed as a Serializable list under "list". This activity
				// finishes right after, so leaving the order screen does not return to this cart.
				intent.putExtra("list", (Serializable)tmpList);
				baseStartActivity(intent);
				finish();
			}
			break;

		default:
			break;
		}
	}
}
