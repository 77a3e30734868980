/*
 * Shows a settings dialog's string options as rows and lets the user pick one by clicking. At bind
 * time, the row whose text equals selector gets the selector drawable and color_FF5F00, and its
 * views are kept in oldview and oldimg. A click clears the previous mark, moves those fields to
 * the clicked row and saves the choice. Where the choice is saved depends on title. Focus changes
 * on the selected row switch it between a focused look and an unfocused look.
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
import com.lanviza.live.utils.Config;
import com.orhanobut.hawk.Hawk;
import com.qzx.tv.library_http.MyConfig;

public class DialogSetTopItemPersenter extends Presenter {
    Context mContext;
    String selector;//选中的内容
    /**
     * Title view of the row now marked as selected. One field serves all rows, so it is set at
     * bind on a match and replaced on each click.
     */
    TextView oldview;
    /**
     * Dialog title, which onClick uses to decide how the choice is stored.
     */
    String title;
    /**
     * Icon view paired with oldview, and updated at the same points.
     */
    ImageView oldimg;
    public DialogSetTopItemPersenter(Context mContext,String selector,String title) {
        this.mContext = mContext;
        this.title=title;
        this.selector=selector;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.presenter_dialogsettopitem, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Object item) {
        RelativeLayout itemlayout=holder.view.findViewById(R.id.itemlayout);
        final TextView itemtitle=holder.view.findViewById(R.id.itemtitle);
        final ImageView set_selectbt=holder.view.findViewById(R.id.set_selectbt);
        itemtitle.setText(""+item);
        // The empty-string concatenation turns a null selector or item into "null", so the compare
        // never throws. For example, selector "A" and item "A" mark the row, and a null selector
        // matches no real option.
        if((""+selector).equals(""+item)){
            itemtitle.setTextColor(mContext.getResources().getColor(R.color.color_FF5F00));
            set_selectbt.setVisibility(View.VISIBLE);
            set_selectbt.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selector));
            oldview=itemtitle;
            oldimg=set_selectbt;
        }else{
            set_selectbt.setVisibility(View.GONE);
            itemtitle.setTextColor(mContext.getResources().getColor(R.color.huicc));
        }
        // Only the row whose item equals selector at that moment reacts to focus. It restyles
        // oldview and oldimg: gaining focus gives select and huicc, and losing focus gives
        // selector and color_FF5F00.
        itemlayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if((""+selector).equals(""+item)){
                    if(hasFocus){
                        if(oldimg!=null)oldimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.select));
                        if(oldview!=null) oldview.setTextColor(mContext.getResources().getColor(R.color.huicc));
                    }else{
                        if(oldimg!=null)oldimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selector));
                        if(oldview!=null)oldview.setTextColor(mContext.getResources().getColor(R.color.color_FF5F00));
                    }
                }
            }
        });
        // The previous row is cleared before the fields move, so clicking the row that is already
        // selected clears it and then marks it again.
        itemlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(oldimg!=null)oldimg.setVisibility(View.GONE);
                if(oldview!=null) oldview.setTextColor(mContext.getResources().getColor(R.color.huicc));
                oldview=itemtitle;
                oldimg=set_selectbt;
                oldimg.setVisibility(View.VISIBLE);
                // The clicked row gets the same look the focus listener gives a focused selected
                // row: the select drawable and huicc text.
                oldimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.select));
                oldview.setTextColor(mContext.getResources().getColor(R.color.huicc));
                // After this, the focus listener treats this item as the selected one.
                selector=""+item;
                // The province title stores its choice as a request header built from the
                // Config.provinceId() lookup. An item with no entry there fails unboxing into
                // Config.PROVINCE_ID before the header is set. Every other title persists the
                // choice in Hawk under the title itself.
                if("省份设置".equals(title)){
                    // Also kept as the current province, which the dialog marks next time.
                    Config.PROVINCE_ID=Config.provinceId().get(""+item);
                    MyConfig.getInstance().addHeader("provinceId",""+Config.PROVINCE_ID);
                }else {
                    Hawk.put(title,""+item);
                }
            }
        });


    }

    /**
     * Nothing is released; listeners stay on the recycled view until the next bind replaces them.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
