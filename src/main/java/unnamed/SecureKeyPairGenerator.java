package unnamed;

import java.security.SecureRandom;

public class SecureKeyPairGenerator implements CipherKeyPairGenerator
{
	/**
	 * random stays null until init runs, so init must precede generateKeyPair.
	 */
	public SecureRandom random;

	@Override
	public CipherKeyPair generateKeyPair()
	{
		KeySeed params = new KeySeed( random );
		Ed448PrivateKey privateKey = params.deriveKey();

		return new CipherKeyPair( privateKey, params );
	}

	public void init( KeyGenParams params )
	{
		SecureRandom random = params.getRandom();
		this.random = random;
	}
}
