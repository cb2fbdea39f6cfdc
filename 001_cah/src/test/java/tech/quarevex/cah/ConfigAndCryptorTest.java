/*
 * Checks how Config.GLOBAL resolves values: a system property overrides the config file, which
 * overrides the defaults. Secured parameters are decrypted with the configured cryptor, and each
 * CryptorProvider must turn text into something different and back again.
 */
package tech.quarevex.cah;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNotEquals;

import org.testng.annotations.Test;

import tech.quarevex.cah.common.config.Config;
import tech.quarevex.cah.common.config.GlobalConfigKey;
import tech.quarevex.cah.common.security.CryptorProvider;
import tech.quarevex.cah.common.security.Cryptograph;

public class ConfigAndCryptorTest {

	@Test
	public void systemPropertyWinsOverFileAndFileOverDefaults() {
		assertEquals(Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Project_Name), "from-file");
		// The padded value must come back trimmed. The property is cleared in finally so later
		// lookups see the file value again.
		System.setProperty("Project_Name", " from-property ");
		try {
			assertEquals(Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Project_Name), "from-property");
		} finally {
			System.clearProperty("Project_Name");
		}
		// Cryptor_Provider must resolve to SILVER_CRYPTOR, the cryptor the next test encrypts
		// with.
		assertEquals(Config.GLOBAL.getGlobalParameter(GlobalConfigKey.Cryptor_Provider), "SILVER_CRYPTOR");
	}

	@Test
	public void securedParameterIsDecryptedWithTheConfiguredCryptor() {
		// The value is encrypted with the same cryptor the configuration selects, so
		// getSecuredParameter can decrypt it back to the plain text.
		System.setProperty("Secured_Password", CryptorProvider.SILVER_CRYPTOR.getCryptor().encrypt("p@ss"));
		try {
			assertEquals(Config.GLOBAL.getSecuredParameter("Secured_Password"), "p@ss");
		} finally {
			System.clearProperty("Secured_Password");
		}
	}

	@Test
	public void everyCryptorRoundTrips() {
		for (CryptorProvider provider : CryptorProvider.values()) {
			Cryptograph cryptor = provider.getCryptor();
			String encrypted = cryptor.encrypt("Secret text, 7 chars+");
			assertNotEquals(encrypted, "Secret text, 7 chars+", provider.name());
			assertEquals(cryptor.decrypt(encrypted), "Secret text, 7 chars+", provider.name());
		}
	}
}
