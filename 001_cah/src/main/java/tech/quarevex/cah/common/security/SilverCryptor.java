/*
 * AES encryption keyed from a hash of the passcode field. The constructor SHA-1-digests the
 * passcode, keeps the first 16 bytes as an AES key, and obtains one Cipher by the bare algorithm
 * name. encrypt and decrypt reinitialise that shared cipher and carry ciphertext as standard
 * Base64 text, printing failures and rethrowing them as RuntimeException.
 */
package tech.quarevex.cah.common.security;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

public class SilverCryptor implements Cryptograph {

	private final String passcode = "ABCEDFTR";
	private final String algorithm = "AES";
	private final Charset charset = StandardCharsets.UTF_8;
	private SecretKeySpec secretKey;
    private Cipher cipher;

	public SilverCryptor() {
		MessageDigest sha = null;
		try {
			sha = MessageDigest.getInstance("SHA-1");
			byte[] key = sha.digest(passcode.getBytes());
			// SHA-1 yields 20 bytes, and truncating to 16 gives a valid AES-128 key length.
			key = Arrays.copyOf(key, 16);
			secretKey = new SecretKeySpec(key, algorithm);
			cipher = Cipher.getInstance(algorithm);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Failed to initialize SilverCryptor class");
		}
	}

	@Override
	public String encrypt(String str) {
		try {
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			return Base64.getEncoder().encodeToString(cipher.doFinal(str.getBytes(charset)));
		} catch (InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
			e.printStackTrace();
			throw new RuntimeException("Failed to encrypt by SilverCryptor");
	    }
	}

	@Override
	public String decrypt(String strToDecrypt) {
	    try {
	    		cipher.init(Cipher.DECRYPT_MODE, secretKey);
	    		// This catch takes any Exception, so malformed Base64 input is caught too.
	    		return new String(cipher.doFinal(Base64.getDecoder().decode(strToDecrypt)), charset);
	    } catch (Exception e) {
	    		e.printStackTrace();
	    		throw new RuntimeException("Failed to decrypt by SilverCryptor");
	    	}
	}
}
