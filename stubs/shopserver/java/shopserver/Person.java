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
		switch (name) {
		case "usersExpList":
			JsonArray addresses = new JsonArray();
			for (JsonElement e : shop.list("addresses")) {
				if (e.getAsJsonObject().get("usersId").getAsString().equals(p.get("usersId"))) {
					addresses.add(address(e.getAsJsonObject()));
				}
			}
			return ShopServer.ok("", addresses);
		default:
			return null;
		}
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
