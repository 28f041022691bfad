package com.ralbezo.core.booklib.utility;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts downloaded chapter text.
 * Mode: AES/ECB/PKCS5Padding; key = the UTF-8 bytes of the 32-character key string (AES-256; BookChapter
 * passes a lower-case MD5 hex); input = Base64 (standard alphabet) of the cipher bytes; output = UTF-8 text.
 */
public class AES {
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	/**
	 * Returns the plain text, or null when content or key is null. A wrong key or damaged input throws.
	 */
	public static String decrypt(String content, String key) throws Exception {
		if (content == null || key == null) {
			return null;
		}
		SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, keySpec);
		byte[] plain = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
		return new String(plain, StandardCharsets.UTF_8);
	}
}
