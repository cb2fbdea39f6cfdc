/*
 * Wraps the JDK Base64 encoder and decoder for text, converted to and from UTF-8, and for raw
 * bytes, and hands decryption to a configured cryptor. The private constructor leaves INSTANCE as
 * the only object.
 */
package tech.quarevex.cah.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import tech.quarevex.cah.common.config.Config;
import tech.quarevex.cah.common.config.GlobalConfigKey;
import tech.quarevex.cah.common.security.CryptorProvider;

/**
 * The utility to deal with encoding and the configured cryptor.
 * 
 *
 */
public class SecurityUtility {

    public static final SecurityUtility INSTANCE = new SecurityUtility();

    private SecurityUtility() {
    }

    public String encodeByBase64(String content) {
        return Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8));
    }

    public String decodeByBase64(String content) {
        // decode throws IllegalArgumentException when the input is not valid Base64.
        return new String(Base64.getDecoder().decode(content), StandardCharsets.UTF_8);
    }

    public byte[] encodeByBase64(byte[] content) {
        return Base64.getEncoder().encode(content);
    }

    public byte[] decodeByBase64(byte[] content) {
        return Base64.getDecoder().decode(content);
    }

    /**
     * Decrypts with the cryptor that the config key Cryptor_Provider names.
     * 
     * @param encryptedText
     * @return
     */
    public String decrypt(String encryptedText) {
        // The provider name is read from the config on every call, not cached here; valueOf throws
        // IllegalArgumentException when it matches no CryptorProvider constant.
        return CryptorProvider.valueOf(Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Cryptor_Provider))
                .getCryptor().decrypt(encryptedText);
    }
}
