/*
 * Turns request values into form bytes, and turns server replies back into text.
 */
package com.dalreno.sdk.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 服务器的数据格式：请求为表单字段 a、b、c…（UTF-8 URL 编码），应答为 Base64 编码的 JSON
 */
public class Encrypt {
	/**
	 * Field names come from 'a' plus the index; for example, values ("10001", null) give
	 * a=10001&b=, because null becomes empty. Values are joined with & and nothing else.
	 */
	public static byte[] bytesWithABC(String... values) {
		StringBuilder body = new StringBuilder();
		try {
			for (int i = 0; i < values.length; i++) {
				if (i > 0) {
					body.append('&');
				}
				body.append((char) ('a' + i)).append('=')
						.append(URLEncoder.encode(values[i] == null ? "" : values[i], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return body.toString().getBytes(StandardCharsets.UTF_8);
	}

	public static String decode(String result) {
		return new String(Base64.decode(result, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
