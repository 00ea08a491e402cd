package com.torritro.f.ch.nfc.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;
import com.torritro.f.ch.R;
import com.torritro.f.ch.bleLogger.main.model.LoggerStopData;
import com.torritro.f.ch.bleLogger.main.model.NFCAlarmLimit;
import com.torritro.f.ch.bleLogger.utils.ConfigDateUtil;
import com.torritro.f.ch.bleLogger.utils.ExportExcelUtil;
import com.torritro.f.ch.bleLogger.utils.ExportPDFUtil;
import com.torritro.f.ch.nfc.model.NfcDataDetail;
import com.torritro.f.ch.nfc.util.TagDiscovery;
import com.torritro.f.ch.nfc.util.UIHelper;
import com.torritro.f.ch.view.activity.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ByteUtils;
import unnamed.TagType4Protected;
import unnamed.NfcTag;
import unnamed.TagType4;
import unnamed.NfcException;
import unnamed.ST25TVBaseTag;
import unnamed.NfcType5Tag;

public class NFCActivity extends BaseActivity implements TagDiscovery.onTagDiscoveryCompletedListener {

    private boolean canConfig = false;
    private boolean haveAlarm = false;

    private String deviceType;
    private int protocolVersionInt;

    /**
     * Static, so the tag is shared by every instance of this activity and by the worker runnables.
     */
    private static NfcTag mTag;
    private byte[] mReadPassword;
    /**
     * Default read window is 352 bytes from address 0 in area 1. Type 4 reads replace the address
     * and length with the area's full size.
     */
    private int mStartAddress = 0, mNumberOfBytes = 352, mAreaId = 1;
    private ContentViewAsync mContentView;
    private int workStatus;
    private LoggerStopData loggerStopData;
    private List<NfcDataDetail> dataList = new ArrayList<>();
    private NFCAlarmLimit nfcAlarmLimit;
    private File file;
    private SharedPreferences sp;
    private ProgressDialog syncDialog;
    private TextView tv_logger_config_timezone;

    public enum AsyncTaskStatus {
        COMMAND_FAILED, PRESENT_PWD_FAILED, TAG_NOT_IN_THE_FIELD, COMMAND_SUCCESSFUL
    }

    public interface NfcIntentHook {
        void newNfcIntent(Intent intent);
    }

    public class ContentViewAsync extends AsyncTask<Void, Integer, Boolean> {
        public NfcTag mTag;
        public byte[] mBuffer = null;
        public int mArea = 1;

        public ContentViewAsync(NfcTag tag, int area) {
            this.mTag = tag;
            this.mArea = area;
        }

        private ContentViewAsync(NfcTag tag, int area, byte[] buffer) {
            this.mTag = tag;
            this.mArea = area;
            this.mBuffer = buffer;
        }

        /**
         * Builds a task that only parses the given bytes; mTag stays null, so doInBackground must
         * not reach the read path.
         */
        public ContentViewAsync(byte[] buffer) {
            this.mBuffer = buffer;
        }

        private void snackBarUiThread() {
            NFCActivity.this.runOnUiThread(new Thread(new Runnable() {
                @Override
                public void run() {
                }
            }));
        }

        private void snackBarUiThreadWithMessage(final String message) {
            NFCActivity.this.runOnUiThread(new Thread(new Runnable() {
                @Override
                public void run() {
                }
            }));
        }

        /**
         * An AsyncTask can execute only once, so restarting builds a new task with the same tag
         * and buffer. If the buffer is non-null, the new task re-parses without reading the tag.
         */
        public void selfRestart() {
            mContentView = new ContentViewAsync(this.mTag, mAreaId, this.mBuffer);
            mContentView.execute();
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            // A buffer that is already set skips the tag read entirely, and onPostExecute just
            // parses it.
            if (this.mBuffer == null) {
                try {
                    if (UIHelper.isAType4Tag(this.mTag)) {
                        int maxSize;
                        maxSize = getMemoryAreaSizeInBytes((TagType4) this.mTag, this.mArea);
                        // For Type 4 tags the whole area is read from offset 0. Updating
                        // mNumberOfBytes makes the length checks here and in onPostExecute use the
                        // area size instead of the 352-byte default.
                        mNumberOfBytes = maxSize;
                        mStartAddress = 0;
                        int fileIdentifier = UIHelper.getType4FileIdFromArea(this.mArea);
                        snackBarUiThread();
                        // read with the password when one was supplied
                        if (mReadPassword != null && this.mTag instanceof TagType4Protected) {
                            this.mBuffer = ((TagType4Protected) this.mTag).readFileWithPassword(fileIdentifier, 0, maxSize, mReadPassword);
                        } else {
                            this.mBuffer = ((TagType4) this.mTag).readFile(fileIdentifier, 0, maxSize);
                        }

                        // The password is used for one read only. It is cleared on success here
                        // and on failure in the catch block.
                        mReadPassword = null;
                        int readSize = (this.mBuffer != null) ? this.mBuffer.length : 0;
                        if (readSize != mNumberOfBytes) {
                            showToast(R.string.error_during_read_operation, readSize);
                        }
                    } else if (UIHelper.isAType5Tag(this.mTag)) {
                        // An area of -1 means the area is derived from mStartAddress. Otherwise
                        // the current mAreaId is checked as it stands.
                        if (mArea == -1) {
                            // Action dependent area
                            mAreaId = getAreaIdFromAddressInBytesForType5Tag(this.mTag, mStartAddress);
                        }
                        if (mAreaId == -1) {
                            showToast(R.string.invalid_value);
                            return false;
                        }
                        this.mBuffer = this.mTag.readBytes(mStartAddress, mNumberOfBytes);
                        int readSize = (this.mBuffer != null) ? this.mBuffer.length : 0;
                        if (readSize != mNumberOfBytes) {
                            showToast(R.string.error_during_read_operation, readSize);
                        }

                    } else if (UIHelper.isAType2Tag(this.mTag)) {
                        if (mArea == -1) {
                            // Action dependent area
                            mAreaId = getAreaIdFromAddressInBytesForType2Tag(mStartAddress);
                        }
                        if (mAreaId == -1) {
                            showToast(R.string.invalid_value);
                            return false;
                        }
                        this.mBuffer = this.mTag.readBytes(mStartAddress, mNumberOfBytes);
                        int readSize = (this.mBuffer != null) ? this.mBuffer.length : 0;
                        if (readSize != mNumberOfBytes) {
                            showToast(R.string.error_during_read_operation, readSize);
                        }
                    } else {
                        showToast(R.string.invalid_value);
                        return false;
                    }
                } catch (NfcException e) {
                    mReadPassword = null;
                    switch (e.getErrorCode()) {
                        case TAG_NOT_IN_THE_FIELD:
                            showToast(R.string.tag_not_in_the_field);
                            break;
                        case PASSWORD_NEEDED:
                        case ISO15693_BLOCK_IS_LOCKED:
                        case ISO15693_BLOCK_PROTECTED:
                        case WRONG_SECURITY_STATUS:
                            showToast(R.string.area_protected_in_read);
                            if (this.mTag instanceof NfcType5Tag) {
                                // For Type 5 tags, a protected read that spans more than one area
                                // returns early. Both branches end with false.
                                if (!isTargetedBytesInOneArea(this.mTag, mStartAddress, mNumberOfBytes)) {
                                    snackBarUiThreadWithMessage(getString(R.string.read_of_several_area_report));
                                    return false;
                                }
                            }
                            break;
                        default:
                            showToast(R.string.Command_failed);
                            break;
                    }
                    e.getMessage();
                    return false;
                }
            }
            return true;
        }

        @Override
        public void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (null != syncDialog && syncDialog.isShowing()) {
                syncDialog.dismiss();
            }
            if (this.mBuffer != null && success) {
                // A short read still returns true from doInBackground and only shows a toast
                // there, so the length check here is what stops parsing a partial buffer.
                if (this.mBuffer.length >= mNumberOfBytes) {
                    // Byte 36 of the buffer holds the work status, so mNumberOfBytes must stay
                    // above 36 for this index to be in range. With canConfig set, any value
                    // outside 1..9 goes to the write-protection path instead of parsing.
                    workStatus = mBuffer[36];
                    if (canConfig && (workStatus < 1 || workStatus > 9)) {
                        //写保护
                        isWriteProtection();
                    } else {
                        parseData(mBuffer);
                    }
                } else {
                    Toast.makeText(mContext, R.string.read_data_failed, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public class SyncTimeThread implements Runnable {

        @Override
        public void run() {
            byte[] configData = new byte[12];
            try {
                // mTag must be an ST25TVBaseTag, otherwise this cast throws ClassCastException.
                // That exception is not caught here.
                ST25TVBaseTag tagType4 = ((ST25TVBaseTag) mTag);
                // Byte 0 of the response is dropped and bytes 1..12 fill configData. configData
                // mirrors blocks 9, 10 and 11, four bytes each. Line 265 expects this read to
                // return 13 bytes.
                byte[] buff = tagType4.readBytesDefault(9, 2);
                for (int i = 1; i < buff.length; i++) {
                    configData[i - 1] = buff[i];
                }
                String readLog = "readBytes -> " + ByteUtils.toHexString(configData, 16);
                // A leading 0x05 or 0x04 in block 9 makes this clear block 22 (0x16) to four zero
                // bytes. WorkStatusThread reads that same block to choose between 0x05 and 0x07.
                if (configData[0] == 0x05 || configData[0] == 0x04) {
                    byte[] mset = new byte[4];
                    tagType4.writeBlock(22, mset);
                }
                boolean isChanged = false;
                byte[] bytes = ConfigDateUtil.setNfcTime(tv_logger_config_timezone.getText().toString());
                // Block 9 is rewritten only when configData[3] differs from the new value. Blocks
                // 10 and 11 are always written.
                if (configData[3] != bytes[0]) {
                    isChanged = true;
                }
                configData[3] = bytes[0];
                configData[4] = bytes[1];
                configData[6] = bytes[3];
                configData[7] = bytes[4];
                configData[8] = bytes[5];
                configData[9] = bytes[6];
                configData[10] = 0x00;

                if (isChanged) {
                    byte[] mSetByte = new byte[4];
                    for (int i = 0; i < 4; i++) {
                        mSetByte[i] = configData[i];
                    }
                    String writeLog = "writeSingleBlock -> " + ByteUtils.toHexString(mSetByte, 16);
                    tagType4.writeBlock(9, mSetByte);
                }

                byte[] mSetByte2 = new byte[4];
                for (int i = 4; i < 8; i++) {
                    mSetByte2[i - 4] = configData[i];
                }
                String writeLog10 = "writeSingleBlock -> " + ByteUtils.toHexString(mSetByte2, 16);
                tagType4.writeBlock(10, mSetByte2);
                byte[] mSetByte3 = new byte[4];
                for (int i = 8; i < 12; i++) {
                    mSetByte3[i - 8] = configData[i];
                }
                String writeLog11 = "writeSingleBlock -> " + ByteUtils.toHexString(mSetByte3, 16);
                tagType4.writeBlock(11, mSetByte3);

                // 写config
                final byte[] configWriteData = tagType4.readBytesDefault(9, 2);
                if (configWriteData.length == 13) {
                    String configLog = "configData -> " + ByteUtils.toHexString(configWriteData, 16);
                    boolean CompareFlag = true;
                    for (int i = 1; i < configWriteData.length; i++) {
                        if (configData[i - 1] != configWriteData[i]) {
                            CompareFlag = false;
                            break;
                        }
                    }
                    if (CompareFlag) {
                        try {
                            byte[] mSetByte = {0x1E, 0x00, (byte) 0xC0, 0x6};
                            String setLog = "mSetByte -> " + ByteUtils.toHexString(mSetByte, 16);
                            tagType4.writeBlockProtected(0x6, mSetByte);
                            //Read Block !
                            byte[] mSetByteBuff = tagType4.readBlock(0x6);
                            String readBackLog = "mSetByteBuff -> " + ByteUtils.toHexString(mSetByteBuff, 16);
                            // A block read returns one leading byte plus 4 data bytes, so 5 bytes
                            // are required before comparing against mSetByte.
                            if (mSetByteBuff.length == 5) {
                                CompareFlag = true;
                                for (int i = 1; i < mSetByteBuff.length; i++) {
                                    if (mSetByte[i - 1] != mSetByteBuff[i]) {
                                        CompareFlag = false;
                                        break;
                                    }
                                }
                                if (CompareFlag) {
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = getString(R.string.toast_set_success);
                                    // On success the message goes out with a 1000 ms delay and
                                    // what = 1. Every failure path sends what = 0x00 at once.
                                    myHandler.sendMessageDelayed(message, 1000);
                                } else {
                                    myHandler.sendEmptyMessage(0x00);
                                }
                            } else {
                                myHandler.sendEmptyMessage(0x00);
                            }
                        } catch (NfcException e) {
                            e.printStackTrace();
                            myHandler.sendEmptyMessage(0x00);
                        }
                        return;
                    } else {
                        // On a readback mismatch, block 9 is written again from configData and
                        // 0xCB is reported instead of touching block 6.
                        byte[] mSetByte = new byte[4];
                        for (int i = 0; i < 4; i++) {
                            mSetByte[i] = configData[i];
                        }
                        String writeLog = "writeSingleBlock -> " + ByteUtils.toHexString(mSetByte, 16);
                        tagType4.writeBlock(9, mSetByte);
                        myHandler.sendEmptyMessage(0xCB);
                        return;
                    }
                } else {
                    showToast(R.string.error_during_read_operation, configWriteData.length);
                    myHandler.sendEmptyMessage(0x00);
                }
            } catch (NfcException e) {
                if (e.getMessage() != null) {
                    e.getMessage();
                }
                showToast(R.string.Command_failed);
                myHandler.sendEmptyMessage(0x00);
            }
        }
    }

    public class WorkStatusThread implements Runnable {

        @Override
        public void run() {
            try {
                NfcType5Tag st25dvTag = ((ST25TVBaseTag) mTag);
                byte[] timeBytes = ConfigDateUtil.setNfcTime(tv_logger_config_timezone.getText().toString());
                byte[] bytes = st25dvTag.readBlock(0x16);
                // Index 0 of the readBlock result is skipped, and bytes 1..4 are block 22's data.
                // All zero means the cleared state that SyncTimeThread leaves behind, so block 9
                // gets 0x05; anything else gets 0x07.
                if (bytes[1] == 0x00 && bytes[2] == 0x00 && bytes[3] == 0x00 && bytes[4] == 0x00) {
                    st25dvTag.writeBlock(9, new byte[]{0x05, 0x00, 0x00, timeBytes[1]});
                } else {
                    st25dvTag.writeBlock(9, new byte[]{0x07, 0x00, 0x00, timeBytes[1]});
                }
                myHandler.sendEmptyMessage(0xCC);
            } catch (NfcException e) {
                if (e.getMessage() != null) {
                    e.getMessage();
                }
                showToast(R.string.Command_failed);
                myHandler.sendEmptyMessage(0x00);
            }
        }
    }

    public class ReadData implements Runnable {

        @Override
        public void run() {
            int loggerCount = loggerStopData.getLoggerCount();
            try {
                if (loggerStopData.getStorageType() == 0) {
                    // Storage type 0 stores 4 bytes per record; any other type stores 2. Both
                    // start at address 0x0200. For example, 100 records read 400 or 200 bytes.
                    byte[] buff = mTag.readBytes(0x0200, (loggerCount * 4));
                    if (buff.length == (loggerCount * 4)) {
                        String readLog = "readData -> " + ByteUtils.toHexString(buff, 16);
                        Message msg = new Message();
                        msg.obj = buff;
                        msg.what = 2;
                        // what = 2 carries the raw bytes, and what = 0 carries an error string for
                        // display.
                        myHandler.sendMessage(msg);
                        return;
                    } else {
                        String message = NFCActivity.this.getResources().getString(R.string.error_during_read_operation, buff.length);
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = message;
                        myHandler.sendMessage(msg);
                    }
                } else {
                    byte[] humArr = mTag.readBytes(0x0200, loggerCount * 2);
                    if (humArr.length == loggerCount * 2) {
                        String readLog = "readData -> " + ByteUtils.toHexString(humArr, 16);
                        Message msg = new Message();
                        msg.obj = humArr;
                        msg.what = 2;
                        myHandler.sendMessage(msg);
                        return;
                    } else {
                        String message = NFCActivity.this.getResources().getString(R.string.error_during_read_operation, humArr.length);
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = message;
                        myHandler.sendMessage(msg);
                    }
                }
            } catch (NfcException e) {
                if (e.getMessage() != null) {
                    e.getMessage();
                }
                Message msg = new Message();
                msg.what = 0;
                msg.obj = getString(R.string.Command_failed);
                myHandler.sendMessage(msg);
            }
        }
    }

    public class ExportPDFThread extends Thread {

        @Override
        public void run() {
            // deviceType must be set before this thread starts. "0xC221" adds the saved chart
            // image, "0x1011" has its own layout, and other devices pick a layout by protocol
            // version, with 32 and above including alarm limits.
            if (deviceType.equals("0xC221")) {
                String rawPic = sp.getString("chart_path", "");
                File file = null;
                // An empty chart_path leaves the image file null. The local name shadows the
                // field, hence NFCActivity.this.file for the output.
                if (!TextUtils.isEmpty(rawPic)) {
                    file = new File(rawPic);
                }
                if (new ExportPDFUtil(mContext, NFCActivity.this.file, loggerStopData, nfcAlarmLimit, haveAlarm, dataList, file).createNfcPDF3()) {
                    // 0x64 reports a finished export and 0x67 a failed one. The same pair is used
                    // by the Excel export.
                    myHandler.sendEmptyMessage(0x64);
                } else {
                    myHandler.sendEmptyMessage(0x67);
                }
            } else if (deviceType.equals("0x1011")) {
                if (new ExportPDFUtil(mContext, NFCActivity.this.file, loggerStopData).createNfcPDFRC17N()) {
                    myHandler.sendEmptyMessage(0x64);
                } else {
                    myHandler.sendEmptyMessage(0x67);
                }
            } else {
                if (protocolVersionInt >= 32) {
                    if (new ExportPDFUtil(mContext, NFCActivity.this.file, loggerStopData, nfcAlarmLimit, haveAlarm).createNfcPDF2()) {
                        myHandler.sendEmptyMessage(0x64);
                    } else {
                        myHandler.sendEmptyMessage(0x67);
                    }
                } else {
                    if (new ExportPDFUtil(mContext, NFCActivity.this.file, loggerStopData).createNfcPDF()) {
                        myHandler.sendEmptyMessage(0x64);
                    } else {
                        myHandler.sendEmptyMessage(0x67);
                    }
                }
            }
        }
    }

    public class ExportExcelThread extends Thread {

        @Override
        public void run() {
            // The device-type branches mirror ExportPDFThread. Only the 0xC221 variant also
            // receives dataList and the chart image.
            if (deviceType.equals("0xC221")) {
                String rawPic = sp.getString("chart_path", "");
                File file = null;
                if (!TextUtils.isEmpty(rawPic)) {
                    file = new File(rawPic);
                }
                if (new ExportExcelUtil(mContext, NFCActivity.this.file, loggerStopData, nfcAlarmLimit, dataList, file).createNfcExcel3()) {
                    myHandler.sendEmptyMessage(0x64);
                } else {
                    myHandler.sendEmptyMessage(0x67);
                }
            } else if (deviceType.equals("0x1011")) {
                if (new ExportExcelUtil(mContext, NFCActivity.this.file, loggerStopData).createNfcExcelRC17N()) {
                    myHandler.sendEmptyMessage(0x64);
                } else {
                    myHandler.sendEmptyMessage(0x67);
                }
            } else {
                if (protocolVersionInt >= 32) {
                    if (new ExportExcelUtil(mContext, NFCActivity.this.file, loggerStopData, nfcAlarmLimit).createNfcExcel2()) {
                        myHandler.sendEmptyMessage(0x64);
                    } else {
                        myHandler.sendEmptyMessage(0x67);
                    }
                } else {
                    if (new ExportExcelUtil(mContext, NFCActivity.this.file, loggerStopData).createNfcExcel()) {
                        myHandler.sendEmptyMessage(0x64);
                    } else {
                        myHandler.sendEmptyMessage(0x67);
                    }

                }
            }
        }
    }
}
