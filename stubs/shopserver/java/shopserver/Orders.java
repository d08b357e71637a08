/* The shop server stand-in's cart, order and payment endpoints: cart lines, buy now, orders made from cart lines, paying. */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Orders implements ShopServer.Area {
	private final ShopServer shop;

	Orders(ShopServer shop) {
		this.shop = shop;
	}

	@Override
	public JsonObject answer(String name, Map<String, String> p) {
		switch (name) {
		case "addGoodsCart":
			// the same goods, size and colour again: one line with the counts added
			for (JsonObject line : lines(p.get("usersId"), null)) {
				if (same(line, p, "goodsId", "goodsSizeId", "goodsColorId")) {
					return putLine(line, p);
				}
			}
			return putLine(null, p);
		case "payGoodsCart":
			// buy now: a line of its own for just this purchase
			return putLine(null, p);
		case "goodsCartList":
			return ShopServer.ok("", rows(lines(p.get("usersId"), null)));
		case "goodsCartShow":
			return ShopServer.ok("", rows(lines(p.get("usersId"), String.valueOf(p.get("goodsCartId")))));
		case "editGoodsCart":
			return editLine(p);
		case "goodsCartDel":
			List<JsonObject> gone = lines(p.get("usersId"), String.valueOf(p.get("cartId")));
			for (JsonObject line : gone) {
				shop.list("carts").remove(line);
			}
			return gone.isEmpty() ? ShopServer.refuse("请选择要删除的商品") : ShopServer.ok("删除成功", null);
		case "goodsGroupSave":
			return saveOrder(p);
		case "goodsPaySave":
			JsonObject order = shop.find("orders", "ordersNo", p.get("ordersNo"));
			if (order == null) {
				return ShopServer.refuse("该订单不存在");
			}
			if (!"NOT_PAY".equals(order.get("state").getAsString())) {
				return ShopServer.refuse("该订单已支付");
			}
			order.addProperty("state", "NOT_SEND");
			order.addProperty("payInfo", p.get("payInfo"));
			return ShopServer.ok("支付成功", null);
		default:
			return null;
		}
	}

	/** The user's cart lines: all of them (ids null), or those whose ids are listed (comma-separated). */
	private List<JsonObject> lines(String usersId, String ids) {
		List<JsonObject> lines = new ArrayList<JsonObject>();
		List<String> wanted = ids == null ? null : Arrays.asList(ids.split(","));
		for (JsonElement e : shop.list("carts")) {
			JsonObject line = e.getAsJsonObject();
			if (line.get("usersId").getAsString().equals(usersId) && (wanted == null || wanted.contains(line.get("id").getAsString()))) {
				lines.add(line);
			}
		}
		return lines;
	}

	private static boolean same(JsonObject line, Map<String, String> p, String... fields) {
		for (String f : fields) {
			if (!line.get(f).getAsString().equals(p.get(f))) {
				return false;
			}
		}
		return true;
	}

	/** Why the user can't have that many of the goods in that size and colour, or null when they can. */
	private String refusal(Map<String, String> p, int nums) {
		if (shop.find("users", "id", p.get("usersId")) == null) {
			return "请先登录";
		}
		JsonObject goods = shop.find("goods", "id", p.get("goodsId"));
		if (goods == null) {
			return "该商品不存在";
		}
		JsonObject size = ShopServer.item(goods, "sizes", p.get("goodsSizeId")), color = ShopServer.item(goods, "colors", p.get("goodsColorId"));
		if (size == null || color == null) {
			return "请选择商品规格和颜色";
		}
		if (nums < 1) {
			return "购买数量有误";
		}
		return nums > size.get("stock").getAsInt() || nums > color.get("stock").getAsInt() ? "库存不足" : null;
	}

	/** Adds the goods to the line given (its count grows) or to a new line; answers the line's id. */
	private JsonObject putLine(JsonObject line, Map<String, String> p) {
		int nums = ShopServer.intParam(p, "goodsNums", 0) + (line == null ? 0 : line.get("goodsNums").getAsInt());
		String refused = refusal(p, nums);
		if (refused != null) {
			return ShopServer.refuse(refused);
		}
		if (line == null) {
			line = new JsonObject();
			for (String f : new String[] { "usersId", "goodsId", "goodsSizeId", "goodsColorId" }) {
				line.addProperty(f, p.get(f));
			}
			line.addProperty("id", shop.nextId("carts"));
			shop.list("carts").add(line);
		}
		line.addProperty("goodsNums", String.valueOf(nums));
		return ShopServer.ok("成功加入购物车", ShopServer.pick(line, "id"));
	}

	/** Another size, colour or count for one of the user's lines. */
	private JsonObject editLine(Map<String, String> p) {
		List<JsonObject> found = lines(p.get("usersId"), String.valueOf(p.get("goodsCartId")));
		if (found.isEmpty()) {
			return ShopServer.refuse("购物车中没有该商品");
		}
		JsonObject line = found.get(0);
		p.put("goodsId", line.get("goodsId").getAsString());
		String refused = refusal(p, ShopServer.intParam(p, "goodsNums", 0));
		if (refused != null) {
			return ShopServer.refuse(refused);
		}
		for (String f : new String[] { "goodsSizeId", "goodsColorId", "goodsNums" }) {
			line.addProperty(f, p.get(f));
		}
		return ShopServer.ok("更新购物车成功", null);
	}

	/** Cart lines as the app reads them: id, goodsNums and the goods, goodsSize and goodsColor. */
	private JsonArray rows(List<JsonObject> lines) {
		JsonArray rows = new JsonArray();
		for (JsonObject line : lines) {
			JsonObject goods = shop.find("goods", "id", line.get("goodsId").getAsString());
			JsonObject row = ShopServer.pick(line, "id", "goodsNums");
			row.add("goods", ShopServer.pick(goods, "id", "title", "stitle", "imgUrl"));
			row.add("goodsSize", ShopServer.pick(ShopServer.item(goods, "sizes", line.get("goodsSizeId").getAsString()), "id", "title", "mobileprice", "vipprice", "price"));
			row.add("goodsColor", ShopServer.pick(ShopServer.item(goods, "colors", line.get("goodsColorId").getAsString()), "id", "title", "imgUrl"));
			rows.add(row);
		}
		return rows;
	}

	/** An unpaid order of the user's cart lines given, to the user's address; the lines leave the cart. */
	private JsonObject saveOrder(Map<String, String> p) {
		List<JsonObject> bought = lines(p.get("usersId"), String.valueOf(p.get("goodsCartId")));
		if (bought.isEmpty()) {
			return ShopServer.refuse("请选择要结算的商品");
		}
		JsonObject address = shop.find("addresses", "id", p.get("userExpId"));
		if (address == null || !address.get("usersId").getAsString().equals(p.get("usersId"))) {
			return ShopServer.refuse("请选择收货地址");
		}
		int child = 0;
		for (JsonElement o : shop.list("orders")) {
			for (JsonElement c : o.getAsJsonObject().getAsJsonArray("children")) {
				child = Math.max(child, c.getAsJsonObject().get("id").getAsInt());
			}
		}
		double zmoney = 0;
		JsonArray children = new JsonArray();
		for (JsonObject line : bought) {
			JsonObject goods = shop.find("goods", "id", line.get("goodsId").getAsString());
			zmoney += ShopServer.item(goods, "sizes", line.get("goodsSizeId").getAsString()).get("mobileprice").getAsDouble() * line.get("goodsNums").getAsInt();
			JsonObject c = ShopServer.pick(line, "goodsId", "goodsSizeId", "goodsColorId", "goodsNums");
			c.addProperty("id", String.valueOf(++child));
			children.add(c);
			shop.list("carts").remove(line);
		}
		String id = shop.nextId("orders");
		JsonObject order = new JsonObject();
		order.addProperty("id", id);
		order.addProperty("ordersNo", ShopServer.format("yyyyMMdd", System.currentTimeMillis()) + String.format(Locale.ROOT, "%06d", Integer.parseInt(id)));
		order.addProperty("usersId", p.get("usersId"));
		order.addProperty("state", "NOT_PAY");
		order.addProperty("zmoney", String.format(Locale.ROOT, "%.2f", zmoney));
		order.addProperty("dates", ShopServer.now());
		order.addProperty("info", p.containsKey("info") ? p.get("info") : "");
		order.addProperty("userExpId", p.get("userExpId"));
		order.add("children", children);
		shop.list("orders").add(order);
		return ShopServer.ok("订单提交成功", ShopServer.pick(order, "id", "ordersNo", "state", "zmoney"));
	}
}
