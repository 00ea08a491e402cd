/*
 * Generates Ed448 key pairs through Bouncy Castle's key-pair generator interface; init must be
 * called first to store the random source that generateKeyPair draws each private key from.
 */
package unnamed;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.AsymmetricCipherKeyPairGenerator;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.params.Ed448PrivateKeyParameters;
import org.bouncycastle.crypto.params.Ed448PublicKeyParameters;

import java.security.SecureRandom;

public class SecureKeyPairGenerator implements AsymmetricCipherKeyPairGenerator
{
	public SecureRandom random;

	@Override
	public AsymmetricCipherKeyPair generateKeyPair()
	{
		// The private key is drawn from the random source set by init.
		Ed448PrivateKeyParameters params = new Ed448PrivateKeyParameters( random );
		Ed448PublicKeyParameters privateKey = params.generatePublicKey();

		// The pair holds the derived public key first, then the private key.
		return new AsymmetricCipherKeyPair( privateKey, params );
	}

	public void init( KeyGenerationParameters params )
	{
		SecureRandom random = params.getRandom();
		this.random = random;
	}
}
