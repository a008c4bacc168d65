package com.lj.common;

import com.lj.alipay.Base64;

public class EncodeUtils {

	/** Base64 text of the bytes. */
	public static String encode(byte[] data) {
		return Base64.encode(data);
	}
}
