/*
 * Encrypts and decrypts strings with DESede under one key fixed in the class, carrying the
 * ciphertext as unwrapped Base64 of the UTF-8 bytes. If the cipher or decoding fails, either
 * method prints the stack trace and returns null; this includes null or malformed input.
 */
package com.cylelia.woaicaichengyu.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * @category 3DES加解密，密文用Base64表示；同一明文总是得到同一密文，可用作存储的键
 */
public class ThreeDes {
	private static final String ALGORITHM = "DESede";
	// 24字节的固定密钥
	private static final byte[] KEY = "cylelia-woaicaichengyu-k".getBytes();

	public static String encryptMode(String src) {
		try {
			// With only the algorithm name given, the mode and padding are left to the provider's
			// defaults.
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, ALGORITHM));
			return Base64.encodeToString(cipher.doFinal(src.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String decryptMode(String src) {
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, ALGORITHM));
			return new String(cipher.doFinal(Base64.decode(src, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
