/* The shop server stand-in's browsing endpoints: classes and tags, product detail, comments, specs, favourites, shop list, stores. */
package shopserver;

import com.google.gson.JsonObject;

import java.util.Map;

class Browse implements ShopServer.Area {
	private final ShopServer shop;

	Browse(ShopServer shop) {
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
