/*
 * Shows one order's details read-only in a full-screen dialog: onCreate fills seven text views
 * from the OrdersApi.Orders passed to the constructor. No view gets a click listener, and onClick
 * is empty.
 */
package com.lanviza.live.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanviza.live.R;
import com.lanviza.live.api.OrdersApi;

public class OrderDialog extends Dialog implements View.OnClickListener {

    OrdersApi.Orders orders;

    Context mContext;

    /**
     * The order is kept by reference and read only when onCreate runs on first show.
     */
    public OrderDialog(@NonNull Context context, OrdersApi.Orders orders) {
        super(context, R.style.BottomDialog);
        this.mContext = context;
        this.orders = orders;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order);
        setCanceledOnTouchOutside(true);//点击外部消失
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        TextView dialogorder_name = findViewById(R.id.dialogorder_name);
        TextView dialogorder_price = findViewById(R.id.dialogorder_price);
        TextView dialogorder_paytype = findViewById(R.id.dialogorder_paytype);
        TextView dialogorder_no = findViewById(R.id.dialogorder_no);
        TextView dialogorder_state = findViewById(R.id.dialogorder_state);
        TextView dialogorder_createtime = findViewById(R.id.dialogorder_createtime);
        TextView dialogorder_paytime = findViewById(R.id.dialogorder_paytime);

        // With a null order every setText is skipped, and the views keep their layout text.
        if (orders != null) {
            // Product name and spec name are joined with no separator.
            dialogorder_name.setText(orders.getProductName() + orders.getProductSpecName());
            // The amount is followed by the yuan sign.
            dialogorder_price.setText(orders.getPayMoney() + "元");
            // Appending an empty string makes null fields show as the text "null" instead of
            // an empty field.
            dialogorder_paytype.setText(orders.getPayTypeName() + "");
            dialogorder_no.setText(orders.getOutTradeNo() + "");
            dialogorder_state.setText(orders.getOrderStatusName() + "");
            dialogorder_createtime.setText(orders.getCreateTime() + "");
            dialogorder_paytime.setText(orders.getPayTime() + "");
        }

    }

    /**
     * Empty, and the dialog is registered on no view, so nothing here triggers it.
     */
    @Override
    public void onClick(View v) {

    }
}
