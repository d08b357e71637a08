/*
 * Renders the filter chips as buttons from a list shared with SearchFragment, which mutates it and
 * then calls notifyDataSetChanged. Each chip shows its title, and the search chip, marked by strId
 * -1, gets no compound drawables and the searbnback background.
 */
package com.dorvalin.mobileshop.fragment;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.dorvalin.mobileshop.R;
import com.dorvalin.mobileshop.base.SearchType;

import java.util.List;

public class searchBnAdapter extends BaseAdapter {
    private Context context;//运行上下文
    private List<SearchType> typeList;//数据源
    
    public searchBnAdapter(Context context, List<SearchType> typeList) {
        this.context=context;
        this.typeList=typeList;
    }
    @Override
    public int getCount() {
        return typeList.size();
    }
 
    @Override
    public Object getItem(int position) {
        return typeList.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }
     
     
    /**
     * A fresh view is inflated on every call without using convertView, so drawable and background
     * changes never carry over from one chip to another.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //1.创建一个LayoutInflater
        LayoutInflater inflater = LayoutInflater.from(context);
        //2.将布局文件转成View
        View view = inflater.inflate(R.layout.searchflbn, null);
        //3.绑定数据
        Button btn = (Button)view.findViewById(R.id.bnsearch1);
        btn.setText(typeList.get(position).getTitle());
        
        // SearchFragment gives strId -1 to its search chip, so filter chips keep the layout's
        // default look.
        if (typeList.get(position).getstrId() == -1) {
        	btn.setCompoundDrawables(null, null, null, null);
        	btn.setBackgroundResource(R.drawable.searbnback);
        	Log.e("----", typeList.get(position).getstrId() +"--"+ typeList.get(position).getTitle() );
		}
        return view;
    }
}
