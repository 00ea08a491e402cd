// Stand-in for an NFC temperature logger (an ST25DV64K-I ISO 15693 tag), the device the NFC screens read
// and configure. It keeps the tag's 8 KB memory laid out as the app reads it (config bytes 0-79, statistics
// 80-351, trip text 0x120-0x15F, records from 0x200), the ST25DV area registers, passwords and mailbox
// state, and answers the ISO 15693 / ST commands the app's NfcV transceive sends. toTag() hands it to the
// app as an android.nfc.Tag whose tag service is this object; tap() delivers it to the screen in front
// through that screen's foreground dispatch, as Android does.
package com.torritro.f.ch.nfc.standin;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.INfcTag;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.NfcV;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class NfcLoggerTag {
    public static final int BLOCK_SIZE = 4;
    public static final int BLOCK_COUNT = 2048;           // 64 Kbit
    public static final int IC_REFERENCE = 0x26;          // ST25DV64K-I / ST25DV16K-I
    public static final int TECH_NFC_V = 5;               // TagTechnology.NFC_V

    /** Tag memory, byte i = tag address i. */
    public final byte[] memory = new byte[BLOCK_SIZE * BLOCK_COUNT];
    /** ST25DV system configuration registers 0x00-0x0F (ENDA1-3 at 0x05/0x07/0x09, RFAnSS at 0x04...). */
    public final byte[] registers = new byte[16];
    /** ST25DV dynamic register MB_CTRL_Dyn (bit 0 = mailbox on). */
    public byte mailboxControl = 0;
    /** Passwords 0 (configuration) to 3, 8 bytes each. */
    public final byte[][] passwords = new byte[4][8];
    private final boolean[] presented = new boolean[4];
    /** UID as sent on air, least significant byte first (E0 02 26 ... read backwards). */
    public final byte[] uid = {0x78, 0x56, 0x34, 0x12, 0x01, (byte) IC_REFERENCE, 0x02, (byte) 0xE0};
    /** false: the tag has left the field and every command fails as a lost tag. */
    public boolean inField = true;
    /** Every command frame received, in order. */
    public final List<byte[]> commands = new ArrayList<>();

    public NfcLoggerTag() {
        // Area 1 spans the whole memory, readable and writable, guarded by password 1 when protected.
        registers[0x04] = 0x01;
        registers[0x05] = (byte) 0xFF;
        registers[0x07] = (byte) 0xFF;
        registers[0x09] = (byte) 0xFF;
    }

    // ---------------------------------------------------------------- memory image

    /**
     * A 0xC221 data logger, protocol 0x21, ℃, time zone UTC+8, recording with the given records
     * (each {max, min, avg} for storage type 0, or one value otherwise) logged every intervalSeconds
     * from 2024-05-06 07:08:09.
     */
    public static NfcLoggerTag dataLogger(String serial, int storageType, int intervalSeconds, double[][] records) {
        NfcLoggerTag tag = new NfcLoggerTag();
        tag.setShort(0, 0xC221);
        tag.setSerial(serial);
        tag.memory[15] = (byte) storageType;
        tag.setShort(16, 0);                      // start delay
        tag.setShort(18, intervalSeconds / 10);   // sampling interval ×10 s
        tag.setShort(20, intervalSeconds / 10);   // logging interval ×10 s
        tag.setShort(24, 0x1E00);                 // storage capacity
        tag.memory[28] = 0x00;                    // bit i = 0: Ti is an upper limit
        tag.memory[29] = 0x00;
        tag.memory[31] = 0x01;                    // LED every 10 s
        tag.memory[32] = 0x21;                    // protocol
        tag.memory[33] = 0x12;                    // firmware v1.2
        tag.memory[35] = 0x00;                    // ℃
        tag.memory[36] = 0x07;                    // recording
        tag.setTemperature(37, 5.5);
        tag.setTime(39, 24, 5, 6, 7, 0, 0);       // config time
        tag.memory[46] = 0x01;                    // time already synchronised
        tag.memory[47] = 0x00;                    // data type
        tag.setTemperature(48, 8.0);              // T0 limit
        for (int i = 1; i < 6; i++) {
            tag.setTemperature(48 + 2 * i, 400.0);
        }
        tag.setShort(64, 6);                      // T0 delay 60 s
        tag.memory[76] = 8;                       // UTC+8
        tag.memory[77] = 0;
        // statistics, s = address - 80
        tag.setTime(80, 24, 5, 6, 7, 8, 9);       // start time
        tag.memory[80 + 7] = 0;                   // sampling count pointer p: count at s[141..143]
        tag.setInt(80 + 141, records.length, 3);
        double max = -400, min = 400;
        for (double[] r : records) {
            max = Math.max(max, r[0]);
            min = Math.min(min, r.length > 1 ? r[1] : r[0]);
        }
        tag.setTemperature(80 + 12, records.length > 0 ? max : 400);
        tag.setTemperature(80 + 14, records.length > 0 ? min : -400);
        for (int i = 0; i < 6; i++) {
            tag.setTemperature(80 + 112 + 2 * i, -400);
        }
        tag.setInt(80 + 124, records.length, 4);  // logging count
        tag.setTrip("");
        for (int i = 0; i < records.length; i++) {
            if (storageType == 0) {
                tag.setRecord4(i, records[i][0], records[i][1], records[i][2]);
            } else {
                tag.setTemperature(0x200 + 2 * i, records[i][0]);
            }
        }
        return tag;
    }

    /** 2-byte big-endian value (ByteUtils.bytesToInt). */
    public void setShort(int address, int value) {
        memory[address] = (byte) (value >> 8);
        memory[address + 1] = (byte) value;
    }

    /** Big-endian value of the given length. */
    public void setInt(int address, int value, int length) {
        for (int i = 0; i < length; i++) {
            memory[address + i] = (byte) (value >> (8 * (length - 1 - i)));
        }
    }

    /** Signed tenths of a degree, 2 bytes big-endian. */
    public void setTemperature(int address, double value) {
        setShort(address, (int) Math.round(value * 10));
    }

    /** 7 bytes [yy, MM, -, dd, HH, mm, ss]. */
    public void setTime(int address, int yy, int month, int day, int hour, int minute, int second) {
        byte[] t = {(byte) yy, (byte) month, 0, (byte) day, (byte) hour, (byte) minute, (byte) second};
        System.arraycopy(t, 0, memory, address, 7);
    }

    /** 12 ASCII bytes at 2-13. */
    public void setSerial(String serial) {
        byte[] s = Arrays.copyOf(serial.getBytes(StandardCharsets.US_ASCII), 12);
        System.arraycopy(s, 0, memory, 2, 12);
    }

    /** 64 ASCII bytes at 0x120, space padded. */
    public void setTrip(String trip) {
        byte[] t = new byte[64];
        Arrays.fill(t, (byte) ' ');
        byte[] s = trip.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(s, 0, t, 0, Math.min(64, s.length));
        System.arraycopy(t, 0, memory, 0x120, 64);
    }

    /**
     * Record n of storage type 0 at 0x200 + 4n: a little-endian word holding max, min and avg as
     * 10-bit values (tenths of a degree + 350) in bits 0-9, 10-19 and 20-29.
     */
    public void setRecord4(int n, double max, double min, double avg) {
        int w = raw10(max) | raw10(min) << 10 | raw10(avg) << 20;
        for (int i = 0; i < 4; i++) {
            memory[0x200 + 4 * n + i] = (byte) (w >> (8 * i));
        }
    }

    private static int raw10(double value) {
        return ((int) Math.round(value * 10) + 350) & 0x3FF;
    }

    public byte[] bytes(int address, int length) {
        return Arrays.copyOfRange(memory, address, address + length);
    }

    // ---------------------------------------------------------------- handing the tag to the app

    /** The tag as Android hands it to an app: NFC-V technology, its tag service answered here. */
    public Tag toTag() {
        Bundle nfcVExtras = new Bundle();
        nfcVExtras.putByte("respflags", (byte) 0x00);
        nfcVExtras.putByte("dsfid", (byte) 0x00);
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[]{INfcTag.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "transceive":
                            if (!inField) {
                                return new TransceiveResult(TransceiveResult.RESULT_TAGLOST, null);
                            }
                            return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, answer((byte[]) args[1]));
                        case "connect":
                        case "reconnect":
                            return inField ? 0 : -5;
                        case "isPresent":
                        case "isTagUpToDate":
                            return inField || method.getName().equals("isTagUpToDate");
                        case "getMaxTransceiveLength":
                            return 253;
                        case "getTechList":
                            return new int[]{TECH_NFC_V};
                        case "asBinder":
                            return null;
                        default:
                            Class<?> r = method.getReturnType();
                            return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : null;
                    }
                });
        Tag tag = new Tag(uid.clone(), new int[]{TECH_NFC_V}, new Bundle[]{nfcVExtras}, 1, 0L, service);
        // Robolectric's ShadowBasicTagTechnology.connect() only sets its own flag, while the real
        // transceive() checks the Tag's connected technology: mark NFC-V as the connected one.
        tag.setConnectedTechnology(TECH_NFC_V);
        return tag;
    }

    /**
     * Holds the tag to the phone while the controller's activity is in front: fills the tag into the
     * PendingIntent that activity gave enableForegroundDispatch and delivers it (onPause,
     * onNewIntent, onResume).
     */
    public void tap(ActivityController<? extends Activity> foreground) {
        Activity activity = foreground.get();
        ShadowNfcAdapter adapter = shadowOf(NfcAdapter.getDefaultAdapter(activity));
        PendingIntent dispatch = adapter.getIntent();
        if (dispatch == null || adapter.getEnabledActivity() != activity) {
            throw new IllegalStateException(activity + " has no NFC foreground dispatch");
        }
        Intent intent = new Intent(shadowOf(dispatch).getSavedIntent());
        intent.setAction(NfcAdapter.ACTION_TECH_DISCOVERED);
        intent.putExtra(NfcAdapter.EXTRA_TAG, toTag());
        intent.putExtra(NfcAdapter.EXTRA_ID, uid.clone());
        // Android pauses the activity, hands it the intent and resumes it; Robolectric's newIntent()
        // alone does not pause a resumed activity.
        foreground.pause();
        foreground.newIntent(intent);
        foreground.resume();
    }

    /** Makes the phone's NFC adapter present and on (call before the screen starts). */
    public static void enableNfc() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
    }

    // ---------------------------------------------------------------- ISO 15693 / ST25DV commands

    /** Answer to one request frame [flags, command, (0x02 for ST commands), (UID), parameters]. */
    public synchronized byte[] answer(byte[] frame) {
        commands.add(frame.clone());
        int flags = frame[0] & 0xFF;
        int command = frame[1] & 0xFF;
        int p = 2;
        if (command >= 0xA0) {
            if ((frame[p++] & 0xFF) != 0x02) {
                return error(0x02);
            }
        }
        if ((flags & 0x20) != 0) {
            if (!Arrays.equals(Arrays.copyOfRange(frame, p, p + 8), uid)) {
                return null;                       // another tag is addressed: no answer
            }
            p += 8;
        }
        boolean option = (flags & 0x40) != 0;
        try {
            switch (command) {
                case 0x20:
                    return read(frame[p] & 0xFF, 1, option);
                case 0x30:
                    return read(u16(frame, p), 1, option);
                case 0x23:
                    return read(frame[p] & 0xFF, (frame[p + 1] & 0xFF) + 1, option);
                case 0x33:
                    return read(u16(frame, p), u16(frame, p + 2) + 1, option);
                case 0x21:
                    return write(frame[p] & 0xFF, 1, Arrays.copyOfRange(frame, p + 1, frame.length));
                case 0x31:
                    return write(u16(frame, p), 1, Arrays.copyOfRange(frame, p + 2, frame.length));
                case 0x24:
                    return write(frame[p] & 0xFF, (frame[p + 1] & 0xFF) + 1, Arrays.copyOfRange(frame, p + 2, frame.length));
                case 0x34:
                    return write(u16(frame, p), u16(frame, p + 2) + 1, Arrays.copyOfRange(frame, p + 4, frame.length));
                case 0x2B:
                    return systemInfo(0x0B);
                case 0x3B:
                    return systemInfo(frame[p] & 0x0F);
                case 0xA0:
                    return (frame[p] & 0xFF) < registers.length ? new byte[]{0, registers[frame[p] & 0xFF]} : error(0x10);
                case 0xAD:
                    return (frame[p] & 0xFF) == 0x0D ? new byte[]{0, mailboxControl} : error(0x10);
                case 0xB3:
                    return presentPassword(frame[p] & 0xFF, Arrays.copyOfRange(frame, p + 1, frame.length));
                default:
                    return error(0x01);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            return error(0x0F);
        }
    }

    private byte[] read(int block, int count, boolean option) {
        if (block + count > BLOCK_COUNT) {
            return error(0x10);
        }
        byte[] out = new byte[1 + count * (BLOCK_SIZE + (option ? 1 : 0))];
        int o = 1;
        for (int b = block; b < block + count; b++) {
            int rw = protection(areaOf(b));
            if ((rw == 2 || rw == 3) && !presented[passwordOf(areaOf(b))]) {
                return error(0x15);
            }
            if (option) {
                out[o++] = 0;
            }
            System.arraycopy(memory, b * BLOCK_SIZE, out, o, BLOCK_SIZE);
            o += BLOCK_SIZE;
        }
        return out;
    }

    private byte[] write(int block, int count, byte[] data) {
        if (block + count > BLOCK_COUNT || data.length != count * BLOCK_SIZE) {
            return error(0x10);
        }
        if (count > 4) {
            return error(0x0F);                    // ST25DV writes at most 4 blocks at once
        }
        for (int b = block; b < block + count; b++) {
            int rw = protection(areaOf(b));
            if (rw == 3 || (rw != 0 && !presented[passwordOf(areaOf(b))])) {
                return error(0x12);
            }
        }
        System.arraycopy(data, 0, memory, block * BLOCK_SIZE, data.length);
        return new byte[]{0};
    }

    private byte[] systemInfo(int info) {
        byte[] out = new byte[15];
        int o = 0;
        out[o++] = 0;
        out[o++] = (byte) info;
        System.arraycopy(uid, 0, out, o, 8);
        o += 8;
        if ((info & 0x01) != 0) out[o++] = 0;                              // DSFID
        if ((info & 0x02) != 0) out[o++] = 0;                              // AFI
        if ((info & 0x04) != 0) {                                          // memory size
            out[o++] = (byte) (BLOCK_COUNT - 1);
            out[o++] = (byte) ((BLOCK_COUNT - 1) >> 8);
            out[o++] = BLOCK_SIZE - 1;
        }
        if ((info & 0x08) != 0) out[o++] = (byte) IC_REFERENCE;
        return Arrays.copyOf(out, o);
    }

    private byte[] presentPassword(int number, byte[] password) {
        if (number > 3 || password.length != 8) {
            return error(0x10);
        }
        if (!Arrays.equals(password, passwords[number])) {
            return error(0x0F);
        }
        presented[number] = true;
        return new byte[]{0};
    }

    private int areaOf(int block) {
        int address = block * BLOCK_SIZE;
        for (int area = 1; area <= 3; area++) {
            if (address <= (registers[1 + 2 * area + 2] & 0xFF) * 32 + 31) {
                return area;
            }
        }
        return 4;
    }

    private int protection(int area) {
        return (registers[2 + 2 * area] >> 2) & 0x03;
    }

    private int passwordOf(int area) {
        return registers[2 + 2 * area] & 0x03;
    }

    private static int u16(byte[] frame, int p) {
        return (frame[p] & 0xFF) | (frame[p + 1] & 0xFF) << 8;
    }

    private static byte[] error(int code) {
        return new byte[]{0x01, (byte) code};
    }
}
