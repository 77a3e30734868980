/*
 * Binds SetBottomBean items as fixed-width settings rows whose on/off state is stored in
 * SharedPreferences under the item's name. On bind the stored boolean is read into the bean and
 * shown as one of two icons. A click flips it, updates the icon and writes it back. The entry
 * named Config.bottombeanname[5] has no icon and forwards clicks to the constructor's listener;
 * the entry named Config.bottombeanname[4] uses the opposite icon mapping. Focus changes recolor
 * the texts and apply a small zoom.
 */
package com.lanviza.live.persenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.Presenter;

import com.lanviza.live.R;
import com.lanviza.live.bean.SetBottomBean;
import com.lanviza.live.utils.Config;
import com.lanviza.live.utils.SharedPreferencesUtil;
import com.lanviza.live.widget.MyFocusHighlightHelper;

public class SetBottomItemPersenter extends Presenter {
    Context mContext;
    View.OnClickListener listener;
    TextView oldtextview;
    /**
     * Width in pixels applied to every row's item layout on bind.
     */
    int lawidth;
    /**
     * One highlight helper with ZOOM_FACTOR_XSMALL is shared by all rows this presenter binds.
     */
    MyFocusHighlightHelper.BrowseItemFocusHighlight mBrowseItemFocusHighlight = new MyFocusHighlightHelper.BrowseItemFocusHighlight(
            FocusHighlight.ZOOM_FACTOR_XSMALL, false);

    public SetBottomItemPersenter(Context context, int width, View.OnClickListener listener) {
        mContext = context;
        this.lawidth = width;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.presenter_setbottomitem, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        if (item == null || !(item instanceof SetBottomBean)) {
            return;
        }
        SetBottomBean setBottomBean = (SetBottomBean) item;
        RelativeLayout itemlayout = viewHolder.view.findViewById(R.id.itemlayout);
        // Setting the width on every bind keeps recycled rows at the configured width;
        // setLayoutParams requests a new layout.
        ViewGroup.LayoutParams layoutParams = itemlayout.getLayoutParams();
        layoutParams.width = lawidth;
        itemlayout.setLayoutParams(layoutParams);
        TextView item_tx = viewHolder.view.findViewById(R.id.item_tx);
        TextView item_detx = viewHolder.view.findViewById(R.id.item_detx);
        item_tx.setText(setBottomBean.name);
        ImageView itemimg = viewHolder.view.findViewById(R.id.itemimg);
        // isopen is overwritten from storage on every bind, defaulting to false, so the stored
        // value replaces whatever the bean held.
        setBottomBean.isopen = SharedPreferencesUtil.getBoolean(mContext, setBottomBean.name, false);
        // For the [4] entry, false shows setopenor and true shows setopen; every other entry maps
        // true to setopenor and false to setopen.
        if (Config.bottombeanname[4].equals(setBottomBean.name)) {
            if (!setBottomBean.isopen) {
                itemimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.setopenor));
            } else {
                itemimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.setopen));
            }
        } else {
            if (setBottomBean.isopen) {
                itemimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.setopenor));
            } else {
                itemimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.setopen));
            }
        }
        // The [5] entry hides its icon; its click goes to the listener instead of toggling.
        if (Config.bottombeanname[5].equals(setBottomBean.name)) {
            itemimg.setVisibility(View.GONE);
        } else {
            itemimg.setVisibility(View.VISIBLE);
        }
        // A null or empty destr hides the description line.
        if (setBottomBean.destr == null || setBottomBean.destr.isEmpty()) {
            item_detx.setVisibility(View.GONE);
        } else {
            item_detx.setVisibility(View.VISIBLE);
            item_detx.setText(setBottomBean.destr);
        }
        itemlayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    item_tx.setTextColor(mContext.getResources().getColor(R.color.white));
                    item_detx.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    item_tx.setTextColor(mContext.getResources().getColor(R.color.huicc));
                    item_detx.setTextColor(mContext.getResources().getColor(R.color.huicc));
                }
                // The shared helper scales the row as it gains or loses focus.
                if (mBrowseItemFocusHighlight != null) mBrowseItemFocusHighlight.onItemFocused(v, hasFocus);
            }
        });
        itemlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names are compared as strings, so any bean whose name equals the [5] entry takes
                // this path.
                if (Config.bottombeanname[5].equals(setBottomBean.name)) {
                    listener.onClick(v);
                } else {
                    // Both branches flip isopen and store it; they differ only in which icon each
                    // state shows, matching the bind mapping. For example, a regular entry with
                    // isopen true is set to false on click and shows setopen.
                    if (Config.bottombeanname[4].equals(setBottomBean.name)) {
                        if (!setBottomBean.isopen) {
                            itemimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.setopen));
                            setBottomBean.isopen = true;
                        } else {
                            itemimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.setopenor));
                            setBottomBean.isopen = false;
                        }
                        // Saving right after the flip means the next bind, which reads storage,
                        // shows the same state.
                        SharedPreferencesUtil.putBoolean(mContext, setBottomBean.name, setBottomBean.isopen);
                    } else {
                        if (setBottomBean.isopen) {
                            itemimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.setopen));
                            setBottomBean.isopen = false;
                        } else {
                            itemimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.setopenor));
                            setBottomBean.isopen = true;
                        }
                        SharedPreferencesUtil.putBoolean(mContext, setBottomBean.name, setBottomBean.isopen);
                    }
                }
            }
        });
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
