// Stand-in for the ST25 SDK's ST25DV area end register ENDAn (pointers 0x05, 0x07, 0x09): area n ends at
// byte value * 32 + 31.
package unnamed;

public class AreaRegister extends TagRegister {

    public AreaRegister(FeatureSet featureSet, int area) {
        super(featureSet, 3 + 2 * area);
    }

    public static AreaRegister create(FeatureSet featureSet, int area) {
        return new AreaRegister(featureSet, area);
    }

    public int getEndAddress() throws NfcException {
        return getValue() * 32 + 31;
    }
}
