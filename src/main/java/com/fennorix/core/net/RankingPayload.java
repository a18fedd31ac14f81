package com.fennorix.core.net;

/**
 * 上传/排行榜结果回调（交给脚本），与 HTTP 请求结果同形
 */
public interface RankingPayload extends RequestCallback {
}
