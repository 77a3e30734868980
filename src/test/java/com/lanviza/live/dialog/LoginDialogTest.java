/*
 * Exercises the QR login dialog against the test server. The dialog draws a QR code, scanWithPhone
 * decodes it and opens its URL as a phone would, and the dialog's polls then log in, are rejected
 * or time out. A successful login stores the token in Hawk and APP, loads user and VIP data into
 * the navigation panel, and closes after a three-second countdown. Config.baseAdress is a static
 * that one test points at a missing path, and it must be restored before further dialogs are
 * created.
 */
package com.lanviza.live.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanviza.live.APP;
import com.lanviza.live.R;
import com.lanviza.live.utils.Config;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginDialogTest extends PlayerTestBase {

    /** Scans the drawn QR code and opens its URL, as the phone that scans it does. */
    private void scanWithPhone(Dialog dialog) throws Exception {
        ImageView image = dialog.findViewById(R.id.qrcodeimg);
        // The image is set only after the QR request is answered, so decoding waits for the
        // drawable.
        waitFor(() -> image.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // PURE_BARCODE tells ZXing the image holds nothing but the code, so it is read directly
        // without searching for it.
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
        // The phone's GET of the decoded URL confirms the code on the server; try-with-resources
        // closes the response.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
        }
    }

    private boolean shown(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void loginButtonQrConfirmedLogsInAndClosesAfterTheCountdown() throws Exception {
        start();
        // These keys walk focus from the opened panel to the login button; if the layout order
        // changes, the focused() check below fails first.
        key(nav, KeyEvent.KEYCODE_DPAD_CENTER);
        key(nav, KeyEvent.KEYCODE_DPAD_LEFT);
        key(nav, KeyEvent.KEYCODE_DPAD_UP);
        key(nav, KeyEvent.KEYCODE_DPAD_UP);
        key(nav, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(nav, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("loginbt", focused());
        key(nav, KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog);
        // Opening the dialog hides the navigation panel.
        assertEquals(View.GONE, nav.getVisibility());
        scanWithPhone(dialog);
        // 1500 ms lets the dialog's next status poll run and see the confirmed code.
        advance(1500);
        waitFor(() -> shown(dialog, R.id.success_out));
        assertEquals("【3秒】后自动退出登录页面", ((TextView) dialog.findViewById(R.id.success_bottomtx)).getText().toString());
        // The token is kept both in Hawk and in APP.token, and the two must agree.
        String token = Hawk.get(Config.TOKENKEY);
        assertFalse(token.isEmpty());
        assertEquals(token, APP.token);
        waitFor(() -> APP.user != null && APP.vip != null);
        assertEquals("会员用户", ((TextView) nav.findViewById(R.id.username)).getText().toString());
        assertEquals("会员有效期至：2099-12-31 23:59:59",
                ((TextView) nav.findViewById(R.id.expirationtime)).getText().toString());
        // One second later the countdown reads 2 and the dialog is still open; three more seconds
        // close it.
        advance(1000);
        assertEquals("【2秒】后自动退出登录页面", ((TextView) dialog.findViewById(R.id.success_bottomtx)).getText().toString());
        assertTrue(dialog.isShowing());
        advance(3000);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aLoginOnlyChannelOpensIt() {
        start();
        // The key path ends on a channel that needs a login; CENTER on it shows a toast and opens
        // the login dialog instead of playing.
        key(nav, KeyEvent.KEYCODE_DPAD_CENTER);
        key(nav, KeyEvent.KEYCODE_DPAD_LEFT);
        key(nav, KeyEvent.KEYCODE_DPAD_DOWN);
        key(nav, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(nav, KeyEvent.KEYCODE_DPAD_DOWN);
        key(nav, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("东方卫视", focused());
        key(nav, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("该频道需要登录才可观看", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedRequestShowsTheErrorViewAndBackRejectionOrTimeoutEndPolling() throws Exception {
        start();
        // An unknown path makes the QR request fail with 404, so the error text and image show and
        // no QR code does.
        Config.baseAdress = server.baseUrl() + "gone/";
        LoginDialog failed = new LoginDialog(activity, position -> { });
        failed.show();
        waitFor(() -> shown(failed, R.id.login_errortx));
        assertTrue(shown(failed, R.id.login_errorimg));
        assertFalse(shown(failed, R.id.qrcodeimg));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("404"));
        // Restored so that the following dialogs reach the server again.
        Config.baseAdress = server.baseUrl();

        AtomicInteger logins = new AtomicInteger();
        // Back before the first poll: the QR confirmed afterwards logs nobody in.
        LoginDialog dialog = new LoginDialog(activity, position -> logins.incrementAndGet());
        dialog.show();
        scanWithPhone(dialog);
        // Back closes the dialog and ends its polling. Three seconds later no callback has fired
        // and no token is stored, although the code was confirmed.
        key(dialog, KeyEvent.KEYCODE_BACK);
        assertFalse(dialog.isShowing());
        advance(3000);
        assertEquals(0, logins.get());
        assertEquals("", Hawk.get(Config.TOKENKEY, ""));

        // A code the server no longer knows: its message, and the dialog closes.
        LoginDialog rejected = new LoginDialog(activity, position -> logins.incrementAndGet());
        rejected.show();
        waitFor(() -> ((ImageView) rejected.findViewById(R.id.qrcodeimg)).getDrawable() != null);
        // Restarting with unchanged data drops the issued code. The poll after 1500 ms gets it
        // answered as unknown, and the dialog closes with that message.
        restartBackend(data -> data);
        advance(1500);
        waitFor(() -> !rejected.isShowing());
        assertEquals("二维码已失效,请重新进入登录界面", ShadowToast.getTextOfLatestToast());

        LoginDialog late = new LoginDialog(activity, position -> logins.incrementAndGet());
        late.show();
        waitFor(() -> ((ImageView) late.findViewById(R.id.qrcodeimg)).getDrawable() != null);
        // 300000 ms with no confirmation reach the login timeout: the dialog closes with the
        // timeout toast.
        advance(300000);
        assertFalse(late.isShowing());
        assertEquals("登录超时，请重新进入登录界面！", ShadowToast.getTextOfLatestToast());
        // None of the three dialogs ever called its login callback.
        assertEquals(0, logins.get());
    }
}
