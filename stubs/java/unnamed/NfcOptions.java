// Stand-in for the ST25 SDK's MultiAreaInterface (com.st.st25sdk.MultiAreaInterface): the memory areas
// of a tag and the read/write protection of each.
package unnamed;

public interface NfcOptions {
    int getAreaSize(int area) throws NfcException;

    int getAreaIdFromAddress(int byteAddress) throws NfcException;

    int getBlockIndex(int byteAddress) throws NfcException;

    TagDiscoveryResult.ReadWriteProtection getReadWriteProtection(int area) throws NfcException;
}
