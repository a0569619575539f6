package wa.utils;

import wa.android.common.utils.WADESUtil;

/**
 * DES加解密（同WADESUtil）
 */
public class DESEncrypt {
	private static final DESEncrypt instance = new DESEncrypt();

	public static DESEncrypt getInstance() {
		return instance;
	}

	public byte[] encode(byte[] data, boolean base64) {
		return WADESUtil.encode(data, base64);
	}

	public byte[] decode(byte[] data, boolean base64) {
		return WADESUtil.decode(data, base64);
	}
}
