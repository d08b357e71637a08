/* The shop server stand-in's home-screen endpoints: banners, ads, goods lists and content pages. */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Home implements ShopServer.Area {
	private final ShopServer shop;

	Home(ShopServer shop) {
		this.shop = shop;
	}

	@Override
	public JsonObject answer(String name, Map<String, String> p) {
		switch (name) {
		case "newsList":
			JsonArray banners = new JsonArray();
			for (JsonElement b : shop.list("banners")) {
				if (banners.size() < ShopServer.intParam(p, "maxPage", 5)) {
					banners.add(b.deepCopy());
				}
			}
			return ShopServer.ok("", banners);
		case "adList":
			return ShopServer.ok("", shop.list("ads").deepCopy());
		case "goodsList":
			return goodsList(p);
		case "newsCIdShow":
			JsonObject page = shop.find("pages", "c2", String.valueOf(p.get("c2")));
			return page == null ? ShopServer.refuse("该内容不存在") : ShopServer.ok("", ShopServer.pick(page, "content"));
		default:
			return null;
		}
	}

	/** The goods that match every filter given, sorted by `orders`, one page of `maxPage` rows. */
	JsonObject goodsList(Map<String, String> p) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : shop.list("goods")) {
			if (matches(e.getAsJsonObject(), p)) {
				rows.add(e.getAsJsonObject());
			}
		}
		final String order = p.containsKey("orders") ? p.get("orders") : "saleNums";
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				double x = a.get(order).getAsDouble(), y = b.get(order).getAsDouble();
				// price from low to high, sales and hits from high to low
				return "vipprice".equals(order) ? Double.compare(x, y) : Double.compare(y, x);
			}
		});
		return ShopServer.ok("", rows(rows, ShopServer.intParam(p, "page", 1), ShopServer.intParam(p, "maxPage", 8)));
	}

	/** One page of list rows, each with the server's time `nowDate`. */
	JsonArray rows(List<JsonObject> goods, int page, int size) {
		JsonArray result = new JsonArray();
		String now = ShopServer.now();
		for (int i = (page - 1) * size; i >= 0 && i < goods.size() && i < page * size; i++) {
			JsonObject row = ShopServer.pick(goods.get(i), "id", "title", "stitle", "imgUrl", "price", "vipprice", "mobileprice",
					"saleNums", "hits", "replyNums", "isCu", "edates");
			row.addProperty("nowDate", now);
			result.add(row);
		}
		return result;
	}

	private boolean matches(JsonObject g, Map<String, String> p) {
		if (p.get("hotStr") != null) {
			String[] want = p.get("hotStr").split("-");
			String[] has = g.get("hot").getAsString().split("-");
			for (int i = 0; i < want.length && i < has.length; i++) {
				if ("1".equals(want[i]) && !"1".equals(has[i])) {
					return false;
				}
			}
		}
		if (p.get("strs") != null) {
			String[] slots = p.get("strs").split("-");
			JsonArray tags = g.getAsJsonArray("tags");
			for (int i = 0; i < slots.length; i++) {
				if (!"0".equals(slots[i]) && (i >= tags.size() || !tags.get(i).getAsString().equals(slots[i]))) {
					return false;
				}
			}
		}
		if (p.get("cid") != null && !inClass(g.get("cid").getAsString(), p.get("cid"))) {
			return false;
		}
		if (p.get("keys") != null && !g.get("title").getAsString().toLowerCase().contains(p.get("keys").toLowerCase())) {
			return false;
		}
		return !"1".equals(p.get("isCu")) || "1".equals(g.get("isCu").getAsString());
	}

	/** Whether the class is the one asked or one of its subclasses. */
	private boolean inClass(String cid, String asked) {
		for (JsonObject c = shop.find("classes", "id", cid); c != null; c = shop.find("classes", "id", c.get("pid").getAsString())) {
			if (c.get("id").getAsString().equals(asked)) {
				return true;
			}
		}
		return false;
	}
}
