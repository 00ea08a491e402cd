/*
 * Walks one lucky-draw flow from start to end, building each screen from the intent the one before
 * it started: AdActivity, then SelectModuleActivity, MainActivityOld, LuckyDrawActivity and
 * MyPrizeListActivity. Saved credentials are written before AdActivity is built. The campaign
 * dialog, the rules popup and the prize dialog are driven through click, which searches the shown
 * dialogs from newest to oldest. settle waits between steps so that server replies reach the
 * screens before each check.
 */
package com.torritro.f.ch.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torritro.f.ch.R;
import com.torritro.f.ch.lucky.LuckyDrawActivity;
import com.torritro.f.ch.lucky.MyPrizeListActivity;
import com.torritro.f.ch.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The lucky draw from the iot module's device list: while the campaign runs its dialog leads to the draw page (with
 * its rules popup), a draw wins the server's prize, and the prize list claims it with a delivery address.
 */
@RunWith(RobolectricTestRunner.class)
public class LuckyDrawJobTest {

    @Test
    public void drawsAPrizeFromTheDeviceListAndClaimsIt() throws Exception {
        StandInServer.startForApp();
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the credentials are in place before AdActivity reads
        // preferences during setup.
        app.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).edit()
                .putString("username", "demo").putString("password", "123456").commit();
        Intent select = ModuleOpenTest.next(Robolectric.buildActivity(AdActivity.class).setup().get());
        Activity selectModule = Robolectric.buildActivity(SelectModuleActivity.class, select).setup().get();
        selectModule.findViewById(R.id.ll_iot).performClick();
        Activity main = Robolectric.buildActivity(MainActivityOld.class, shadowOf(selectModule).getNextStartedActivity()).setup().get();
        // Settles three times before the campaign dialog's start view is looked for in the shown
        // dialogs.
        ModuleOpenTest.settle(3);
        click(R.id.iv_start);
        Intent draw = shadowOf(main).getNextStartedActivity();
        assertEquals(LuckyDrawActivity.class.getName(), draw.getComponent().getClassName());

        Activity lucky = Robolectric.buildActivity(LuckyDrawActivity.class, draw).setup().get();
        ModuleOpenTest.settle(1);
        // The remaining-draw count is read from the text view before drawing; after one draw the
        // same text must show one fewer (2, then 1).
        assertEquals("剩余抽奖 2 次", ((TextView) lucky.findViewById(R.id.tv_luck_num)).getText().toString());
        // The rules popup is opened and then closed through its iv_close, found in the newest
        // dialog that holds it.
        lucky.findViewById(R.id.iv_luck_role).performClick();
        click(R.id.iv_close);
        lucky.findViewById(R.id.iv_draw_btn).performClick();
        // The draw waits longer than the other steps before the count and the prize dialog's name
        // are checked.
        ModuleOpenTest.settle(7);
        assertEquals("剩余抽奖 1 次", ((TextView) lucky.findViewById(R.id.tv_luck_num)).getText().toString());
        assertEquals("精美笔记本", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_prize_name)).getText().toString());
        // The prize dialog's button leads to MyPrizeListActivity, which is then built from that
        // intent.
        click(R.id.btn_get_prize);
        Intent prizes = shadowOf(lucky).getNextStartedActivity();
        assertEquals(MyPrizeListActivity.class.getName(), prizes.getComponent().getClassName());

        Activity list = Robolectric.buildActivity(MyPrizeListActivity.class, prizes).setup().get();
        ModuleOpenTest.settle(1);
        ListView rows = (ListView) list.findViewById(R.id.lv_prize);
        // The row is built fresh from the adapter with no convert view, so it shows the adapter's
        // current data even if the list was never laid out.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("精美笔记本", ((TextView) row.findViewById(R.id.tv_prize_name)).getText().toString());
        row.findViewById(R.id.tv_get).performClick();
        ModuleOpenTest.settle(1);
        // The claim form is the latest dialog shown after tv_get is clicked; all three delivery
        // fields are filled before submitting.
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.cet_name)).setText("Demo");
        ((EditText) form.findViewById(R.id.cet_phone)).setText("13800000000");
        ((EditText) form.findViewById(R.id.cet_address)).setText("1 Harbour Road");
        form.findViewById(R.id.btn_submit).performClick();
        ModuleOpenTest.settle(1);
        // The row is rebuilt after the submit because the earlier view still holds the text it was
        // built with.
        row = rows.getAdapter().getView(0, null, rows);
        assertEquals("待发货", ((TextView) row.findViewById(R.id.tv_get)).getText().toString());
    }

    /** Clicks the view of that id in the newest shown dialog holding one. */
    private static View click(int id) {
        // Going from the last shown dialog back to the first means that when dialogs are stacked,
        // the topmost one holding the id gets the click.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            View view = ShadowDialog.getShownDialogs().get(i).findViewById(id);
            if (view != null) {
                view.performClick();
                return view;
            }
        }
        // Asserting null as non-null always fails, naming the missing id's resource entry; the
        // return below only satisfies the compiler.
        assertNotNull("no dialog with " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), null);
        return null;
    }
}
