/* Stand-in for xUtils 2's HttpRequest: only its HTTP method names. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
	/**
	 * Only GET and POST here; xUtils 2's enum also has PUT, DELETE, HEAD and others.
	 */
	public static enum HttpMethod {
		GET, POST
	}
}
