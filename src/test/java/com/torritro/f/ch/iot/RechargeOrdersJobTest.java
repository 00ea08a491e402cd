/*
 * Walks one device's service tab through a renewal and an SMS purchase, then takes the orders
 * screen through applying for an invoice. IotStart opens each next screen and settles pending
 * work. Started activities are checked through the Robolectric shadow intents. Results are passed
 * back by hand with receiveResult: first to the bill screen for the profile it added, then to the
 * orders screen with the bill screen's own result intent. Tapping the same paid order again then
 * checks that nothing new is started.
 */
package com.torritro.f.ch.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.iot.device.activity.AddBillActivity;
import com.torritro.f.ch.iot.device.activity.ApplyBillActivity;
import com.torritro.f.ch.iot.device.activity.DeviceDetailActivity;
import com.torritro.f.ch.iot.device.activity.OrderHistoryActivity;
import com.torritro.f.ch.iot.device.activity.RechargeSMSVoiceActivity;
import com.torritro.f.ch.iot.device.activity.RechargeServiceActivity;
import com.torritro.f.ch.iot.main.MainActivity;
import com.torritro.f.ch.view.activity.QuestionActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 14-17: the service tab renews the service (PayPal opens the server's checkout page; Google Pay is refused, so the
 * order stays unpaid) and buys an SMS package; the orders screen lists the orders and applies for an invoice of a paid one, to an invoice profile added there.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeOrdersJobTest {

    @Test
    public void renewBuySmsThenOrdersAndInvoice() throws Exception {
        MainActivity main = IotStart.main();
        // The same number 7 is passed to openDevice and to tab. That tab's view carries both the
        // subscribe button and the buy-SMS button used below.
        DeviceDetailActivity detail = IotStart.openDevice(main, 1, 7);
        IotStart.tab(detail, 7).getView().findViewById(R.id.btn_subscribe).performClick();
        RechargeServiceActivity renew = IotStart.next(detail, RechargeServiceActivity.class);
        RecyclerView tiles = renew.findViewById(R.id.rcv_set_meal);
        // Scrolling to tile 1 and settling lets the RecyclerView lay that tile out, so
        // findViewHolderForAdapterPosition can return a holder for it instead of null.
        tiles.scrollToPosition(1);
        IotStart.settle(1);
        View tile = tiles.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("9Discount", ((TextView) tile.findViewById(R.id.tv_discount)).getText().toString()); // 2 years at 90
        renew.findViewById(R.id.btn_recharge).performClick();
        IotStart.settle(1);
        // With the default payment row, recharge starts QuestionActivityNew with a url extra. The
        // url itself is the assertion message, so a failure shows what was opened.
        Intent checkout = shadowOf(renew).getNextStartedActivity();
        assertEquals(QuestionActivityNew.class.getName(), checkout.getComponent().getClassName());
        assertTrue(checkout.getStringExtra("url"), checkout.getStringExtra("url").contains("/pay/"));
        // Google Pay is selected before the second recharge. The check is that the latest toast
        // starts with Got error.
        renew.findViewById(R.id.rl_pay_google).performClick();
        renew.findViewById(R.id.btn_recharge).performClick();
        IotStart.settle(1);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Got error"));

        IotStart.tab(detail, 7).getView().findViewById(R.id.tv_buy_sms_voice).performClick();
        RechargeSMSVoiceActivity sms = IotStart.next(detail, RechargeSMSVoiceActivity.class);
        // A height above zero means the row was laid out and is not gone.
        assertTrue("PayPal row shown", sms.findViewById(R.id.rl_pay_paypal).getHeight() > 0);
        assertTrue("the country code row can be tapped", sms.findViewById(R.id.ll_country_code).getHeight() > 0);
        sms.findViewById(R.id.btn_recharge).performClick();
        IotStart.settle(1);
        assertEquals(QuestionActivityNew.class.getName(), shadowOf(sms).getNextStartedActivity().getComponent().getClassName());

        ((ViewGroup) main.findViewById(R.id.iot_tab_bar_view)).getChildAt(3).performClick();
        IotStart.settle(1);
        // Tab 3 of the main screen shows the menu that holds the order-history entry.
        main.findViewById(R.id.menu_orderhistory).performClick();
        OrderHistoryActivity orders = IotStart.next(main, OrderHistoryActivity.class);
        ListView list = IotStart.find(orders.getWindow().getDecorView(), ListView.class);
        List<String> states = states(list);
        assertTrue(states.toString(), states.contains(orders.getString(R.string.order_unpaid)));
        // indexOf counts within states, which begins at list position 1, so adding 1 turns it into
        // a list position. For example, a paid order at index 2 sits at position 3. With no paid
        // order, indexOf gives -1 and paid becomes 0.
        int paid = states.indexOf(orders.getString(R.string.order_paid)) + 1;
        // The iv_bu marker must be visible on the paid row before that row is tapped.
        assertEquals(View.VISIBLE, list.getAdapter().getView(paid, null, list).findViewById(R.id.iv_bu).getVisibility());
        list.performItemClick(list.getAdapter().getView(paid, null, list), paid, paid);
        // peek, unlike get, leaves the intent queued. It is kept so the orders screen can be
        // answered with receiveResult later.
        Intent apply = shadowOf(orders).peekNextStartedActivity();
        ApplyBillActivity bill = IotStart.next(orders, ApplyBillActivity.class);
        bill.findViewById(R.id.btn_add_bill).performClick();
        Intent add = shadowOf(bill).peekNextStartedActivity();
        AddBillActivity profile = IotStart.next(bill, AddBillActivity.class);
        ((EditText) profile.findViewById(R.id.et_bill_name)).setText("Home");
        ((EditText) profile.findViewById(R.id.et_personal_name)).setText("Dee Mo");
        // Saving a profile with a bill name and a personal name must finish the profile screen.
        // The bill screen is then given RESULT_OK for the add intent by hand, because Robolectric
        // does not pass the result on by itself.
        profile.findViewById(R.id.btn_save).performClick();
        IotStart.settle(1);
        assertTrue(profile.isFinishing());
        shadowOf(bill).receiveResult(add, Activity.RESULT_OK, null);
        IotStart.settle(1);
        ListView bills = bill.findViewById(R.id.lv_user);
        // Header and footer views are subtracted so that only profiles are counted. Two are
        // expected after Home is added.
        assertEquals(2, bills.getAdapter().getCount() - bills.getHeaderViewsCount() - bills.getFooterViewsCount());
        bill.findViewById(R.id.btn_ok).performClick();
        IotStart.settle(1);
        // If the bill screen did not finish, the latest toast is shown as the failure message.
        assertTrue(ShadowToast.getTextOfLatestToast(), bill.isFinishing());
        // The bill screen's result intent is returned as the data of the apply request.
        shadowOf(orders).receiveResult(apply, Activity.RESULT_OK, shadowOf(bill).getResultIntent());
        IotStart.settle(1);
        // Clearing the queue means the null check below sees only what the second tap starts.
        shadowOf(orders).clearNextStartedActivities();
        list.performItemClick(list.getAdapter().getView(paid, null, list), paid, paid);
        assertEquals(null, shadowOf(orders).getNextStartedActivity()); // an invoice is applied for once
    }

    /**
     * Reads the order status text of positions 1 through count minus 2, skipping the first and
     * last adapter entries, so states index i-1 holds position i. With a count of 5 it reads
     * positions 1 to 3.
     */
    private static List<String> states(ListView list) {
        List<String> states = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 1; i < adapter.getCount() - 1; i++) {
            states.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.txtOrderStatus)).getText().toString());
        }
        return states;
    }
}
