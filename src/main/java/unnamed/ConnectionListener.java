package unnamed;

/**
 * A whole reply frame received from a device (reassembled by the service).
 */
public interface ConnectionListener {
    void onCharacteristicChanged(String address, byte[] data);
}
