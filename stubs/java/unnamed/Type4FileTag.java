// Stand-in for the ST25 SDK's type 4 file interface (the files of a type 4 tag and their sizes).
package unnamed;

public interface Type4FileTag {

    interface ControlFile {
        int getSize() throws NfcException;
    }

    ControlFile getFile(int fileId) throws NfcException;
}
