// Stand-in for the ST25 SDK's transceive size limits of the Android NFC-V reader: the largest frame
// sent and the largest answer taken in one exchange.
package unnamed;

public class TransceiverLimits {
    private static final int MAX_COMMAND_LENGTH = 64;
    private static final int MAX_RESPONSE_LENGTH = 256;

    public static int getMaxCommandLength() {
        return MAX_COMMAND_LENGTH;
    }

    public static int getMaxResponseLength() {
        return MAX_RESPONSE_LENGTH;
    }
}
