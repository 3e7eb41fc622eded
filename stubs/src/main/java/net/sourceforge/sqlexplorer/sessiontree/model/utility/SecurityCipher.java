/*
 * Stand-in for SQL Explorer's SecurityCipher (not on Maven Central): enciphers and deciphers text
 * with the key it is handed (AES-GCM, key from the SHA-256 of the key text, Base64 output with the
 * IV in front).
 */
package net.sourceforge.sqlexplorer.sessiontree.model.utility;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SecurityCipher {

	private static final int IV_LENGTH = 12;

	private static final SecureRandom RANDOM = new SecureRandom();

	private SecurityCipher() {
	}

	/** Enciphers <code>text</code> with <code>key</code>; null stays null. */
	public static String Encrypt(String text, String key) {
		if (text == null)
			return null;
		try {
			byte[] iv = new byte[IV_LENGTH];
			RANDOM.nextBytes(iv);
			Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, iv);
			byte[] enc = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + enc.length).put(iv).put(enc).array());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Deciphers what {@link #Encrypt} gave for the same key; an empty text stays empty. */
	public static String Decrypt(String text, String key) {
		if (text == null || text.isEmpty())
			return text;
		try {
			byte[] all = Base64.getDecoder().decode(text);
			byte[] iv = new byte[IV_LENGTH];
			System.arraycopy(all, 0, iv, 0, IV_LENGTH);
			Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, iv);
			return new String(cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException | IndexOutOfBoundsException e) {
			throw new IllegalArgumentException("Text was not enciphered with this key", e);
		}
	}

	private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
		byte[] k = MessageDigest.getInstance("SHA-256").digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, new SecretKeySpec(k, "AES"), new GCMParameterSpec(128, iv));
		return cipher;
	}
}
