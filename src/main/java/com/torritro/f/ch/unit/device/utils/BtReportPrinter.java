package com.torritro.f.ch.unit.device.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.UUID;

/**
 * Prints a data report on a Bluetooth receipt printer: ESC/POS commands over the serial port
 * profile. The report is the text block (device, sender, receiver...), the print time, then a
 * table with one line per row; rows are "time;value;value..." as the print screens build them.
 */
public class BtReportPrinter {

    /** Serial port profile, the channel Bluetooth receipt printers listen on. */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static final byte[] INIT = {0x1B, 0x40};
    private static final byte[] ALIGN_LEFT = {0x1B, 0x61, 0x00};
    private static final byte[] ALIGN_CENTER = {0x1B, 0x61, 0x01};
    private static final byte[] BOLD_ON = {0x1B, 0x45, 0x01};
    private static final byte[] BOLD_OFF = {0x1B, 0x45, 0x00};
    private static final byte[] FEED_3 = {0x1B, 0x64, 0x03};

    /** The bytes sent to the printer for one report. */
    public static byte[] buildReport(String title, String subDesc, String printTime, List<String> headers, List<String> rows, Charset charset) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, INIT);
        write(out, ALIGN_CENTER);
        write(out, BOLD_ON);
        write(out, (title + "\n").getBytes(charset));
        write(out, BOLD_OFF);
        write(out, ALIGN_LEFT);
        if (subDesc != null && subDesc.length() > 0) write(out, (subDesc + "\n").getBytes(charset));
        if (printTime != null && printTime.length() > 0) write(out, (printTime + "\n").getBytes(charset));
        write(out, "--------------------------------\n".getBytes(charset));
        if (headers != null && !headers.isEmpty()) write(out, (join(headers) + "\n").getBytes(charset));
        if (rows != null) {
            for (String row : rows) {
                write(out, (row.replace(";", "  ") + "\n").getBytes(charset));
            }
        }
        write(out, "--------------------------------\n".getBytes(charset));
        write(out, FEED_3);
        return out.toByteArray();
    }

    private static String join(List<String> cells) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cells.size(); i++) {
            if (i > 0) sb.append("  ");
            sb.append(cells.get(i));
        }
        return sb.toString();
    }

    private static void write(ByteArrayOutputStream out, byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }

    /** Connects to the printer and sends the report; blocks, so call it off the main thread. */
    public static void print(BluetoothDevice printer, byte[] report) throws IOException {
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(SPP_UUID);
        try {
            socket.connect();
            OutputStream os = socket.getOutputStream();
            os.write(report);
            os.flush();
        } finally {
            socket.close();
        }
    }
}
