/*
 * Leanback presenter that draws a VIP product card from a ProductApi item and reports clicks
 * through a VipItemClickBack. Binding fills in the price and spec name. It shows the
 * struck-through original price and the discount label only when they hold non-zero values. It
 * also installs a focus listener that switches the card between a white focused palette and a
 * muted unfocused one. The callback given to the constructor receives the bound item itself when
 * the card is clicked.
 */
package com.lanviza.live.persenter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.lanviza.live.R;
import com.lanviza.live.api.ProductApi;

public class VipItemPresenter extends Presenter {
    Context mContext;
    VipItemClickBack clickBack;

    public VipItemPresenter(Context mContext, VipItemClickBack clickBack) {

        this.mContext = mContext;
        this.clickBack = clickBack;


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.presenter_vipitem, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        if (item instanceof ProductApi.Product.ItemsDTO) {
            ProductApi.Product.ItemsDTO bean = (ProductApi.Product.ItemsDTO) item;
            RelativeLayout layout = viewHolder.view.findViewById(R.id.vipitem_out);
            TextView vip_price = viewHolder.view.findViewById(R.id.vip_price);
            TextView originalPricetx = viewHolder.view.findViewById(R.id.originalPricetx);
            TextView discounttx = viewHolder.view.findViewById(R.id.discounttx);
            TextView vip_unit = viewHolder.view.findViewById(R.id.vip_unit);
            TextView vip_name = viewHolder.view.findViewById(R.id.vip_name);
            View item_line = viewHolder.view.findViewById(R.id.item_line);
            ImageView carbg = viewHolder.view.findViewById(R.id.carbg);
            // The optional parts are hidden first because Leanback reuses views, so a card rebound
            // for an item without an original price or discount would otherwise keep showing the
            // previous item's labels.
            originalPricetx.setVisibility(View.GONE);
            discounttx.setVisibility(View.GONE);
            carbg.setVisibility(View.GONE);
            // OR-ing in the strike-through flag keeps the view's other paint flags, and doing it
            // again on a reused view leaves the flags unchanged.
            originalPricetx.setPaintFlags(originalPricetx.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // Null and zero both count as no value: an original price of 0 keeps the label hidden,
            // while any non-zero value is shown after the 原价： prefix.
            if (bean.getOriginalPrice() != null && bean.getOriginalPrice().floatValue() != 0.0F) {
                originalPricetx.setVisibility(View.VISIBLE);
                originalPricetx.setText("原价：" + bean.getOriginalPrice());
            }
            if (bean.getDiscount() != null && bean.getDiscount().floatValue() != 0.0F) {
                discounttx.setVisibility(View.VISIBLE);
                // The discount value is followed by the 折 suffix, so a discount of 8.5 displays as
                // 8.5折.
                discounttx.setText(bean.getDiscount() + "折");

            }
            vip_price.setText("" + bean.getPrice());
            vip_name.setText("" + bean.getProductSpecName());
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bound item object itself is passed back, so the owner can read its
                    // fields without looking it up again.
                    clickBack.itemback(bean);


                }
            });
            layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // A focused card turns its text and divider white, puts the discount on the
                    // whiterad background with discountcolor text, and shows carbg. Losing focus
                    // restores the vipitem_txor colours and hides carbg, so carbg is visible only
                    // on the focused card.
                    if (b) {
                        vip_price.setTextColor(mContext.getResources().getColor(R.color.white));
                        vip_name.setTextColor(mContext.getResources().getColor(R.color.white));
                        vip_unit.setTextColor(mContext.getResources().getColor(R.color.white));
                        item_line.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                        discounttx.setBackground(mContext.getResources().getDrawable(R.drawable.whiteradbg));
                        discounttx.setTextColor(mContext.getResources().getColor(R.color.discountcolor));
                        originalPricetx.setTextColor(mContext.getResources().getColor(R.color.huicc));
                        carbg.setVisibility(View.VISIBLE);
                    } else {
                        vip_price.setTextColor(mContext.getResources().getColor(R.color.vipitem_txor));
                        vip_unit.setTextColor(mContext.getResources().getColor(R.color.vipitem_txor));
                        vip_name.setTextColor(mContext.getResources().getColor(R.color.vipitem_txor));
                        item_line.setBackgroundColor(mContext.getResources().getColor(R.color.vipitem_txor));
                        discounttx.setBackground(mContext.getResources().getDrawable(R.drawable.whiterad60bg));
                        discounttx.setTextColor(mContext.getResources().getColor(R.color.vipitem_txor));
                        originalPricetx.setTextColor(mContext.getResources().getColor(R.color.vipitem_txor));

                        carbg.setVisibility(View.GONE);
                    }

                }
            });
        }


    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
