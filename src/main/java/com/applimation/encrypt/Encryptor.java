package com.applimation.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts the passwords stored encrypted among the repository attributes (bean
 * {@code encryptor}).
 * <p>
 * Scheme: AES-128 in CBC mode with PKCS#5 padding. The AES key is the first 16 bytes of the
 * SHA-256 digest of the UTF-8 bytes of the passphrase given as the bean property {@code key}.
 * A stored value is the Base64 text (standard alphabet, with padding) of the 16-byte
 * initialisation vector followed by the cipher text of the UTF-8 bytes of the password.
 * <p>
 * A value can be produced with OpenSSL:
 * <pre>
 * KEY=$(printf '%s' "$PASSPHRASE" | openssl dgst -sha256 -binary | head -c 16 | xxd -p)
 * IV=$(openssl rand -hex 16)
 * { printf '%s' "$IV" | xxd -r -p; printf '%s' "$PASSWORD" | openssl enc -aes-128-cbc -K "$KEY" -iv "$IV"; } | base64 -w 0
 * </pre>
 */
public class Encryptor {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int KEY_LENGTH = 16;
	private static final int IV_LENGTH = 16;

	private SecretKeySpec secretKey;

	/**
	 * Sets the passphrase the AES key is derived from.
	 */
	public void setKey(String passphrase) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(passphrase.getBytes(StandardCharsets.UTF_8));
			secretKey = new SecretKeySpec(Arrays.copyOf(digest, KEY_LENGTH), "AES");
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("SHA-256 is not available", e);
		}
	}

	/**
	 * Encrypts a password for storing (see the class description), with a random
	 * initialisation vector.
	 */
	public String encrypt(String plain) {
		if (plain == null) {
			return null;
		}
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
			byte[] data = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
			System.arraycopy(encrypted, 0, data, IV_LENGTH, encrypted.length);
			return Base64.getEncoder().encodeToString(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Password cannot be encrypted", e);
		}
	}

	/**
	 * Decrypts a stored value (see the class description).
	 *
	 * @param encrypted Base64 text of the initialisation vector and the cipher text
	 * @return the password, or null when encrypted is null
	 * @throws IllegalArgumentException when the value cannot be decrypted with the key
	 */
	public String decrypt(String encrypted) {
		if (encrypted == null) {
			return null;
		}
		byte[] data = Base64.getDecoder().decode(encrypted.trim());
		if (data.length <= IV_LENGTH) {
			throw new IllegalArgumentException("Encrypted value is too short");
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(data, 0, IV_LENGTH));
			byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
			return new String(plain, StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("Encrypted value cannot be decrypted", e);
		}
	}
}
