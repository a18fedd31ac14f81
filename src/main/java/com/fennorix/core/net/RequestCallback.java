package com.fennorix.core.net;

/**
 * HTTP 请求结果回调
 */
public interface RequestCallback {

	/**
	 * @param status 1 成功，0 失败
	 * @param body 服务器的回答（失败时为错误信息）
	 */
	void onResult(int status, String body);
}
