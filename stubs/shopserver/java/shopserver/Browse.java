/* The shop server stand-in's browsing endpoints: classes and tags, product detail, comments, specs, favourites, shop list, stores. */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Browse implements ShopServer.Area {
	private final ShopServer shop;
	private final Home home;

	Browse(ShopServer shop) {
		this.shop = shop;
		this.home = new Home(shop);
	}

	@Override
	public JsonObject answer(String name, Map<String, String> p) {
		JsonObject goods;
		switch (name) {
		case "goodsClassList":
			// no pid: the top classes
			JsonArray classes = new JsonArray();
			for (JsonElement e : shop.list("classes")) {
				if (e.getAsJsonObject().get("pid").getAsString().equals(p.containsKey("pid") ? p.get("pid") : "0")) {
					classes.add(ShopServer.pick(e.getAsJsonObject(), "id", "title"));
				}
			}
			return ShopServer.ok("", classes);
		case "tagList":
			// pid 142: the tag groups; a group's id: its tags
			JsonObject group = shop.find("tagGroups", "id", String.valueOf(p.get("pid")));
			if (!"142".equals(p.get("pid")) && group == null) {
				return ShopServer.refuse("该分类不存在");
			}
			JsonArray tags = new JsonArray();
			for (JsonElement e : "142".equals(p.get("pid")) ? shop.list("tagGroups") : group.getAsJsonArray("tags")) {
				tags.add(ShopServer.pick(e.getAsJsonObject(), "id", "title"));
			}
			return ShopServer.ok("", tags);
		case "goodsShow":
			goods = shop.find("goods", "id", String.valueOf(p.get("id")));
			if (goods == null) {
				return ShopServer.refuse("该商品不存在");
			}
			JsonObject detail = ShopServer.pick(goods, "id", "title", "stitle", "imgUrl", "price", "vipprice", "mobileprice", "saleNums",
					"hits", "isCu", "edates", "dates", "content", "network", "screenSize", "cpu", "camera", "system", "ratio", "ram",
					"cardMode", "goodsCode");
			detail.addProperty("replyNums", String.valueOf(replies(goods.get("id").getAsString()).size()));
			detail.addProperty("nowDate", ShopServer.now());
			return ShopServer.ok("", detail);
		case "goodsReplyList":
			return ShopServer.ok("", replies(String.valueOf(p.get("goodsId"))));
		case "goodsSizeList":
		case "goodsColorList":
			goods = shop.find("goods", "id", String.valueOf(p.get("Id")));
			if (goods == null) {
				return ShopServer.refuse("该商品不存在");
			}
			return ShopServer.ok("", goods.get("goodsSizeList".equals(name) ? "sizes" : "colors").deepCopy());
		case "checkGoodsCollect":
			return collect(p) == null ? ShopServer.refuse("未收藏该商品") : ShopServer.ok("已收藏", null);
		case "addGoodsCollect":
			if (shop.find("users", "id", String.valueOf(p.get("usersId"))) == null) {
				return ShopServer.refuse("请先登录");
			}
			if (shop.find("goods", "id", String.valueOf(p.get("goodsId"))) == null) {
				return ShopServer.refuse("该商品不存在");
			}
			if (collect(p) != null) {
				return ShopServer.refuse("已收藏该商品");
			}
			JsonObject added = new JsonObject();
			added.addProperty("usersId", p.get("usersId"));
			added.addProperty("goodsId", p.get("goodsId"));
			shop.list("collects").add(added);
			return ShopServer.ok("收藏成功", null);
		case "delGoodsCollect":
			JsonObject collect = collect(p);
			if (collect == null) {
				return ShopServer.refuse("未收藏该商品");
			}
			shop.list("collects").remove(collect);
			return ShopServer.ok("已取消收藏", null);
		case "JSON/shopList":
			return shopList(p);
		case "usersList":
			// userType 1: the sellers, that is the stores
			JsonArray stores = new JsonArray();
			int page = ShopServer.intParam(p, "page", 1), size = ShopServer.intParam(p, "maxPage", 6);
			JsonArray all = "1".equals(p.get("userType")) ? shop.list("stores") : new JsonArray();
			for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) {
				stores.add(ShopServer.pick(all.get(i).getAsJsonObject(), "id", "address", "tel", "imgUrl"));
			}
			return ShopServer.ok("", stores);
		default:
			return null;
		}
	}

	/** The goods' comments, as the app reads them. */
	private JsonArray replies(String goodsId) {
		JsonArray replies = new JsonArray();
		for (JsonElement e : shop.list("replies")) {
			if (e.getAsJsonObject().get("goodsId").getAsString().equals(goodsId)) {
				replies.add(ShopServer.pick(e.getAsJsonObject(), "star", "dates", "content"));
			}
		}
		return replies;
	}

	/** The user's favourite of the goods asked, or null. */
	private JsonObject collect(Map<String, String> p) {
		for (JsonElement e : shop.list("collects")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("usersId").getAsString().equals(p.get("usersId")) && c.get("goodsId").getAsString().equals(p.get("goodsId"))) {
				return c;
			}
		}
		return null;
	}

	/** The shop list (desc sellerNums): all goods, best sellers first; one page (currentPage) of pageSize rows when asked. */
	private JsonObject shopList(Map<String, String> p) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : shop.list("goods")) {
			rows.add(e.getAsJsonObject());
		}
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Double.compare(b.get("saleNums").getAsDouble(), a.get("saleNums").getAsDouble());
			}
		});
		return ShopServer.ok("", home.rows(rows, ShopServer.intParam(p, "currentPage", 1), ShopServer.intParam(p, "pageSize", rows.size())));
	}
}
