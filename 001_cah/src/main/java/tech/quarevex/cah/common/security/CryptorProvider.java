/*
 * Each enum constant maps to one Cryptograph implementation, and getCryptor builds a fresh
 * instance on every call.
 */
package tech.quarevex.cah.common.security;

public enum CryptorProvider implements ProvideCryptor {

    COPPER_CRYPTOR, SILVER_CRYPTOR, GOLDEN_CRYPTOR;

    public Cryptograph getCryptor() {
        if (this.equals(CryptorProvider.COPPER_CRYPTOR))
            return new CopperCryptor();
        else if (this.equals(CryptorProvider.SILVER_CRYPTOR))
        		return new SilverCryptor();
        else if (this.equals(CryptorProvider.GOLDEN_CRYPTOR))
        		return new GoldenCryptor();
        // Reached only if a constant is added without a matching branch.
        throw new RuntimeException("Failed to get Cryptor");
    }

}
