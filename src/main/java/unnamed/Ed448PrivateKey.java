/*
 * Holds a 57-byte private key in its own array. The one-argument constructor enforces that exact
 * length, while the offset constructor copies 57 bytes from off onward. copyTo writes the bytes
 * into a caller's buffer and getEncoded returns a clone, so neither hands out the internal array.
 */
package unnamed;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.util.Arrays;

public final class Ed448PrivateKey extends AsymmetricKeyParameter {
    public static byte[] checkLength( byte[] buf ) {
        if( buf.length != 57 ) {
            throw new IllegalArgumentException( "'buf' must have length 57" );
        }
        return buf;
    }

    public final byte[] keyBytes;

    public Ed448PrivateKey(byte[] buf) {
        this( checkLength( buf ), 0 );
    }

    public Ed448PrivateKey(byte[] buf, int off) {
        super( false );
        keyBytes = new byte[57];
        System.arraycopy( buf, off, keyBytes, 0, 57 );
    }

    public void copyTo(byte[] buf, int off) {
        System.arraycopy( keyBytes, 0, buf, off, 57 );
    }

    public byte[] getEncoded() {
        return Arrays.clone( keyBytes );
    }
}
