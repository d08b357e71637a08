/* The shop server stand-in's account endpoints: log in, third-party log in, register, new password, balance. */
package shopserver;

import com.google.gson.JsonObject;

import java.util.Map;

class Accounts implements ShopServer.Area {
	private final ShopServer shop;

	Accounts(ShopServer shop) {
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
