/*
 * Password-based encryption with the JCE PBEWithMD5AndDES algorithm. The constructor derives a key
 * from the passcode field, builds the salt and iteration parameters once, and obtains a single
 * Cipher. encrypt and decrypt reuse that Cipher, initialising it in the needed mode on each call.
 * Ciphertext travels as Base64 text produced and read by the shared security utility, and any
 * failure is printed and rethrown as RuntimeException.
 */
package tech.quarevex.cah.common.security;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import tech.quarevex.cah.common.utils.Utilities;

public class GoldenCryptor implements Cryptograph {

	private final String passcode = "ABCEGF";
	/**
	 * Salt and iteration count feed the parameter spec used in both directions, so changing either
	 * makes earlier ciphertext undecryptable.
	 */
	private final String salt = "12345678";
	private final int iterationCount = 100;

	private final String algorithm = "PBEWithMD5AndDES";
	private final Charset charset = StandardCharsets.UTF_8;
	private SecretKey secretkey;
	private PBEParameterSpec ps;
	private Cipher cipher;

	public GoldenCryptor() {
		try {
			PBEKeySpec keySpec = new PBEKeySpec(passcode.toCharArray());
			secretkey = SecretKeyFactory.getInstance(algorithm).generateSecret(keySpec);
			ps = new PBEParameterSpec(salt.getBytes(), iterationCount);
			cipher = Cipher.getInstance(algorithm);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Failed to initialize GoldenCryptor class");
		}
	}

	@Override
	public String encrypt(String plainText) {
		try {
			// Initialised on every call because the one Cipher object serves both encryption and
			// decryption.
			cipher.init(Cipher.ENCRYPT_MODE, secretkey, ps);
			byte[] result = cipher.doFinal(plainText.getBytes(charset));
			return new String(Utilities.securityUtility.encodeByBase64(result));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Failed to encrypt by GoldenCryptor");
	    }
	}

	@Override
	public String decrypt(String encryptedText) {
		try {
			cipher.init(Cipher.DECRYPT_MODE, secretkey, ps);
			// Reverses encrypt: Base64-decode, decrypt, then read the bytes back as UTF-8.
			byte[] result = cipher.doFinal(Utilities.securityUtility.decodeByBase64(encryptedText.getBytes()));
	        return new String(result, charset);
		} catch (Exception e) {
			e.printStackTrace();
	        throw new RuntimeException("Failed to decrypt by GoldenCryptor");
	    }
	}

}
