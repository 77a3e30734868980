/*
 * Full-screen dialog that shows one product offer and lets the user pick an enabled pay type, then
 * shows a pay QR and later a paid state. The picked type reaches the PayTypeBack callback as an
 * int code; the dialog itself makes no request. setpayqr, setsuceess and setsuceesstime only touch
 * views found in onCreate. setpayqr uses pay_qrimg without a check, so it needs onCreate to have
 * run, while the other two do nothing before then.
 */
package com.lanviza.live.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanviza.live.R;
import com.lanviza.live.api.PayOrderApi;
import com.lanviza.live.api.ProductApi;
import com.lanviza.live.utils.Config;
import com.lanviza.live.utils.EncodingUtils;

/**
 * Full-screen pay dialog: shows the chosen product and the pay types the dictionary enables
 * (content "1"); a chosen type is reported with the server's code, 1 WeChat, 2 Alipay.
 */
public class VipPayDialog extends Dialog {
    Context mContext;
    ProductApi.Product.ItemsDTO item;
    PayTypeBack payTypeBack;
    View pay_out;
    View pay_success_out;
    TextView pay_tip;
    TextView pay_success_time;
    ImageView pay_qrimg;

    /**
     * item must be non-null, because onCreate reads its spec name and price; payTypeBack is called
     * from the click handlers without a check.
     */
    public VipPayDialog(@NonNull Context context, ProductApi.Product.ItemsDTO item, PayTypeBack payTypeBack) {
        super(context, R.style.BottomDialog);
        this.mContext = context;
        this.item = item;
        this.payTypeBack = payTypeBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vippay);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Set after setContentView, these match-parent sizes stretch the window in both
        // directions, so the dialog covers the whole screen.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        // Kept as fields for the later state updates; they stay null until onCreate runs, which
        // the null checks in setsuceess and setsuceesstime rely on.
        pay_out = findViewById(R.id.pay_out);
        pay_success_out = findViewById(R.id.pay_success_out);
        pay_tip = findViewById(R.id.pay_tip);
        pay_success_time = findViewById(R.id.pay_success_time);
        pay_qrimg = findViewById(R.id.pay_qrimg);
        ((TextView) findViewById(R.id.pay_name)).setText("" + item.getProductSpecName());
        ((TextView) findViewById(R.id.pay_price)).setText("" + item.getPrice());
        // Alipay is set up first so that WeChat, when offered, ends up with the focus.
        setpaytype(findViewById(R.id.pay_ali), Config.ALI_PAY, 2);
        setpaytype(findViewById(R.id.pay_wechat), Config.WECHAT_PAY, 1);
    }

    /**
     * Hides the view unless the content is exactly "1"; a null content also hides it. Otherwise it
     * wires a click to report code and a focus change to swap colours, then takes the focus, so
     * the last enabled type that is set up keeps it. Example: with ALI_PAY "1" and WECHAT_PAY "0",
     * the WeChat view is hidden and Alipay keeps the focus.
     */
    private void setpaytype(final TextView view, String content, final int code) {
        if (!"1".equals(content)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payTypeBack.select(code);
            }
        });
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Switches between the color_FF5F00 background with white text when focused and
                // the huicc background with black text otherwise. Colours change only on focus
                // changes, so the starting look comes from the layout.
                view.setBackgroundColor(mContext.getResources().getColor(hasFocus ? R.color.color_FF5F00 : R.color.huicc));
                view.setTextColor(mContext.getResources().getColor(hasFocus ? R.color.white : R.color.black));
            }
        });
        view.requestFocus();
    }

    /**
     * Shows the pay QR of the created order.
     */
    public void setpayqr(PayOrderApi.PayOrder payOrder) {
        // Encodes the order's QR URL into a 400 by 400 bitmap, makes the image visible and
        // replaces the tip text.
        pay_qrimg.setImageBitmap(EncodingUtils.createQrcodeBitmap(payOrder.getQrCodeUrl(), 400, 400));
        pay_qrimg.setVisibility(View.VISIBLE);
        pay_tip.setText("请扫码支付");
    }

    /**
     * Shows the paid state.
     */
    public void setsuceess() {
        // pay_out and pay_success_out are found in the same step of onCreate, so checking one is
        // enough to tell whether onCreate has run.
        if (pay_out != null) {
            pay_out.setVisibility(View.GONE);
            pay_success_out.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the countdown text; the views stay valid after dismiss.
     */
    public void setsuceesstime(String text) {
        // The null check makes a call before onCreate a no-op instead of a crash.
        if (pay_success_time != null) {
            pay_success_time.setText(text);
        }
    }
}
