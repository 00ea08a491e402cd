// Stand-in for the ST25 SDK's STException (com.st.st25sdk.STException), which is not served by any
// registry here: the error of a tag command, with its error code and, where a read stopped part way,
// the bytes read until then.
package unnamed;

public class NfcException extends Exception {

    public enum ErrorCode {
        TAG_NOT_IN_THE_FIELD,
        PASSWORD_NEEDED,
        ISO15693_BLOCK_IS_LOCKED,
        ISO15693_BLOCK_PROTECTED,
        ISO15693_CMD_NOT_SUPPORTED,
        WRONG_SECURITY_STATUS,
        IMPLEMENTED_IN_NDA_VERSION,
        CMD_FAILED,
        BAD_PARAMETER,
        NOT_SUPPORTED,
        RFREADER_FAILURE
    }

    private final ErrorCode mErrorCode;
    private final byte[] mData;

    public NfcException(ErrorCode errorCode) {
        this(errorCode, null);
    }

    public NfcException(ErrorCode errorCode, byte[] data) {
        super(errorCode.toString());
        mErrorCode = errorCode;
        mData = data;
    }

    public ErrorCode getErrorCode() {
        return mErrorCode;
    }

    public byte[] getData() {
        return mData;
    }
}
