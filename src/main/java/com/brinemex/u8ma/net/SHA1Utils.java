package com.brinemex.u8ma.net;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求签名
 */
public class SHA1Utils {

	/**
	 * 以会话ID为密钥对明文签名：SHA-1(明文 + "|" + 会话ID)的小写十六进制串
	 */
	public static String getSignvalue(String sessionId, String plainText) {
		return sha1Hex(plainText + "|" + (sessionId == null ? "" : sessionId));
	}

	public static String sha1Hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
