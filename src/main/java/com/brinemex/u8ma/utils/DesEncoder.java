package com.brinemex.u8ma.utils;

import android.util.Base64;

import com.brinemex.u8ma.core.App;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密(DES/ECB/PKCS5Padding)，密钥为应用ID的前8位
 */
public class DesEncoder {

	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	/**
	 * @param data 明文
	 * @param base64 为true时返回Base64文本的字节
	 */
	public static byte[] encode(byte[] data, boolean base64) {
		byte[] result = crypt(Cipher.ENCRYPT_MODE, data);
		return base64 ? Base64.encode(result, Base64.NO_WRAP) : result;
	}

	/**
	 * @param data 密文
	 * @param base64 为true时data为Base64文本的字节
	 */
	public static byte[] decode(byte[] data, boolean base64) {
		return crypt(Cipher.DECRYPT_MODE, base64 ? Base64.decode(data, Base64.NO_WRAP) : data);
	}

	private static byte[] crypt(int mode, byte[] data) {
		try {
			byte[] key = App.APPID.substring(0, 8).getBytes(StandardCharsets.US_ASCII);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException("DES " + (mode == Cipher.ENCRYPT_MODE ? "encode" : "decode") + " failed", e);
		}
	}
}
