/* The shop server stand-in's my orders, order detail, addresses, areas and favourites list endpoints. */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class Person implements ShopServer.Area {
	private final ShopServer shop;

	Person(ShopServer shop) {
		this.shop = shop;
	}

	@Override
	public JsonObject answer(String name, Map<String, String> p) {
		String usersId = String.valueOf(p.get("usersId"));
		JsonObject order;
		switch (name) {
		case "goodsGroupList":
			JsonArray orders = new JsonArray();
			for (JsonElement e : shop.list("orders")) {
				JsonObject o = e.getAsJsonObject();
				if (o.get("usersId").getAsString().equals(usersId) && !o.has("userDel") && o.get("state").getAsString().equals(p.get("actionStatus"))) {
					orders.add(order(o));
				}
			}
			return ShopServer.ok("", orders);
		case "goodsGroupShow":
			order = userOrder(usersId, "ordersNo", p.get("ordersNo"));
			if (order == null) {
				return ShopServer.refuse("订单不存在");
			}
			JsonObject detail = order(order);
			JsonObject a = shop.find("addresses", "id", order.get("userExpId").getAsString());
			detail.add("usersExp", a != null ? address(a) : ShopServer.GSON.fromJson(GONE, JsonObject.class));
			return ShopServer.ok("", detail);
		case "goodsGroupDel":
			order = userOrder(usersId, "id", p.get("groupId"));
			if (order == null) {
				return ShopServer.refuse("订单不存在");
			}
			shop.list("orders").remove(order);
			return ShopServer.ok("删除订单成功", null);
		case "goodsGroupIsUpdate":
			order = userOrder(usersId, "ordersNo", p.get("ordersNo"));
			if (order == null || !"isPay7".equals(p.get("typer"))) {
				return ShopServer.refuse(order == null ? "订单不存在" : "不支持的操作");
			}
			// isPay7: the user deletes the order; the shop keeps it
			order.addProperty("userDel", "1");
			return ShopServer.ok("删除订单成功", null);
		case "goodsIsTakeOk":
			order = userOrder(usersId, "ordersNo", p.get("ordersNo"));
			if (order == null || !"NOT_TAKE".equals(order.get("state").getAsString())) {
				return ShopServer.refuse("该订单不是待收货订单");
			}
			order.addProperty("state", "NOT_REPLY");
			return ShopServer.ok("确认收货成功", null);
		case "goodsReplySave":
			return replySave(usersId, p);
		case "usersExpList":
			JsonArray addresses = new JsonArray();
			for (JsonElement e : shop.list("addresses")) {
				if (e.getAsJsonObject().get("usersId").getAsString().equals(usersId)) {
					addresses.add(address(e.getAsJsonObject()));
				}
			}
			return ShopServer.ok("", addresses);
		case "usersExpSave":
			JsonObject added = new JsonObject();
			added.addProperty("id", shop.nextId("addresses"));
			added.addProperty("usersId", usersId);
			return saveAddress(added, p, "地址添加成功");
		case "usersExpUpdate":
			JsonObject stored = shop.find("addresses", "id", String.valueOf(p.get("expId")));
			if (stored == null || !stored.get("usersId").getAsString().equals(usersId)) {
				return ShopServer.refuse("地址不存在");
			}
			return saveAddress(stored, p, "地址修改成功");
		case "usersExpDel":
			JsonObject gone = shop.find("addresses", "id", String.valueOf(p.get("expId")));
			if (gone == null || !gone.get("usersId").getAsString().equals(usersId)) {
				return ShopServer.refuse("地址不存在");
			}
			shop.list("addresses").remove(gone);
			return ShopServer.ok("地址删除成功", null);
		case "areasJson":
			JsonArray areas = new JsonArray();
			for (JsonElement e : shop.list("areas")) {
				if (e.getAsJsonObject().get("pid").getAsString().equals(p.containsKey("id") ? p.get("id") : "0")) {
					areas.add(ShopServer.pick(e.getAsJsonObject(), "id", "name"));
				}
			}
			return ShopServer.ok("", areas);
		case "goodsCollectList":
			JsonArray collects = new JsonArray();
			int page = ShopServer.intParam(p, "page", 1), size = ShopServer.intParam(p, "maxPage", 8), n = 0;
			for (JsonElement e : shop.list("collects")) {
				if (e.getAsJsonObject().get("usersId").getAsString().equals(usersId) && n++ / size == page - 1) {
					JsonObject row = new JsonObject();
					row.add("goods", ShopServer.pick(shop.find("goods", "id", e.getAsJsonObject().get("goodsId").getAsString()),
							"id", "title", "stitle", "imgUrl", "vipprice", "price"));
					collects.add(row);
				}
			}
			return ShopServer.ok("", collects);
		default:
			return null;
		}
	}

	/** The receiver shown for an order whose address the user has since deleted. */
	private static final String GONE = "{\"names\":\"\",\"tel\":\"\",\"address\":\"地址已删除\",\"provinceId\":{\"name\":\"\"},\"cityId\":{\"name\":\"\"},\"areaId\":{\"name\":\"\"}}";

	/** The user's order (not deleted by the user) whose field has the value, or null. */
	private JsonObject userOrder(String usersId, String field, String value) {
		for (JsonElement e : shop.list("orders")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get(field).getAsString().equals(value) && o.get("usersId").getAsString().equals(usersId) && !o.has("userDel")) {
				return o;
			}
		}
		return null;
	}

	/** The order as the app reads it: its lines with the goods, size and colour. */
	private JsonObject order(JsonObject o) {
		JsonObject row = ShopServer.pick(o, "id", "ordersNo", "state", "zmoney", "dates", "info", "payInfo");
		JsonArray children = new JsonArray();
		for (JsonElement e : o.getAsJsonArray("children")) {
			JsonObject line = e.getAsJsonObject();
			JsonObject goods = shop.find("goods", "id", line.get("goodsId").getAsString());
			JsonObject child = ShopServer.pick(line, "id", "goodsNums");
			child.add("goods", ShopServer.pick(goods, "id", "title", "imgUrl"));
			child.add("goodsSize", ShopServer.pick(ShopServer.item(goods, "sizes", line.get("goodsSizeId").getAsString()), "id", "title", "vipprice", "price"));
			child.add("goodsColor", ShopServer.pick(ShopServer.item(goods, "colors", line.get("goodsColorId").getAsString()), "id", "title", "imgUrl"));
			children.add(child);
		}
		row.add("children", children);
		return row;
	}

	/** A comment with stars on the goods of an order line awaiting its comment; the order is then over. */
	private JsonObject replySave(String usersId, Map<String, String> p) {
		int stars = ShopServer.intParam(p, "stars", 0);
		String content = p.get("contents") == null ? "" : p.get("contents").trim();
		if (stars < 1 || stars > 5 || content.isEmpty()) {
			return ShopServer.refuse("请先评分并填写评价内容");
		}
		for (JsonElement e : shop.list("orders")) {
			JsonObject o = e.getAsJsonObject();
			for (JsonElement c : o.getAsJsonArray("children")) {
				JsonObject line = c.getAsJsonObject();
				if (line.get("id").getAsString().equals(p.get("ordersId")) && line.get("goodsId").getAsString().equals(p.get("goodsId"))
						&& o.get("usersId").getAsString().equals(usersId) && "NOT_REPLY".equals(o.get("state").getAsString())) {
					JsonObject reply = new JsonObject();
					reply.addProperty("goodsId", p.get("goodsId"));
					reply.addProperty("usersId", usersId);
					reply.addProperty("star", String.valueOf(stars));
					reply.addProperty("dates", ShopServer.now());
					reply.addProperty("content", content);
					shop.list("replies").add(reply);
					o.addProperty("state", "NOT_OVER");
					return ShopServer.ok("评价成功", null);
				}
			}
		}
		return ShopServer.refuse("该订单不能评价");
	}

	/** Stores the receiver, the district with its city and province, and the default mark; refuses what is missing. */
	private JsonObject saveAddress(JsonObject a, Map<String, String> p, String message) {
		for (String f : new String[] { "names", "tel", "address" }) {
			if (p.get(f) == null || p.get(f).trim().isEmpty()) {
				return ShopServer.refuse("请填写收货人、电话和详细地址");
			}
		}
		String[] chain = { p.get("AreaId"), p.get("CityId"), p.get("ProvinceId"), "0" };
		for (int i = 0; i < 3; i++) {
			JsonObject area = shop.find("areas", "id", String.valueOf(chain[i]));
			if (area == null || !area.get("pid").getAsString().equals(chain[i + 1])) {
				return ShopServer.refuse("请选择省、市、区");
			}
		}
		boolean isDefault = "1".equals(p.get("isdefault"));
		if (isDefault) {
			for (JsonElement e : shop.list("addresses")) {
				if (e.getAsJsonObject().get("usersId").getAsString().equals(a.get("usersId").getAsString())) {
					e.getAsJsonObject().addProperty("orders", 0);
				}
			}
		}
		for (String f : new String[] { "names", "tel", "address", "postCode" }) {
			a.addProperty(f, p.get(f) == null ? "" : p.get(f).trim());
		}
		a.addProperty("orders", isDefault ? 1 : 0);
		a.addProperty("provinceId", chain[2]);
		a.addProperty("cityId", chain[1]);
		a.addProperty("areaId", chain[0]);
		if (shop.find("addresses", "id", a.get("id").getAsString()) == null) {
			shop.list("addresses").add(a);
		}
		return ShopServer.ok(message, address(a));
	}

	/** The address as the app reads it: provinceId, cityId and areaId as {id, name}. */
	JsonObject address(JsonObject a) {
		JsonObject o = ShopServer.pick(a, "id", "names", "tel", "address", "postCode", "orders");
		for (String f : new String[] { "provinceId", "cityId", "areaId" }) {
			o.add(f, ShopServer.pick(shop.find("areas", "id", a.get(f).getAsString()), "id", "name"));
		}
		return o;
	}
}
