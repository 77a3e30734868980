/*
 * Binds two kinds of rows from one layout: order entries from OrdersApi.Orders and a go-to-top
 * entry from GoTopBean. onBindViewHolder switches between the itemoneout and gotopout sub-layouts
 * by item type. For orders it fills the texts, opens an OrderDialog on click, and swaps text
 * colors and an indicator icon on focus. A go-to-top click is forwarded to the listener passed to
 * the constructor.
 */
package com.lanviza.live.persenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.lanviza.live.R;
import com.lanviza.live.api.OrdersApi;
import com.lanviza.live.bean.GoTopBean;
import com.lanviza.live.dialog.OrderDialog;

public class MyOrderItemPresenter extends Presenter {
    Context mContext;
    /**
     * Attached only to the go-to-top text; order clicks never reach it.
     */
    View.OnClickListener  onClickListener;

    public MyOrderItemPresenter(Context context, View.OnClickListener onClickListener) {
        mContext = context;
        this.onClickListener=onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.presenter_myorderitem, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // These views are looked up on every bind because the base ViewHolder keeps no references,
        // so both sub-layouts must exist in every inflated row.
        RelativeLayout gotopout = viewHolder.view.findViewById(R.id.gotopout);
        TextView gotoptx = viewHolder.view.findViewById(R.id.gotoptx);
        RelativeLayout itemoneout = viewHolder.view.findViewById(R.id.itemoneout);
        // Visibility is set in both branches because a recycled row may last have shown the other
        // kind; any other item type leaves the row as it was.
        if (item instanceof OrdersApi.Orders) {
            itemoneout.setVisibility(View.VISIBLE);
            gotopout.setVisibility(View.GONE);
            OrdersApi.Orders orders = (OrdersApi.Orders) item;
            if (orders != null) {
                ImageView ordercat = viewHolder.view.findViewById(R.id.ordercat_presenter);
                TextView ordername = viewHolder.view.findViewById(R.id.ordername_preseter);
                TextView orderprice = viewHolder.view.findViewById(R.id.orderprice_preseter);
                TextView orderpaytype = viewHolder.view.findViewById(R.id.orderpaytype_preseter);
                TextView orderpaytime = viewHolder.view.findViewById(R.id.orderpaytime_preseter);
                TextView orderpaymore = viewHolder.view.findViewById(R.id.orderpaymore_preseter);
                // Name and spec are joined with no separator, and a null part appears as the text
                // "null".
                ordername.setText(orders.getProductName() + orders.getProductSpecName());
                orderpaytype.setText(orders.getPayTypeName() + "");
                // A missing pay amount is shown as "0.0元"; an amount that prints as 12.5 becomes
                // "12.5元".
                if (orders.getPayMoney() != null) {
                    orderprice.setText((orders.getPayMoney()) + "元");
                } else {
                    orderprice.setText("0.0" + "元");
                }
                orderpaytime.setText(orders.getPayTime() + "");
                // Each click builds a new OrderDialog from the order captured at bind time.
                itemoneout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OrderDialog orderDialog = new OrderDialog(mContext, orders);
                        orderDialog.show();
                    }
                });
                // Gaining focus shows ordercat and turns the five texts white; losing focus hides
                // it and restores vipitem_txor, so the row looks unfocused again after focus moves
                // away.
                itemoneout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            ordercat.setVisibility(View.VISIBLE);
                            ordername.setTextColor(mContext.getResources().getColor(R.color.white));
                            orderprice.setTextColor(mContext.getResources().getColor(R.color.white));
                            orderpaytype.setTextColor(mContext.getResources().getColor(R.color.white));
                            orderpaytime.setTextColor(mContext.getResources().getColor(R.color.white));
                            orderpaymore.setTextColor(mContext.getResources().getColor(R.color.white));
                        } else {
                            ordercat.setVisibility(View.GONE);
                            ordername.setTextColor(mContext.getResources().getColor(R.color.vipitem_txor));
                            orderprice.setTextColor(mContext.getResources().getColor(R.color.vipitem_txor));
                            orderpaytype.setTextColor(mContext.getResources().getColor(R.color.vipitem_txor));
                            orderpaytime.setTextColor(mContext.getResources().getColor(R.color.vipitem_txor));
                            orderpaymore.setTextColor(mContext.getResources().getColor(R.color.vipitem_txor));
                        }
                    }
                });
            }
        } else if(item instanceof GoTopBean){
            itemoneout.setVisibility(View.GONE);
            gotopout.setVisibility(View.VISIBLE);
           // Only the text view gets the listener; no click listener is set on the gotopout
           // container here.
           gotoptx.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
