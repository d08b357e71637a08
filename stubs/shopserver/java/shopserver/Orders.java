/* The shop server stand-in's cart, order, payment and address endpoints. */
package shopserver;

import com.google.gson.JsonObject;

import java.util.Map;

class Orders implements ShopServer.Area {
	private final ShopServer shop;

	Orders(ShopServer shop) {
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
