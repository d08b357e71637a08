/* The shop server stand-in's account endpoints: log in, third-party log in, register, new password, balance. */
package shopserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class Accounts implements ShopServer.Area {
	private final ShopServer shop;
	private final Random random = new Random();
	/** SMS codes sent and not yet checked, by "reg <tel>" (register) or "pwd <tel>" (new password). */
	private final Map<String, String> codes = new HashMap<String, String>();
	/** The keys whose code was checked: the next step (register, save the password) may be done once. */
	private final Set<String> checked = new HashSet<String>();

	Accounts(ShopServer shop) {
		this.shop = shop;
	}

	@Override
	public JsonObject answer(String name, Map<String, String> p) {
		String tel = p.get("tel");
		JsonObject user = shop.find("users", "tel", String.valueOf(tel));
		switch (name) {
		case "checkLoginUsers":
			if (user == null || !user.get("userpwd").getAsString().equals(p.get("userpwd"))) {
				return ShopServer.refuse("手机号或密码错误");
			}
			return ShopServer.ok("登陆成功", ShopServer.pick(user, "id", "username"));
		case "otherLogin":
			String othername = p.get("othername");
			if (othername == null || othername.isEmpty()) {
				return ShopServer.refuse("第三方账号不能为空");
			}
			user = shop.find("users", "othername", othername);
			if (user == null) {
				user = newUser(othername);
				user.addProperty("othername", othername);
			}
			return ShopServer.ok("登陆成功", ShopServer.pick(user, "id", "username"));
		case "checkTel":
			return user != null ? ShopServer.refuse("该手机号已注册") : sendCode("reg " + tel);
		case "checkRegRndCode":
			return checkCode("reg " + tel, p.get("rndCode"));
		case "regAppUsers":
			if (!checked.remove("reg " + tel)) {
				return ShopServer.refuse("请先验证手机号");
			}
			if (user != null) {
				return ShopServer.refuse("该手机号已注册");
			}
			user = newUser(tel);
			user.addProperty("tel", tel);
			user.addProperty("userpwd", p.get("userpwd"));
			return ShopServer.ok("注册成功", ShopServer.pick(user, "id", "username"));
		case "forgetPwdSms":
			return user == null ? ShopServer.refuse("该手机号未注册") : sendCode("pwd " + tel);
		case "forgetPwdCheckRegCode":
			return checkCode("pwd " + tel, p.get("rndCode"));
		case "forgetPwdSave":
			if (user == null || !checked.remove("pwd " + tel)) {
				return ShopServer.refuse("请先验证手机号");
			}
			user.addProperty("userpwd", p.get("userpwd"));
			return ShopServer.ok("密码修改成功，请重新登陆", null);
		case "myUsersInfo":
			user = shop.find("users", "id", String.valueOf(p.get("usersId")));
			return user == null ? ShopServer.refuse("用户不存在") : ShopServer.ok("", ShopServer.pick(user, "money"));
		default:
			return null;
		}
	}

	/** A new user with no money yet, added to the users. */
	private JsonObject newUser(String username) {
		JsonObject user = new JsonObject();
		user.addProperty("id", shop.nextId("users"));
		user.addProperty("username", username);
		user.addProperty("money", "0.00");
		shop.list("users").add(user);
		return user;
	}

	/** Sends a new random 6-digit code to the key's tel through the SMS gateway (the console and the outbox). */
	private JsonObject sendCode(String key) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		String sms = key.substring(4) + " " + code;
		codes.put(key, code);
		checked.remove(key);
		System.out.println("SMS " + sms);
		shop.smsOutbox.add(sms);
		return ShopServer.ok("验证码已发送", null);
	}

	private JsonObject checkCode(String key, String rndCode) {
		if (!codes.containsKey(key) || !codes.get(key).equals(rndCode)) {
			return ShopServer.refuse("验证码错误");
		}
		codes.remove(key);
		checked.add(key);
		return ShopServer.ok("验证成功", null);
	}
}
