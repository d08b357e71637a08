/*
 * Binds a list of cart items to checkbox rows, showing each item's image, title, spec, colour,
 * price and count, and reports the total of the selected items through a callback. Every selection
 * change writes the item's selected flag into the shared list and then recomputes the total over
 * the whole list for OnPriceChange.priceChange. The edit link calls cartEditChange first, then
 * opens the product-select screen for a result, so the context passed in must be an Activity.
 */
package com.dorvalin.mobileshop.cart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvalin.mobileshop.R;
import com.dorvalin.mobileshop.product.PrdSelectActivity;

import java.util.List;

/**
 * 购物车适配器
 *
 */
public class CartAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied: selection flags are written straight into the caller's items.
     */
    private List<CartItem> cartList;
    private Context context;
    private OnPriceChange onPriceChange;
    /**
     * Running total, reset to zero and rebuilt on every changPriceTv call.
     */
    private double allPrice = 0.00;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private Activity mactivity;

    public CartAdapter(Context context, List<CartItem> list, OnPriceChange onPriceChange) {
        this.context = context;
        // Throws ClassCastException if the context is not an Activity, because
        // startActivityForResult is needed for editing.
        mactivity = (Activity) context;
        cartList = list;
        this.onPriceChange = onPriceChange;
        imageLoader = ImageLoader.getInstance();

        // The launcher icon stands in while loading, for an empty URI and on failure. Images are
        // cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .showStubImage(R.drawable.ic_launcher)			// 加载图片时显示的图片
                .showImageForEmptyUri(R.drawable.ic_launcher)	// 如果URI为空，请显示此图片
                .showImageOnFail(R.drawable.ic_launcher)		// 显示错误图片
                .cacheInMemory(true)							// 是否进内存缓存
                .cacheOnDisc(true)								// 是否进磁盘缓存
                .build();
    }

    @Override
    public int getCount() {
        return cartList.size();
    }

    @Override
    public Object getItem(int i) {
        return cartList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when items are added or removed.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        //加载布局资源
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_cart, null);

        // Each call inflates a fresh row and ignores the recycled view, so these listeners are
        // always attached to a new row.
        CheckBox cb_cart = (CheckBox) itemView.findViewById(R.id.cb_cart);
        ImageView iv_cart = (ImageView) itemView.findViewById(R.id.iv_cart);
        TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        TextView tv_size = (TextView) itemView.findViewById(R.id.tv_size);
        TextView tv_color = (TextView) itemView.findViewById(R.id.tv_color);
        TextView tv_privce = (TextView) itemView.findViewById(R.id.tv_privce);
        TextView tv_number = (TextView) itemView.findViewById(R.id.tv_number);

        //购物车编辑监听
        TextView tv_cartedit = (TextView) itemView.findViewById(R.id.tv_cartedit);

        // Registered before setChecked below, so setting a new unchecked box to true also fires
        // this listener.
        cb_cart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                double prize = Double.valueOf(cartList.get(position).getPrice());
                if (b) {
                    cartList.get(position).setSelected(true);
                } else {
                    cartList.get(position).setSelected(false);
                }
                changPriceTv();
            }
        });

        tv_cartedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //通知正在编辑的购物车条目
                onPriceChange.cartEditChange(cartList.get(position).getCartId(), cartList.get(position).getGoodsId());
                //跳转去购物车编辑商品
                Intent gouwuche = new Intent(context, PrdSelectActivity.class);
                gouwuche.putExtra("id", cartList.get(position).getGoodsId());
                gouwuche.putExtra("cartcolorId", cartList.get(position).getColorId());
                gouwuche.putExtra("cartcount", cartList.get(position).getCount());
                gouwuche.putExtra("cartsizeid", cartList.get(position).getSizeId());
                gouwuche.putExtra("isFromCart", true);
                // Request code 1; the activity's result handling decides what happens after
                // editing.
                mactivity.startActivityForResult(gouwuche, 1);
            }
        });

        // Both branches recompute the total, so every row that is bound reports the current sum.
        if (cartList.get(position).isSelected()) {
            cb_cart.setChecked(true);
            changPriceTv();
        } else {
            cb_cart.setChecked(false);
            changPriceTv();
        }

        Log.e("--------", cartList.get(position).getImageUrl());
        imageLoader.displayImage(cartList.get(position).getImageUrl(), iv_cart, options);

        tv_title.setText(cartList.get(position).getTitle());
        tv_size.setText(cartList.get(position).getGuige());
        tv_color.setText("颜色分类：" + cartList.get(position).getYanse());
        tv_privce.setText("¥" + cartList.get(position).getPrice());
        tv_number.setText("x" + cartList.get(position).getCount());

        return itemView;
    }

    /**
     * 是否全选
     *
     * @param isSelect
     */
    public void selectAll(boolean isSelect) {
        // Only flips the flags; the total is refreshed when notifyDataSetChanged redraws the rows
        // and getView runs changPriceTv.
        for (int i = 0; i < cartList.size(); i++) {
            cartList.get(i).setSelected(isSelect);
        }
        notifyDataSetChanged();
    }

    /**
     * 价钱总数
     */
    private void changPriceTv() {
        allPrice = 0;
        for (int i = 0; i < cartList.size(); i++) {
            if (cartList.get(i).isSelected()) {
                // Price and count are strings parsed here, and a non-numeric value throws
                // NumberFormatException. Example: selected items priced "12.5"×"2" and "3"×"1"
                // give 25.0 + 3.0 = 28.0.
                allPrice += Double.valueOf(cartList.get(i).getPrice()) * Integer.valueOf(cartList.get(i).getCount());
            }
        }
        onPriceChange.priceChange(allPrice);
    }

    /**
     * Implemented by the host to show the total and to track which cart entry is being edited.
     */
    public interface OnPriceChange {
        public void priceChange(double price);

        public void cartEditChange(String cartid, String goodsid);
    }

}
