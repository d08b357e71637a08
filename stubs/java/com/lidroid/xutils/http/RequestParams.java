/* Stand-in for xUtils 2's RequestParams: the form fields of a request, in the order added. */
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RequestParams {
	private final List<String[]> bodyParams = new ArrayList<String[]>();

	public RequestParams() {
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	/** The fields as {name, value} pairs, in insertion order (read by HttpUtils). */
	public List<String[]> getBodyParams() {
		return Collections.unmodifiableList(bodyParams);
	}
}
