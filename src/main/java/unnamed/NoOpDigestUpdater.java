package unnamed;

import java.security.MessageDigest;

/**
 * A shared instance whose update leaves the digest unchanged.
 */
public final class NoOpDigestUpdater implements DigestUpdater {
    public static final NoOpDigestUpdater INSTANCE = new NoOpDigestUpdater();

    public static NoOpDigestUpdater getInstance() {
        return INSTANCE;
    }

    @Override
    public void update(MessageDigest digest) {
    }
}
