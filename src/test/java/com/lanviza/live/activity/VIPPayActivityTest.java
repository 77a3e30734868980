/*
 * Drives the VIP purchase screen end to end against the test server. A product is picked with the
 * remote's keys and a pay type is chosen in the pay dialog, then the QR code the dialog draws is
 * decoded to check the order URL. The order status is then polled once a second, and the tests
 * mark the order paid, let it time out, or start with no login or no products. Pay types are
 * switched on before each test through static Config fields and cleared after it, so @Before, the
 * test and @After must run in that order.
 */
package com.lanviza.live.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanviza.live.APP;
import com.lanviza.live.LiveTestBase;
import com.lanviza.live.R;
import com.lanviza.live.dialog.LoginDialog;
import com.lanviza.live.dialog.VipPayDialog;
import com.lanviza.live.utils.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VIPPayActivityTest extends LiveTestBase {

    /**
     * Reads the text of the TextView with this id under parent; a view of another type there
     * throws ClassCastException.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Before
    public void payTypesOffered() {
        // As MainActivity stores them from the dictionary (wechat_pay and ali_pay "1").
        Config.WECHAT_PAY = "1";
        // Both fields are set before launch; payWith's single RIGHT press in the timeout test
        // relies on more than one pay type being offered.
        Config.ALI_PAY = "1";
    }

    @After
    public void payTypesReset() {
        // Static fields outlive the test, so clearing them keeps these values out of later tests
        // run in the same process.
        Config.WECHAT_PAY = null;
        Config.ALI_PAY = null;
    }

    private VIPPayActivity launch() {
        // setup() runs create, start and resume, so the product request is already under way when
        // this returns.
        VIPPayActivity activity = Robolectric.buildActivity(VIPPayActivity.class).setup().get();
        VerticalGridView grid = activity.findViewById(R.id.pay_selectgridview);
        // Three children means the month, season and year cards are bound; payWith counts its DOWN
        // presses against this order.
        waitFor(() -> grid.getChildCount() == 3);
        return activity;
    }

    /** Waits for the answer of the next order-status poll, the clock moved one second at a time. */
    private void nextPoll() {
        // The baseline is taken before the clock moves, so an answer logged during this second
        // counts as new.
        int answers = ShadowLog.getLogsForTag("Login").size();
        advance(1000);
        waitFor(() -> ShadowLog.getLogsForTag("Login").size() > answers);
    }

    private Dialog payWith(VIPPayActivity activity, int moves, int payKeys) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Each DOWN moves focus one card down: 0 presses keep the first product, 2 reach the
        // third.
        for (int i = 0; i < moves; i++) {
            key(root, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        key(root, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VipPayDialog);
        View droot = dialog.getWindow().getDecorView();
        // RIGHT presses move between the offered pay types in the dialog; 1 press picks the
        // second.
        for (int i = 0; i < payKeys; i++) {
            key(droot, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        key(droot, KeyEvent.KEYCODE_DPAD_CENTER);
        // callbackCode is set once the order request is answered; the tests later hand it to the
        // server to mark that order paid.
        waitFor(() -> activity.callbackCode != null);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.pay_qrimg).getVisibility());
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.pay_qrimg)).getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, row by row, which RGBLuminanceSource turns into
        // luminance for ZXing to binarize and decode.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String shown = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The message argument reports the decoded text if it does not point at the test server's
        // pay page with an LV order number.
        assertTrue(shown, shown.startsWith(server.baseUrl() + "pay?orderNo=LV"));
        assertEquals("请扫码支付", text(droot, R.id.pay_tip));
        return dialog;
    }

    @Test
    public void paidOrderReloadsVipAndCloses() throws Exception {
        login("guest", "guest123");
        VIPPayActivity activity = launch();
        Dialog dialog = payWith(activity, 0, 0);
        assertEquals("月卡会员", text(dialog.getWindow().getDecorView(), R.id.pay_name));
        assertEquals("30", text(dialog.getWindow().getDecorView(), R.id.pay_price));
        advance(200);
        nextPoll();
        nextPoll();
        // Two unpaid answers go by first, so the next poll is the first one to see the order paid.
        assertTrue(server.markPaid(activity.callbackCode));
        nextPoll();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.pay_success_out).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.pay_out).getVisibility());
        assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
        // APP.vip is filled by the reload after payment, so the test waits for it before reading
        // it.
        waitFor(() -> APP.vip != null);
        assertEquals(0, (int) APP.vip.getIsExpired());
        assertEquals(View.GONE, activity.findViewById(R.id.progressbarout).getVisibility());
        // After each further second the label reads 3, 2, then 1 while the activity stays open;
        // the fourth second finishes it and closes the dialog.
        for (int s = 3; s > 0; s--) {
            advance(1000);
            assertEquals("【" + s + "秒】后自动退出支付页面", text(dialog.getWindow().getDecorView(), R.id.pay_success_time));
            assertFalse(activity.isFinishing());
        }
        advance(1000);
        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void itemsShowPricesAndUnpaidOrderTimesOut() throws Exception {
        login("guest", "guest123");
        VIPPayActivity activity = launch();
        VerticalGridView grid = activity.findViewById(R.id.pay_selectgridview);
        // Cards 0 and 1 are month and season; only the season card shows an original price and a
        // discount.
        View month = grid.getChildAt(0);
        View season = grid.getChildAt(1);
        assertEquals("季卡会员", text(season, R.id.vip_name));
        assertEquals("78", text(season, R.id.vip_price));
        TextView original = season.findViewById(R.id.originalPricetx);
        assertEquals(View.VISIBLE, original.getVisibility());
        assertEquals("原价：90", original.getText().toString());
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // 78 of an original 90 is 8.67 tenths of the price, shown rounded to one decimal as 8.7.
        assertEquals("8.7折", text(season, R.id.discounttx));
        assertEquals(View.GONE, month.findViewById(R.id.originalPricetx).getVisibility());
        assertEquals(View.GONE, month.findViewById(R.id.discounttx).getVisibility());

        // Two DOWN presses pick the third card, the yearly one, and one RIGHT press picks the
        // second pay type.
        Dialog dialog = payWith(activity, 2, 1);
        assertEquals("年卡会员", text(dialog.getWindow().getDecorView(), R.id.pay_name));
        advance(200);
        for (int i = 0; i < 5; i++) {
            nextPoll();
            assertTrue(dialog.isShowing());
            assertEquals(View.GONE, dialog.findViewById(R.id.pay_success_out).getVisibility());
        }
        // Worked time: 200 + 5 × 1000 = 5200 ms have passed since payWith returned. So 300000 −
        // 5200 − 1 = 294799 ms more leaves the clock 1 ms short of 300000 ms. The dialog must
        // still show then and close on the next millisecond.
        advance(300000 - 5200 - 1);
        assertTrue(dialog.isShowing());
        advance(1);
        assertFalse(dialog.isShowing());
        assertEquals("订单超时，请重新进入支付界面！", ShadowToast.getTextOfLatestToast());
        // A timed-out order loads no VIP record.
        assertEquals(null, APP.vip);

        // Back after the timeout finishes the activity with RESULT_CANCELED.
        press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void loginRequiredAndNoProductAnswers() throws Exception {
        // With an empty token the screen shows a toast and the login dialog, and its grid stays
        // empty.
        APP.token = "";
        VIPPayActivity activity = Robolectric.buildActivity(VIPPayActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((VerticalGridView) activity.findViewById(R.id.pay_selectgridview)).getChildCount());

        // The backend restarts with its data rewritten so that the products array is empty; the
        // transform receives and returns that data as a JSON string.
        restartBackend(data -> {
            JsonObject o = JsonParser.parseString(data).getAsJsonObject();
            o.add("products", new JsonArray());
            return o.toString();
        });
        login("vip", "vip123");
        VIPPayActivity empty = Robolectric.buildActivity(VIPPayActivity.class).setup().get();
        // With no products, the noproduct view shows its message instead of any cards.
        waitFor(() -> empty.findViewById(R.id.noproduct).getVisibility() == View.VISIBLE);
        assertEquals("暂无可开通的会员", text(empty.getWindow().getDecorView(), R.id.noproduct));
    }
}
