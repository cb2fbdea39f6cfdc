/*
 * Reversibly scrambles text by swapping adjacent character pairs, Base64-encoding through the
 * shared utility, then swapping again; decrypt mirrors this with decoding.
 */
package tech.quarevex.cah.common.security;

import tech.quarevex.cah.common.utils.Utilities;

public class CopperCryptor implements Cryptograph {

	public String encrypt(String plainText) {
		return swap(Utilities.securityUtility.encodeByBase64(swap(plainText)));
	}

	public String decrypt(String encryptedText) {
		return swap(Utilities.securityUtility.decodeByBase64(swap(encryptedText)));
	}

	/**
	 * Swaps characters 0/1, 2/3 and so on, and an odd last character stays put, e.g. abcde becomes
	 * badce.
	 */
	private String swap(String content) {
		char[] ca = content.toCharArray();
		for (int i = 0; i < ca.length; i += 2) {
			if (i != ca.length -1) {
				char c = ca[i];
				ca[i] = ca[i+1];
				ca[i+1] = c;
			}
		}
		return new String(ca);
	}
	

}
