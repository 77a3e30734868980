/*
 * Drives the order list screen against the fake backend after logging in as a member or as a
 * guest. launch waits for the grid to hold a given row count. settle repeats 600 ms advances until
 * pageNo stops changing, so any paging set off by focus or by the fit check is over before the
 * assertions run. The tests cover a row's detail dialog, loading the next page at the last row and
 * its go-to-top row, loading pages at once while rows still fit, the VIP purchase path for a guest
 * with its cancelled and paid outcomes, and the login dialog on an empty token.
 */
package com.lanviza.live.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanviza.live.APP;
import com.lanviza.live.LiveTestBase;
import com.lanviza.live.R;
import com.lanviza.live.dialog.LoginDialog;
import com.lanviza.live.dialog.NeedVIPGDialog;
import com.lanviza.live.dialog.OrderDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static com.lanviza.live.activity.VIPPayActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyOrderActivityTest extends LiveTestBase {

    private MyOrderActivity launch(int rows) {
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        VerticalGridView grid = activity.findViewById(R.id.playnotes_gridview);
        // Rows arrive from an asynchronous request, so the adapter count is polled instead of read
        // once.
        waitFor(() -> grid.getAdapter().getItemCount() == rows);
        return activity;
    }

    /** Lets the list's 500 ms fit check and scrolling run until every page asked for has answered. */
    private void settle(MyOrderActivity activity) {
        int page;
        // For example, with pageNo 1, a round that requests page 2 ends with pageNo 2, which
        // differs from 1, so another round runs and waits for two logs; a round that requests
        // nothing ends the loop.
        do {
            // This is pageNo before the round, and it is compared after the wait.
            page = activity.pageNo;
            advance(600);
            // Each answer with code 200 is logged once under "Myorder"; page n is the n-th request.
            waitFor(() -> ShadowLog.getLogsForTag("Myorder").size() >= activity.pageNo);
        } while (activity.pageNo != page);
    }

    @Test
    public void rowOpensItsOrderDetail() throws Exception {
        login("vip", "vip123");
        MyOrderActivity activity = launch(10);
        VerticalGridView grid = activity.findViewById(R.id.playnotes_gridview);
        assertEquals(View.GONE, activity.findViewById(R.id.nocontent_tx).getVisibility());
        assertEquals("VIP会员年卡会员", text(grid.getChildAt(0), R.id.ordername_preseter));
        View root = activity.getWindow().getDecorView();
        // Down from row 0 selects row 1, the second order, which is the one the dialog below
        // shows.
        key(root, KeyEvent.KEYCODE_DPAD_DOWN);
        key(root, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OrderDialog && dialog.isShowing());
        View d = dialog.getWindow().getDecorView();
        assertEquals("VIP会员月卡会员", text(d, R.id.dialogorder_name));
        assertEquals("30元", text(d, R.id.dialogorder_price));
        assertEquals("支付宝支付", text(d, R.id.dialogorder_paytype));
        assertEquals("LV20250511100002", text(d, R.id.dialogorder_no));
        assertEquals("已支付", text(d, R.id.dialogorder_state));
        assertEquals("2025-05-11 10:00:00", text(d, R.id.dialogorder_createtime));
        assertEquals("2025-05-11 10:00:40", text(d, R.id.dialogorder_paytime));
    }

    @Test
    public void lastRowLoadsNextPageThenGoTopRow() throws Exception {
        login("vip", "vip123");
        MyOrderActivity activity = launch(10);
        VerticalGridView grid = activity.findViewById(R.id.playnotes_gridview);
        settle(activity);
        // Settling must not add a page here; further rows come only from moving down to the last
        // row.
        assertEquals(10, grid.getAdapter().getItemCount());
        View root = activity.getWindow().getDecorView();
        // The loop stops early once the last loaded row is selected; the cap of 15 presses ends it
        // even if the selection stops moving.
        for (int i = 0; i < 15 && grid.getSelectedPosition() < grid.getAdapter().getItemCount() - 1; i++) {
            key(root, KeyEvent.KEYCODE_DPAD_DOWN);
            settle(activity);
        }
        // 13 rows means the 10 from page one plus 3 from the next page, with the last row
        // selected.
        assertEquals(13, grid.getAdapter().getItemCount());
        assertEquals(12, grid.getSelectedPosition());
        View last = grid.getLayoutManager().findViewByPosition(12);
        // The final row shows the go-to-top item in place of an order.
        assertEquals(View.VISIBLE, last.findViewById(R.id.gotopout).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.itemoneout).getVisibility());
        key(root, KeyEvent.KEYCODE_DPAD_DOWN);
        settle(activity);
        // Down on the last row loads nothing more, so the count stays at 13.
        assertEquals(13, grid.getAdapter().getItemCount());
        key(root, KeyEvent.KEYCODE_DPAD_CENTER);
        settle(activity);
        assertEquals(0, grid.getSelectedPosition());
        assertTrue(grid.getLayoutManager().findViewByPosition(0).isShown());
    }

    @Test
    public void pagesLoadAtOnceWhileRowsFitAndNoGoTopRow() throws Exception {
        // With a page size of 2 and only the first three orders of the first account, the three
        // rows come in two pages.
        restartBackend(data -> {
            JsonObject o = JsonParser.parseString(data).getAsJsonObject();
            o.addProperty("pageSize", 2);
            JsonObject vip = o.getAsJsonArray("accounts").get(0).getAsJsonObject();
            while (vip.getAsJsonArray("orders").size() > 3) {
                vip.getAsJsonArray("orders").remove(3);
            }
            return o.toString();
        });
        login("vip", "vip123");
        MyOrderActivity activity = launch(2);
        VerticalGridView grid = activity.findViewById(R.id.playnotes_gridview);
        settle(activity);
        // The two-row first page fits on screen, so settling loads the second page without any key
        // press, and its last row is an ordinary order, not a go-to-top row.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, grid.getLayoutManager().findViewByPosition(2).findViewById(R.id.itemoneout).getVisibility());
    }

    @Test
    public void vipRequiredOpensPurchaseWhoseCancelClosesOrders() throws Exception {
        login("guest", "guest123");
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NeedVIPGDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("开通会员后才能查看订单", ShadowToast.getTextOfLatestToast());
        assertEquals("需要VIP会员才能查看，是否进行会员充值！", text(dialog.getWindow().getDecorView(), R.id.logout_tx));
        key(dialog.getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VIPPayActivity.class.getName(), started.intent.getComponent().getClassName());
        // 195 is the request code the order screen uses to start the purchase, and the result
        // delivered for it decides what the screen does next.
        assertEquals(195, started.requestCode);

        VIPPayActivity pay = Robolectric.buildActivity(VIPPayActivity.class, started.intent).setup().get();
        press(pay, KeyEvent.KEYCODE_BACK);
        assertTrue(pay.isFinishing());
        assertFalse(activity.isFinishing());
        // The payment screen's result is handed back by hand, as Android does on return, and a
        // cancelled purchase closes the order screen.
        shadowOf(activity).receiveResult(started.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void paidPurchaseReloadsOrders() throws Exception {
        login("guest", "guest123");
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NeedVIPGDialog);
        key(ShadowDialog.getLatestDialog().getWindow().getDecorView(), KeyEvent.KEYCODE_DPAD_CENTER);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The account is a member once paid; the payment screen reports success.
        login("vip", "vip123");
        // RESULT_OK, now that the account is a member, makes the screen request its orders again.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        VerticalGridView grid = activity.findViewById(R.id.playnotes_gridview);
        waitFor(() -> grid.getAdapter().getItemCount() == 10);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginRequiredShowsLoginDialog() {
        // APP.token is a static, so clearing it makes the next screen act as logged out.
        APP.token = "";
        Robolectric.buildActivity(MyOrderActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
