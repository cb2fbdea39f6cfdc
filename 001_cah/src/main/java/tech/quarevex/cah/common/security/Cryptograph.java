/*
 * Two-way string transformation contract implemented by the Copper, Silver and Golden cryptors.
 */
package tech.quarevex.cah.common.security;

public interface Cryptograph {

	public String encrypt(String plainText);

	public String decrypt(String encryptedText);

}
