/* Stand-in for xUtils 2's HttpException: why a request failed (HTTP status or I/O error). */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException(int code, String msg) {
		super(msg != null ? msg : "HTTP " + code);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}

	@Override
	public String getMessage() {
		String msg = super.getMessage();
		return msg != null ? msg : "HttpException";
	}
}
