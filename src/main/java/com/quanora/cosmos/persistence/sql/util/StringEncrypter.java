package com.quanora.cosmos.persistence.sql.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Encrypts strings (such as the database password kept in the properties file) with a key made
 * from a passphrase, giving Base64 text.
 */
public class StringEncrypter
{
	/**
	 * Wraps every key, cipher and encoding failure so callers handle one type.
	 */
	public static class EncryptionException extends Exception
	{
		public EncryptionException(Throwable cause)
		{
			super(cause);
		}
	}

	private final Cipher cipher;
	private final SecretKey key;

	/**
	 * @param scheme "DES"
	 * @param passphrase at least 8 characters
	 */
	public StringEncrypter(String scheme, String passphrase) throws EncryptionException
	{
		try
		{
			byte[] keyBytes = passphrase.getBytes(StandardCharsets.UTF_8);
			// DESKeySpec uses the first 8 bytes of the UTF-8 passphrase. Shorter ones throw
			// InvalidKeyException, and bytes after the eighth are ignored.
			key = SecretKeyFactory.getInstance(scheme).generateSecret(new DESKeySpec(keyBytes));
			cipher = Cipher.getInstance(scheme);
		}
		catch (GeneralSecurityException | RuntimeException e)
		{
			// RuntimeException is caught too, so a null passphrase also ends as
			// EncryptionException.
			throw new EncryptionException(e);
		}
	}

	public String encrypt(String text) throws EncryptionException
	{
		try
		{
			// Re-initialised on every call; the one Cipher is shared, so calls must not overlap.
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		}
		catch (GeneralSecurityException e)
		{
			throw new EncryptionException(e);
		}
	}
}
