/* The shop server stand-in's my orders, order detail, addresses, areas and favourites list endpoints. */
package shopserver;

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
		default:
			return null;
		}
	}
}
