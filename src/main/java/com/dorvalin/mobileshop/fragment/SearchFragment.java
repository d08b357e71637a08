/*
 * Builds a two-level filter screen: a left list of filter groups loaded from the server, a right
 * list of the selected group's options, and a grid of chosen filter chips that ends in a search
 * button. Loading chains two requests to fill the left list, then selects its first row, which
 * loads the right list. Tapping a right-list option turns it into a chip keyed by the current
 * group's id, replacing any chip from the same group. Tapping the final chip encodes the chips
 * into a nine-slot dash string and opens the product list, while tapping any other chip removes
 * it.
 */
package com.dorvalin.mobileshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.mobileshop.R;
import com.dorvalin.mobileshop.SearchActivity;
import com.dorvalin.mobileshop.base.BaseFragment;
import com.dorvalin.mobileshop.base.SearchType;
import com.dorvalin.mobileshop.base.TypeBean;
import com.dorvalin.mobileshop.product.PrdListActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment {
	private View view;
	private ListView list_view;
	private List<TypeBean.Type> typeList;
	private TypeAdapter adapter;

	private ListView leftlist_view;
	private List<TypeBean.Type> lefttypeList;
	private LeftTypeAdapter leftadapter;
	/**
	 * Id of the selected left row; the initial 1 is the group whose options set cid.
	 */
	private int leftPid = 1;
	/**
	 * Copied from leftPid on each left selection; decides which slot a new chip fills and which
	 * existing chip it replaces.
	 */
	private int checkId = 1;
	private GridView seach_gv;
	/**
	 * Shared with gv_adapter; once non-empty, its last element is the search chip with strId -1,
	 * and filter chips are inserted in front of it.
	 */
	private List<SearchType> gvList;	
	private searchBnAdapter gv_adapter;
	private EditText search_all_prd_edt;
	
	/**
	 * Set only by a group-1 option (strId 100) and sent as a separate extra, since 100 lies
	 * outside the nine encoded slots.
	 */
	private String cid = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_search, container, false);
		initView();
		initgridview();
		// -1 requests the top-level class list; its success handler chains the tag request and the
		// first selection.
		getLeftList1(-1);
		return view;
	}
	
	public void initgridview(){
		
		seach_gv = (GridView) view.findViewById(R.id.searchListGV);
		gvList = new ArrayList<SearchType>();
		gv_adapter = new searchBnAdapter(getBaseActivity(), gvList);
		seach_gv.setAdapter(gv_adapter);		
		seach_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				
				// The last chip is the search button; every other position is a removable filter.
				if (position == gvList.size() - 1) {
					String str = "";
					// Slot j-1, for j from 1 to 9, takes the id of the chip whose strId equals
					// j-1, or 0; e.g. chips with strId 0 id "7" and strId 2 id "15" give
					// "7-0-15-0-0-0-0-0-0".
					for (int j = 1; j < 10; j++) {
						boolean isHaveType = false;
						// Stops before the last element so the search chip is not encoded.
						for (int i = 0; i < gvList.size() - 1; i++) {
							if (gvList.get(i).getstrId() == j - 1) {
								isHaveType = true;
								if (j == 9) {
									str = str + gvList.get(i).getId();
								} else {
									str = str + gvList.get(i).getId() + "-";
								}
								Log.e("----", str);
								break;
							} 
						}
						if (!isHaveType) {
							if (j == 9) {
								str = str + "0";
							} else {
								str = str + "0-";
							}
						}
					}

					Intent intent = new Intent(getBaseActivity(),
							PrdListActivity.class);
					if (cid != null) {
						intent.putExtra("cid", cid);
						Log.e("-wwwcidwputExtra---", cid);
					}
					intent.putExtra("strs", str);

					startActivity(intent);
				} else {
				
				// strId 100 marks the group-1 chip that carries cid.
				if ( gvList.get(position).getstrId() ==100 ) {
					//只有移除 cid 对应的条件才清空 cid
					cid = null;
				}
				gvList.remove(position);
				gv_adapter.notifyDataSetChanged();
			}}
		});		
	}
	
	public void initView() {
		search_all_prd_edt = (EditText) view.findViewById(R.id.search_all_prd_edt);
		
		search_all_prd_edt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getBaseActivity().baseStartActivity(getBaseActivity(), SearchActivity.class);
			}
		});
		
		list_view = (ListView) view.findViewById(R.id.list_view);
		typeList = new ArrayList<TypeBean.Type>();
		adapter = new TypeAdapter(getBaseActivity(), typeList);
		list_view.setAdapter(adapter);

		leftlist_view = (ListView) view.findViewById(R.id.leftlist_view);
		lefttypeList = new ArrayList<TypeBean.Type>();
		leftadapter = new LeftTypeAdapter(getBaseActivity(), lefttypeList);
		leftlist_view.setAdapter(leftadapter);

		leftlist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Shares its path with the automatic selection after loading, so both update
				// checkId and reload the right list.
				setItemClick(position);
			}

		});

		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				String s = "0-0-" + typeList.get(position).getId()
						+ "-0-0-0-0-0-0";
				Log.e("--iddddddddd--",
						typeList.get(position).getId() + "-----" + checkId);

				SearchType tmpsh = new SearchType();

				tmpsh.setTitle(typeList.get(position).getTitle());
				tmpsh.setId(typeList.get(position).getId());
				tmpsh.setcheckId(checkId);
				// Group 1 keeps its option in cid with strId 100; groups 34 to 41 and 127 map to
				// slots 0 to 8 in that order.
				switch (checkId) {
				case 1:
					tmpsh.setstrId(100);
					cid = typeList.get(position).getId();					
					break;
				case 34:
					s = typeList.get(position).getId()+"-0-0-0-0-0-0-0-0";
					tmpsh.setstrId(0);

					break;
				case 35:
					s = "0-"+typeList.get(position).getId()+"-0-0-0-0-0-0-0";
					tmpsh.setstrId(1);


					break;
				case 36:
					s = "0-0-"+typeList.get(position).getId()+"-0-0-0-0-0-0";
					tmpsh.setstrId(2);


					break;
				case 37:
					s = "0-0-0-"+typeList.get(position).getId()+"-0-0-0-0-0";
					tmpsh.setstrId(3);

					break;
				case 38:
					s = "0-0-0-0-"+typeList.get(position).getId()+"-0-0-0-0";
					tmpsh.setstrId(4);

					break;
				case 39:
					s = "0-0-0-0-0-"+typeList.get(position).getId()+"-0-0-0";
					tmpsh.setstrId(5);

					break;
				case 40:
					s = "0-0-0-0-0-0-"+typeList.get(position).getId()+"-0-0";
					tmpsh.setstrId(6);

					break;
				case 41:
					s = "0-0-0-0-0-0-0-"+typeList.get(position).getId()+"-0";
					tmpsh.setstrId(7);

					break;
				case 127:
					s = "0-0-0-0-0-0-0-0-"+typeList.get(position).getId();
					tmpsh.setstrId(8);

					break;

				default:

					break;
				}
				
				// The search chip is added once, before the first filter, and stays last because
				// filters are inserted at index 0.
				if(gvList.size()<1){
					SearchType tmpss = new SearchType();
					tmpss.setTitle("搜索");
					tmpss.setstrId(-1);
					gvList.add(tmpss);
				}
				boolean canAddFlag = true;
				// A chip with the same checkId is overwritten in place, so each group holds at
				// most one option; picking a second option from one group replaces the first.
				for (int i = 0; i < gvList.size()-1; i++) {
					if (gvList.get(i).getcheckId()==tmpsh.getcheckId()) {
						gvList.get(i).setTitle(tmpsh.getTitle());
						gvList.get(i).setId(tmpsh.getId());
						gvList.get(i).setstrId(tmpsh.getstrId());
						canAddFlag = false;
						break;
					}
				}
				if (canAddFlag) {
					gvList.add(0, tmpsh);
				}
				

				gv_adapter.notifyDataSetChanged();
			}

		});
	}

	/**
	 * pid -1 replaces the left list with the class list, then the callback requests tags under pid
	 * 142, appends them, moves the two named groups to the top and selects row 0.
	 */
	public void getLeftList1(final int pid) {
		getBaseActivity().showProgress();
		String url;
		RequestParams params = new RequestParams();
		if (pid == -1) {
			url = "/app/goodsClassList.action";
		} else {
			url = "/app/tagList.action";
			params.addBodyParameter("pid", pid + "");
		}

		new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://www.shop.example/" + url,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						getBaseActivity().dismissProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						Log.e("getLeftList1", result.result);
						getBaseActivity().dismissProgress();
						Gson gson = new Gson();
						TypeBean bean = gson.fromJson(result.result,
								TypeBean.class);

						if (-1 == pid) {
							lefttypeList.clear();
							lefttypeList.addAll(bean.getResult());
							leftadapter.notifyDataSetChanged();
							// Progress is dismissed just before this call shows it again for the
							// second request.
							getLeftList1(142);
						} else {
							lefttypeList.addAll(bean.getResult());
							leftlistsort(0, "手机价格");
							leftlistsort(1, "手机品牌");
							leftadapter.notifyDataSetChanged();
							// Selects whichever row the sort left first, loading its options into
							// the right list.
							setItemClick(0);

						}

					}
				});
	}

	/**
	 * Moves each row whose title matches to index positon; calling with 0 then 1 leaves the first
	 * title at 0 and the second at 1.
	 */
	private void leftlistsort(int positon, String title) {
		for (int i = 0; i < lefttypeList.size(); i++) {
			if (lefttypeList.get(i).getTitle().equals(title)) {
				TypeBean.Type tmptype = lefttypeList.get(i);
				lefttypeList.remove(i);
				lefttypeList.add(positon, tmptype);
			}
		}
	}

	private void setItemClick(int position) {
		// The row id arrives as a string and is parsed here; a non-numeric id throws
		// NumberFormatException.
		leftPid = Integer.parseInt(lefttypeList.get(position).getId());
		leftadapter.setSelectItem(position);
		checkId = leftPid;
		tagList(leftPid);
		leftadapter.notifyDataSetInvalidated();
	}

	/**
	 * pid 1 fetches the class list and any other pid fetches that group's tags; pid is sent as a
	 * body parameter either way.
	 */
	public void tagList(final int pid) {
		getBaseActivity().showProgress();
		String url;
		if (pid == 1) {
			url = "/app/goodsClassList.action";
		} else {
			url = "/app/tagList.action";
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("pid", pid + "");

		new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://www.shop.example/" + url,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						getBaseActivity().dismissProgress();
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						Log.e("tagList", result.result);
						getBaseActivity().dismissProgress();
						Gson gson = new Gson();
						TypeBean bean = gson.fromJson(result.result,
								TypeBean.class);
						// Cleared before adding so a group switch shows only the new group's
						// options.
						typeList.clear();
						typeList.addAll(bean.getResult());
						adapter.notifyDataSetChanged();

					}
				});
	}
}
