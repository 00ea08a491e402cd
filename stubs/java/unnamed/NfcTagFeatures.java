// Stand-in for the ST25 SDK's type 5 password interface (com.st.st25sdk.type5.STType5PasswordInterface).
package unnamed;

public interface NfcTagFeatures {
    void presentPassword(int passwordNumber, byte[] password) throws NfcException;

    int getPasswordNumber() throws NfcException;
}
