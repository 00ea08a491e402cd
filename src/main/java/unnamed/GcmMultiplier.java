/*
 * Multiplies a 16-byte block by the GCM hash key using a 256-entry table holding the key times
 * each possible byte value. init must run before multiplyH; it rebuilds the table only when the
 * key differs from the stored one. multiplyH then handles the block one byte at a time, Horner
 * style.
 */
package unnamed;

import org.bouncycastle.crypto.modes.gcm.GCMMultiplier;
import org.bouncycastle.crypto.modes.gcm.GCMUtil;
import org.bouncycastle.util.Pack;

public class GcmMultiplier implements GCMMultiplier {
    public byte[] hashKey;

    // Products of the hash key with every possible byte value
    public long[][] precomputedTable;

    @Override
    public void init(byte[] hashKey) {
        if( precomputedTable == null ) {
            precomputedTable = new long[256][2];
        }
        else if( GCMUtil.areEqual( this.hashKey, hashKey ) != 0 ) {
            return;
        }

        this.hashKey = new byte[16];
        GCMUtil.copy( hashKey, this.hashKey );
        GCMUtil.asLongs( this.hashKey, precomputedTable[1] );
        // Entry 1 is the key times x^7, the element a byte of value 1 stands for in GCM's
        // reflected bit order; each even entry n is entry n/2 divided by x, n+1 adds entry 1, and
        // entry 0 stays zero from allocation.
        GCMUtil.multiplyP7( precomputedTable[1], precomputedTable[1] );

        for( int n = 2; n < 256; n += 2 ) {
            GCMUtil.divideP( precomputedTable[n >> 1], precomputedTable[n] );
            GCMUtil.xor( precomputedTable[n], precomputedTable[1], precomputedTable[n + 1] );
        }
    }

    @Override
    public void multiplyH(byte[] z) {
        int bytePos = z[15] & 0xFF;

        long[] v = precomputedTable[bytePos];
        long z0 = v[0], z1 = v[1];

        for( int i = 14; i >= 0; i-- ) {
            bytePos = z[i] & 0xFF;
            v = precomputedTable[bytePos];

            // The byte shifted out of z1 is folded back into z0 through the shifts 0, 1, 2 and 7,
            // which apply reduction by x^128 + x^7 + x^2 + x + 1.
            long c = z1 << 56;
            z1 = ((z1 >>> 8) | (z0 << 56)) ^ v[1];
            z0 = (z0 >>> 8) ^ v[0] ^ c ^ (c >>> 1) ^ (c >>> 2) ^ (c >>> 7);
        }

        Pack.longToBigEndian( z0, z, 0 );
        Pack.longToBigEndian( z1, z, 8 );
    }
}
