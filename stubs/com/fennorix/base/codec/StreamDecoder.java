// Stand-in for StreamDecoder: the cipher and key that hide the ad service's address are not in
// the tree, and that server is not rebuilt. This stand-in cannot decode: decodeBytes hands the bytes back unchanged,
// so the "address" AdRequestTask builds is not a reachable URL and the remote house-ad request fails, as any request
// to an unreachable server does; house ads then come from the local JSON in configs/ads.config.xml.
package com.fennorix.base.codec;

public final class StreamDecoder {
	private static StreamDecoder instance;

	private StreamDecoder() {
	}

	public static synchronized StreamDecoder getInstance() {
		if (instance == null) {
			instance = new StreamDecoder();
		}
		return instance;
	}

	public static byte[] decodeBytes(byte[] data) {
		return data.clone();
	}
}
