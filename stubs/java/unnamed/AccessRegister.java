// Stand-in for the ST25 SDK's ST25DV area security register RFAnSS (pointers 0x04, 0x06, 0x08, 0x0A):
// bits 0-1 the password that guards area n, bits 2-3 its read/write protection.
package unnamed;

public class AccessRegister extends TagRegister {

    public AccessRegister(FeatureSet featureSet, int area) {
        super(featureSet, 2 + 2 * area);
    }

    public static AccessRegister create(FeatureSet featureSet, int area) {
        return new AccessRegister(featureSet, area);
    }

    public TagDiscoveryResult.ReadWriteProtection getReadWriteProtection() throws NfcException {
        return TagDiscoveryResult.ReadWriteProtection.values()[(getValue() >> 2) & 0x03];
    }

    public int getPasswordNumber() throws NfcException {
        return getValue() & 0x03;
    }
}
