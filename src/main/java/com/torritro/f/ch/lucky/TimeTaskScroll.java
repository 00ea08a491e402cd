/*
 * A TimerTask whose run(), on the Timer thread, posts a message so the Handler's thread scrolls
 * the ListView by 5 pixels with zero duration.
 */
package com.torritro.f.ch.lucky;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import java.util.TimerTask;

public class TimeTaskScroll extends TimerTask {

    private ListView listView;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this task, so that
     * thread needs a Looper.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            listView.smoothScrollBy(5, 0);
        }
    };

    public TimeTaskScroll(Context context, ListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        Message msg = handler.obtainMessage();
        handler.sendMessage(msg);
    }
}
