/*
 * Glide cache key whose updateDiskCacheKey writes nothing into the digest; getInstance returns the
 * shared INSTANCE.
 */
package unnamed;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public final class NoOpDigestUpdater implements Key {
    public static final NoOpDigestUpdater INSTANCE = new NoOpDigestUpdater();

    public static NoOpDigestUpdater getInstance() {
        return INSTANCE;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest digest) {
    }
}
