package unnamed;

/**
 * The logger link remembered in the prefs "connectState"/"deviceAddress"; the main screens close it on exit.
 * {@link #instance} is set while such a link is held.
 */
public class BleConnectionHelper {

    public static BleConnectionHelper instance;

    private final String address;

    public BleConnectionHelper(String address) {
        this.address = address;
    }

    /** Drops the link and forgets it. */
    public void close() {
        BleManager.disconnect(address);
        instance = null;
    }
}
