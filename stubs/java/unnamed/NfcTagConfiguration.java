// Stand-in for the ST25 SDK's type 4 password interface (the number of the configuration password).
package unnamed;

public interface NfcTagConfiguration {
    int getPasswordNumber() throws NfcException;
}
