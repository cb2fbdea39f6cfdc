/*
 * Declares one accessor through which implementers expose their Cryptograph.
 */
package tech.quarevex.cah.common.security;

public interface ProvideCryptor {

    public Cryptograph getCryptor();

}
