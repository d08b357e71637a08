/*
 * Read-only shape of one order's detail response. It holds the order's amount, time, note and
 * delivery details, plus one Child per ordered line. Each Child points to its goods, size and
 * colour. Amounts, counts and prices are all strings, so callers parse them. No class here has
 * setters or constructors, so the fields can only be set by reflection.
 */
package com.dorvalin.mobileshop.bean;

import java.util.List;

public class DealDetailBean extends BaseBean{
	private DealDetail result;

	public DealDetail getResult() {
		return result;
	}

	public class DealDetail{
		private String id;			//订单组编号
		private String ordersNo;	//订单号
		private String zmoney;		//订单金额
		private String dates;		//成交时间
		private String info;		//备注
		private UsersExp usersExp;	//收货信息
		private List<Child> children;	//订单中的商品
		public String getId() {
			return id;
		}
		public String getOrdersNo() {
			return ordersNo;
		}
		public String getZmoney() {
			return zmoney;
		}
		public String getDates() {
			return dates;
		}
		public String getInfo() {
			return info;
		}
		public UsersExp getUsersExp() {
			return usersExp;
		}
		public List<Child> getChildren() {
			return children;
		}
	}

	/**
	 * Delivery details; provinceId, cityId and areaId hold Area objects carrying only a name, not
	 * bare ids.
	 */
	public class UsersExp{
		private String names;
		private String tel;
		private String address;
		private Area provinceId;
		private Area cityId;
		private Area areaId;
		public String getNames() {
			return names;
		}
		public String getTel() {
			return tel;
		}
		public String getAddress() {
			return address;
		}
		public Area getProvinceId() {
			return provinceId;
		}
		public Area getCityId() {
			return cityId;
		}
		public Area getAreaId() {
			return areaId;
		}
	}

	public class Area{
		private String name;
		public String getName() {
			return name;
		}
	}

	/**
	 * One line of the order: its quantity as a string plus the chosen goods, size and colour.
	 */
	public class Child{
		private String id;			//订单子项编号
		private String goodsNums;	//数量
		private Goods goods;
		private GoodsSize goodsSize;
		private GoodsColor goodsColor;
		public String getId() {
			return id;
		}
		public String getGoodsNums() {
			return goodsNums;
		}
		public Goods getGoods() {
			return goods;
		}
		public GoodsSize getGoodsSize() {
			return goodsSize;
		}
		public GoodsColor getGoodsColor() {
			return goodsColor;
		}
	}

	/**
	 * Only id and title are kept for the goods; the line's price is read from GoodsSize.vipprice.
	 */
	public class Goods{
		private String id;
		private String title;
		public String getId() {
			return id;
		}
		public String getTitle() {
			return title;
		}
	}

	public class GoodsSize{
		private String title;
		private String vipprice;
		public String getTitle() {
			return title;
		}
		public String getVipprice() {
			return vipprice;
		}
	}

	public class GoodsColor{
		private String title;
		private String imgUrl;	//多张图片以 ; 分隔
		public String getTitle() {
			return title;
		}
		public String getImgUrl() {
			return imgUrl;
		}
	}
}
