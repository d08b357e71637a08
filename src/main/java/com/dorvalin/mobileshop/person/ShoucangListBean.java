/*
 * Favourites list response in which each entry wraps one Goods: id, title, a second title, a
 * semicolon-separated image list and member and standard prices as strings. With getters only,
 * reflection must fill them.
 */
package com.dorvalin.mobileshop.person;

import java.util.List;

import com.dorvalin.mobileshop.bean.BaseBean;

public class ShoucangListBean extends BaseBean{
	private List<GoodsList> result;

	public List<GoodsList> getResult() {
		return result;
	}

	public class GoodsList{
		private Goods goods;
		public Goods getGoods() {
			return goods;
		}
	}

	public class Goods{
		private String id;
		private String title;
		private String stitle;		//二级标题
		private String imgUrl;		//多张图片以 ; 分隔
		private String vipprice;	//会员价
		private String price;		//标准价
		public String getId() {
			return id;
		}
		public String getTitle() {
			return title;
		}
		public String getStitle() {
			return stitle;
		}
		public String getImgUrl() {
			return imgUrl;
		}
		public String getVipprice() {
			return vipprice;
		}
		public String getPrice() {
			return price;
		}
	}
}
