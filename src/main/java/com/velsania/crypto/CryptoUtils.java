/*
 * Encrypts text with AES under one fixed key and wraps the ciphertext in Base64, and reverses
 * that. Every caller shares the key, so anything encrypt produced decrypt can read back.
 */
package com.velsania.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 配置,日志和orderInfo.dat的加解密: AES, 密文为Base64文本
 */
public final class CryptoUtils {

	private static final byte[] KEY = "velsania.iapsdk!".getBytes(StandardCharsets.UTF_8);

	public static String encrypt(String text) {
		try {
			byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 解密, 不是本sdk密文时返回""
	 */
	public static String decrypt(String text) {
		try {
			// trim drops surrounding whitespace such as a trailing newline before decoding. Bad
			// Base64 raises IllegalArgumentException, and a wrong key or padding raises
			// GeneralSecurityException; both end as an empty string.
			byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text.trim()));
			return new String(data, StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return "";
		}
	}

	private static Cipher cipher(int mode) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "AES"));
		return cipher;
	}
}
