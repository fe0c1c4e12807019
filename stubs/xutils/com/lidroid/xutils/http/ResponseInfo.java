// Stand-in for xUtils 2 (com.lidroid.xutils): the result of a successful HttpUtils.send.
package com.lidroid.xutils.http;

/**
 * Only the result is kept; the xUtils class also carries the status code.
 */
public final class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
