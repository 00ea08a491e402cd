package unnamed;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.AsymmetricCipherKeyPairGenerator;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.params.Ed448PrivateKeyParameters;
import org.bouncycastle.crypto.params.Ed448PublicKeyParameters;

import java.security.SecureRandom;

public class SecureKeyPairGenerator implements AsymmetricCipherKeyPairGenerator
{
	/**
	 * random stays null until init runs, so init must precede generateKeyPair.
	 */
	public SecureRandom random;

	@Override
	public AsymmetricCipherKeyPair generateKeyPair()
	{
		Ed448PrivateKeyParameters privateKey = new Ed448PrivateKeyParameters( random );
		Ed448PublicKeyParameters publicKey = privateKey.generatePublicKey();

		return new AsymmetricCipherKeyPair( publicKey, privateKey );
	}

	public void init( KeyGenerationParameters params )
	{
		SecureRandom random = params.getRandom();
		this.random = random;
	}
}
