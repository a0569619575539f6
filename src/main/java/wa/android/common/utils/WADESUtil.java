package wa.android.common.utils;

import com.brinemex.u8ma.utils.DesEncoder;

/**
 * 业务体的DES加解密（与门户同一密钥和算法）
 */
public class WADESUtil {

	/**
	 * @param base64 为true时结果是Base64文本的字节
	 */
	public static byte[] encode(byte[] data, boolean base64) {
		return DesEncoder.encode(data, base64);
	}

	/**
	 * @param base64 为true时data是Base64文本的字节
	 */
	public static byte[] decode(byte[] data, boolean base64) {
		return DesEncoder.decode(data, base64);
	}
}
