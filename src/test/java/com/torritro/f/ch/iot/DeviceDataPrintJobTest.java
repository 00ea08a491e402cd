/*
 * Runs one Robolectric test of a device's data tab and its print screens. The test signs in
 * through IotStart, adds a remark to a record, and exports the records twice, first as Excel and
 * then as PDF. It then opens both files from the download centre and reads them back from the
 * app's download directory. Last, it previews and prints the records through IotPrintActivity1 and
 * IotPrintActivity2.
 */
package com.torritro.f.ch.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.torritro.f.ch.FreshFileProvider;
import com.torritro.f.ch.R;
import com.torritro.f.ch.iot.device.activity.DeviceDetailActivity;
import com.torritro.f.ch.iot.device.activity.IotPrintActivity1;
import com.torritro.f.ch.iot.device.activity.IotPrintActivity2;
import com.torritro.f.ch.iot.main.DownloadCenterActivity;
import com.torritro.f.ch.iot.main.MainActivity;
import com.torritro.f.ch.unit.device.BTDeviceListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * The data tab exports the range as an Excel file and as a PDF report of the form's fields, each with the
 * parts ticked (records, every n-th in the report, in Fahrenheit if chosen; alarms, remarks, positions), each then
 * offered in the download centre, and prints it through two previews.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDataPrintJobTest {

    /**
     * The steps share one DeviceDetailActivity and its data tab view, and they must run in this
     * order: the remark has to exist before the Excel export, and both exports have to be listed
     * before the download centre is read.
     */
    @Test
    public void exportThenPrintPreview() throws Exception {
        // Row 1 is the first device, Freezer 1, and tab 1 is its data tab.
        MainActivity main = IotStart.main();
        DeviceDetailActivity detail = IotStart.openDevice(main, 1, 1);
        View data = IotStart.tab(detail, 1).getView();
        ListView list = data.findViewById(R.id.mListView); // a remark on the newest record, through its time cell
        // With header views, the adapter is a header-wrapping one, so position
        // getHeaderViewsCount() is the first data row, not a header.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_time).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        IotStart.find(note.getWindow().getDecorView(), EditText.class).setText("Door opened & closed");
        ((MaterialDialog) note).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the server store the remark before anything is exported.
        IotStart.settle(1);

        data.findViewById(R.id.btn_export).performClick();
        // Item 0 of the format list is the Excel export, as the next dialog's checks show.
        IotStart.chooseInDialog(0);
        Dialog excel = ShadowDialog.getLatestDialog();
        excel.findViewById(R.id.cb_remark).performClick(); // the data list stays unticked
        excel.findViewById(R.id.cb_geo_position).performClick();
        // The Excel dialog hides the PDF-only fields, such as the sender.
        assertFalse("no PDF fields", excel.findViewById(R.id.et_sender).isShown());
        // A positive height means the dialog laid out the OK button instead of squeezing it away,
        // so the click below reaches a shown button.
        assertTrue("OK in view", excel.findViewById(R.id.btn_ok).getHeight() > 0);
        excel.findViewById(R.id.btn_ok).performClick();
        IotStart.settle(1);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        IotStart.settle(1);
        // getNextStartedActivity removes the intent it returns, so this call takes the first
        // export's download-centre intent and leaves the PDF export's intent for IotStart.next
        // further down.
        assertEquals(DownloadCenterActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        data.findViewById(R.id.btn_export).performClick();
        // Item 1 is the PDF export.
        IotStart.chooseInDialog(1);
        Dialog pdf = ShadowDialog.getLatestDialog();
        ((EditText) pdf.findViewById(R.id.et_orderNumber)).setText("PO-77");
        ((EditText) pdf.findViewById(R.id.et_sender)).setText("Depot 1");
        ((EditText) pdf.findViewById(R.id.et_interval)).setText("2");
        // Ticks the records, which the Excel export left out.
        pdf.findViewById(R.id.cb_data_list).performClick();
        pdf.findViewById(R.id.cb_alarm).performClick();
        // Selects Fahrenheit, which the report's heading and converted values check below.
        pdf.findViewById(R.id.rb_f).performClick();
        assertTrue("OK in view", pdf.findViewById(R.id.btn_ok).getHeight() > 0);
        pdf.findViewById(R.id.btn_ok).performClick();
        IotStart.settle(1);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        IotStart.settle(1);
        DownloadCenterActivity downloads = IotStart.next(detail, DownloadCenterActivity.class);
        ListView files = IotStart.find(downloads.findViewById(R.id.container), ListView.class);
        FreshFileProvider.reset();
        // Items are opened by adapter position, so the newer report comes before the Excel file in
        // this list.
        files.performItemClick(null, 1, 1); // the newest, the report; then the Excel file, which the app sends no interval
        files.performItemClick(null, 2, 2);
        // Two seconds, as both files have to download.
        IotStart.settle(2);
        File dir = downloads.getExternalFilesDir("Download");
        // iText reads the text of page 1 of the report.
        String report = PdfTextExtractor.getTextFromPage(new PdfReader(new File(dir, "Freezer 1_report.pdf").getPath()), 1);
        assertTrue(report, report.contains("Order number: PO-77\nSender: Depot 1\n"));
        assertTrue(report, report.contains("Temperature (\u00b0F)") && report.contains("(%RH)"));
        // every 2nd of -18.2, -17.9, -14.1, -18.5 (Celsius): -0.8 and 6.6 (Fahrenheit), not -0.2 nor -1.3
        assertTrue(report, report.contains("-0.8   45.0") && report.contains("6.6   47.5") && !report.contains("-0.2") && !report.contains("-1.3"));
        assertTrue(report, report.contains("Alarms\n") && report.contains("Temperature above upper limit"));
        List<String> csv = Files.readAllLines(new File(dir, "Freezer 1_data.csv").toPath()); // the seed has no positions of Freezer 1
        // Three lines only: the section heading, the one remark typed above, and an empty
        // positions section. No record line appears, because the records were left unticked.
        assertTrue(csv.toString(), csv.size() == 3 && csv.get(0).equals("Remarks") && csv.get(1).endsWith(",Door opened & closed") && csv.get(2).equals("Positions"));

        // This button on the device screen starts the print filter screen that the next lines
        // open.
        detail.findViewById(R.id.nav_imgBtn_to).performClick();
        IotStart.settle(1);
        IotPrintActivity1 filter = IotStart.next(detail, IotPrintActivity1.class);
        // The search loads the records onto the filter screen.
        filter.findViewById(R.id.acb_search).performClick();
        IotStart.settle(1);
        ListView records = filter.findViewById(R.id.mListView);
        // All four records of Freezer 1 are listed.
        assertEquals(4, records.getAdapter().getCount());
        View first = records.getChildAt(0);
        Rect shown = new Rect();
        // The first row is fully visible only if its visible rectangle is as tall as the row,
        // which means nothing above it covers it.
        assertTrue("the records are in view", first.getGlobalVisibleRect(shown) && shown.height() == first.getHeight());
        ((EditText) filter.findViewById(R.id.et_sender)).setText("Depot 1");
        filter.findViewById(R.id.acb_preview).performClick();
        IotStart.settle(1);
        IotPrintActivity2 preview = IotStart.next(filter, IotPrintActivity2.class);
        // Sends the previewed table to the Bluetooth device list as intent extras.
        preview.findViewById(R.id.acb_print_next).performClick();
        Intent print = shadowOf(preview).getNextStartedActivity();
        assertEquals(BTDeviceListActivity.class.getName(), print.getComponent().getClassName());
        List<String> rows = print.getStringArrayListExtra("tabRows");
        // All four rows are sent, because the interval was not changed before this preview.
        assertEquals(4, rows.size());
        // The printed table keeps Celsius: -18.5 appears as it is, while in Fahrenheit it would be
        // -1.3, so the PDF dialog's unit does not reach this screen.
        assertTrue(rows.toString(), rows.get(0).contains("-18.5"));
        // The header text lists the sender before the device name.
        assertTrue(print.getSerializableExtra("subDesc").toString().startsWith("Sender: Depot 1\nDevice name: Freezer 1\n"));

        ((TextView) filter.findViewById(R.id.tv_interval)).setText("2"); // another interval, as its picker sets it, then a preview
        filter.findViewById(R.id.acb_preview).performClick();
        IotStart.settle(1);
        // Opening the second preview consumes its intent, and the filter screen is checked
        // afterwards.
        IotStart.next(filter, IotPrintActivity2.class);
        assertEquals("the table on the filter screen keeps the rows it shows", 4, records.getAdapter().getCount());
    }
}
