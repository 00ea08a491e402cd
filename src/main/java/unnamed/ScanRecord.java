package unnamed;

import android.os.ParcelUuid;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A BLE advertisement split into its AD structures (length, type, data): the service UUIDs
 * (16-, 32- and 128-bit lists) and manufacturer-specific data by company id, plus the raw bytes.
 */
public class ScanRecord {

    /**
     * A short id is placed in the top 32 bits of this base: 0xFFF0 gives
     * 0000fff0-0000-1000-8000-00805f9b34fb.
     */
    private static final UUID BASE_UUID = UUID.fromString("00000000-0000-1000-8000-00805F9B34FB");

    private final List<ParcelUuid> serviceUuids;
    private final SparseArray<byte[]> manufacturerData;
    private final byte[] bytes;

    private ScanRecord(List<ParcelUuid> serviceUuids, SparseArray<byte[]> manufacturerData, byte[] bytes) {
        this.serviceUuids = serviceUuids;
        this.manufacturerData = manufacturerData;
        this.bytes = bytes;
    }

    /**
     * Walks the advertisement once, structure by structure; a broken structure stops the walk,
     * keeping what was parsed before it.
     */
    public static ScanRecord parse(byte[] scanRecord) {
        List<ParcelUuid> uuids = new ArrayList<>();
        SparseArray<byte[]> manufacturer = new SparseArray<>();
        int index = 0;
        while (scanRecord != null && index < scanRecord.length) {
            // Each structure starts with a length byte that counts the type byte plus the data.
            int length = scanRecord[index++] & 0xFF;
            // A zero length ends the meaningful part (the rest is padding), and a length running
            // past the array stops parsing instead of reading out of bounds.
            if (length == 0 || index + length > scanRecord.length) {
                break;
            }
            int type = scanRecord[index] & 0xFF;
            int start = index + 1;
            int dataLength = length - 1;
            // Types 0x02/0x03 are incomplete/complete 16-bit UUID lists, 0x04/0x05 the 32-bit
            // lists, 0x06/0x07 the 128-bit lists, and 0xFF manufacturer-specific data.
            switch (type) {
                case 0x02:
                case 0x03:
                    addUuids(scanRecord, start, dataLength, 2, uuids);
                    break;
                case 0x04:
                case 0x05:
                    addUuids(scanRecord, start, dataLength, 4, uuids);
                    break;
                case 0x06:
                case 0x07:
                    addUuids(scanRecord, start, dataLength, 16, uuids);
                    break;
                case 0xFF:
                    if (dataLength >= 2) {
                        // The company id is little-endian: bytes 4C 00 give 0x004C.
                        int company = (scanRecord[start] & 0xFF) | ((scanRecord[start + 1] & 0xFF) << 8);
                        // Holds the data after the id, empty when only the id was sent; a repeated
                        // company id overwrites the earlier entry.
                        byte[] data = new byte[dataLength - 2];
                        System.arraycopy(scanRecord, start + 2, data, 0, data.length);
                        manufacturer.put(company, data);
                    }
                    break;
                default:
                    break;
            }
            // index points at the type byte, so adding length lands on the next length byte.
            index += length;
        }
        // An empty UUID list becomes null, and a null record keeps an empty byte array.
        return new ScanRecord(uuids.isEmpty() ? null : uuids, manufacturer,
                scanRecord == null ? new byte[0] : scanRecord);
    }

    /** Little-endian UUIDs of {@code size} bytes each; short ones on the Bluetooth base UUID. */
    private static void addUuids(byte[] record, int start, int length, int size, List<ParcelUuid> uuids) {
        // Trailing bytes too few for a whole UUID are skipped.
        for (int offset = start; offset + size <= start + length; offset += size) {
            if (size == 16) {
                long lsb = 0;
                long msb = 0;
                // A 128-bit UUID is sent little-endian: bytes 0..7 read backwards form the low
                // half, bytes 8..15 the high half.
                for (int i = 7; i >= 0; i--) {
                    lsb = (lsb << 8) | (record[offset + i] & 0xFF);
                    msb = (msb << 8) | (record[offset + 8 + i] & 0xFF);
                }
                uuids.add(new ParcelUuid(new UUID(msb, lsb)));
            } else {
                long value = 0;
                // Reads the short id little-endian: bytes F0 FF give 0xFFF0.
                for (int i = size - 1; i >= 0; i--) {
                    value = (value << 8) | (record[offset + i] & 0xFF);
                }
                // Shifting by 32 moves the id into the top 32 bits; a 32-bit id fills them all.
                uuids.add(new ParcelUuid(new UUID(BASE_UUID.getMostSignificantBits() + (value << 32),
                        BASE_UUID.getLeastSignificantBits())));
            }
        }
    }

    /** The service UUIDs advertised, or null when the advertisement lists none. */
    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    /** Manufacturer-specific data (without the company id) for {@code companyId}, or null. */
    public byte[] getManufacturerSpecificData(int companyId) {
        return manufacturerData.get(companyId);
    }

    public byte[] getBytes() {
        return bytes;
    }
}
