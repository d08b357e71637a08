/*
 * Login response whose result holds the user's id and username, with getters only.
 */
package com.dorvalin.mobileshop.bean;

public class LoginBean extends BaseBean{
	private UserInfo result;

	public UserInfo getResult() {
		return result;
	}

	public class UserInfo{
		private String id;
		private String username;
		public String getId() {
			return id;
		}
		public String getUsername() {
			return username;
		}
	}
}
