package com.xz.base.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加密工具类
 */
public final class DESUtil {

	/**
	 * DES 加密（ECB/PKCS5Padding）
	 * @param data 明文
	 * @param key 密钥，取前8个字节
	 * @return 密文
	 * @throws Exception
	 */
	public static byte[] encrypt(byte[] data, String key) throws Exception {
		// DESKeySpec uses only the first 8 bytes of the UTF-8 key and throws if there are fewer
		// than 8.
		DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
		SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		// PKCS5 padding fills out 8-byte blocks: 10 bytes of input give 16 bytes of output, and
		// exactly 8 also give 16.
		return cipher.doFinal(data);
	}
}
