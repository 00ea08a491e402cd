/*
 * Holds a Diffie-Hellman public value y and checks, as it is built, that y belongs to the group
 * the parameters describe. validateY bounds y to [2, p-2], then, if a subgroup order q is given,
 * proves membership by a Jacobi-symbol test when p = 2q + 1 or else by y^q mod p = 1. Equality and
 * hashing combine y with the parent's comparison.
 */
package unnamed;

import org.bouncycastle.crypto.params.DHKeyParameters;
import org.bouncycastle.crypto.params.DHParameters;
import org.bouncycastle.math.raw.Nat;
import org.bouncycastle.util.Integers;

import java.math.BigInteger;
import java.util.Objects;

public class DhPublicKey extends DHKeyParameters {
    public static final BigInteger ONE = BigInteger.valueOf( 1 );
    public static final BigInteger TWO = BigInteger.valueOf( 2 );
    public BigInteger y;

    public DhPublicKey( BigInteger y, DHParameters params ) {
        super( false, params );
        this.y = validateY( y, params );
    }

    public BigInteger getY() {
        return y;
    }

    @Override
    public boolean equals( Object obj ) {
        if( !( obj instanceof DhPublicKey ) ) {
            return false;
        }
        DhPublicKey dhPublicKey = (DhPublicKey) obj;
        return dhPublicKey.getY().equals( this.y ) && super.equals( obj );
    }

    @Override
    public int hashCode() {
        return this.y.hashCode() ^ super.hashCode();
    }

    public final BigInteger validateY( BigInteger y, DHParameters params ) {
        Objects.requireNonNull( y, "y value cannot be null" );
        BigInteger p = params.getP();
        BigInteger bigIntegerPMinusTwo = p.subtract( TWO );
        // Rejects 0, 1, p-1 and p; 1 and p-1 lie in subgroups of order at most two.
        if( y.compareTo( TWO ) < 0 || y.compareTo( bigIntegerPMinusTwo ) > 0 ) {
            throw new IllegalArgumentException( "invalid DH public key" );
        }

        BigInteger q = params.getQ();
        // Without q no subgroup test is possible, so the range check alone decides.
        if( q == null ) {
            return y;
        }
        // q is the Sophie Germain prime where p = 2*q + 1
        if( p.testBit( 0 ) && ( p.bitLength() - 1 ) == q.bitLength() && p.shiftRight( 1 ).equals( q ) ) {
            // For p = 2q + 1 the order-q subgroup is the quadratic residues, so a Jacobi symbol of
            // 1 proves membership without a full modPow.
            int jacobi = jacobi( y, p );
            if( jacobi == 1 ) {
                return y;
            }
        } else if( y.modPow( q, p ).equals( ONE ) ) {
            return y;
        }
        throw new IllegalArgumentException( "Y value does not appear to be in correct group" );
    }

    public static int jacobi( BigInteger aa, BigInteger pp ) {
        int bitLength = pp.bitLength();
        int[] a = Nat.fromBigInteger( bitLength, aa );
        int[] p = Nat.fromBigInteger( bitLength, pp );
        int len = p.length;
        int t = 0;
        for(;;) {
            if( a[0] == 0 ) {
                Nat.shiftDownWord( len, a, 0 );
                continue;
            }
            int k = Integers.numberOfTrailingZeros( a[0] );
            if( k > 0 ) {
                Nat.shiftDownBits( len, a, k, 0 );
                int pp0 = p[0];
                // Bit 1 of t holds the sign; dividing out 2^k flips it when k is odd and p mod 8
                // is 3 or 5, exactly when bits 1 and 2 of p differ.
                t ^= ( k << 1 ) & ( pp0 ^ ( pp0 >>> 1 ) );
            }
            int cmp = Nat.compare( len, a, p );
            if( cmp < 0 ) {
                int[] u = a;
                a = p;
                p = u;
                // After the swap, reciprocity flips the sign when both values are 3 mod 4, that is
                // when both have bit 1 set.
                t ^= a[0] & p[0];
            } else if( cmp == 0 ) {
                break;
            }
            while( a[len - 1] == 0 ) {
                --len;
            }
            Nat.sub( len, a, p, a );
        }
        // The loop stops once a equals p; the symbol is nonzero only if that common value is 1,
        // and bit 1 of t then picks 1 or -1.
        return Nat.isOne( len, p )
            ? 1 - ( t & 2 )
            : 0;
    }
}
