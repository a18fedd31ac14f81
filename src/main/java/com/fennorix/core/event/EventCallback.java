package com.fennorix.core.event;

/**
 * 支付/广告结果回调（交给脚本）
 */
public interface EventCallback {

	/**
	 * @param requestCode 请求码
	 * @param success 是否成功（广告：是否获得奖励）
	 * @param message 附加信息
	 */
	void onResult(int requestCode, boolean success, String message);
}
