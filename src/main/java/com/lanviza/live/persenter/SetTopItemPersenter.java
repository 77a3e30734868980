/*
 * Leanback presenter that renders settings-style tiles from SetTopBean items. Each bind stretches
 * the tile to the width given at construction, shows the bean's name and icon, and wires up focus
 * and click handling. Focus swaps the text colour and switches the icon between the bean's two
 * drawables, then forwards the change to a shared zoom highlight helper. A click opens one of two
 * dialogs, and the navigation list and id given to the constructor are passed only to the shield
 * dialog.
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
import com.lanviza.live.bean.NavigationBean;
import com.lanviza.live.bean.SetTopBean;
import com.lanviza.live.dialog.SetingShieldDialog;
import com.lanviza.live.dialog.SetingTopDialog;
import com.lanviza.live.utils.Config;
import com.lanviza.live.widget.MyFocusHighlightHelper;

import java.util.List;

public class SetTopItemPersenter extends Presenter {
    Context mContext;
    /**
     * One highlight helper is shared by every tile this presenter binds and zooms a focused view
     * by the extra-small factor; the false argument goes straight to the helper's constructor.
     */
    MyFocusHighlightHelper.BrowseItemFocusHighlight mBrowseItemFocusHighlight = new MyFocusHighlightHelper.BrowseItemFocusHighlight(FocusHighlight.ZOOM_FACTOR_XSMALL, false);
    TextView oldtextview;
    /**
     * Width written into each tile's itemlayout on bind, so every tile bound by this presenter
     * gets the same width whatever its text.
     */
    int lawidth;
    List<NavigationBean> lnavigationlist;
    String beanid;

    public SetTopItemPersenter(Context mContext, List<NavigationBean> lnavigationlist, String beanid, int lawidth) {

        this.mContext = mContext;
        this.lawidth = lawidth;
        this.lnavigationlist = lnavigationlist;
        this.beanid = beanid;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // Inflated without a parent view; the tile's size comes from the width that
        // onBindViewHolder later sets on the inner itemlayout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.presenter_settopitem, null);

        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Null items and items of any other type leave the view as it is, with no text, icon or
        // listeners set.
        if (item != null && item instanceof SetTopBean) {
            SetTopBean bean = (SetTopBean) item;
            RelativeLayout layout = viewHolder.view.findViewById(R.id.itemlayout);
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            // The params object is changed and then passed back through setLayoutParams, which
            // requests a new layout pass so the width takes effect.
            layoutParams.width = lawidth;
            layout.setLayoutParams(layoutParams);
            TextView item_tx = viewHolder.view.findViewById(R.id.item_tx);
            ImageView itemimg = viewHolder.view.findViewById(R.id.itemimg);
            item_tx.setText(bean.name);
            // The bind shows bean.dra, which the focus listener below uses as the unfocused icon;
            // bean.draor is shown only while the tile holds focus.
            itemimg.setImageDrawable(mContext.getResources().getDrawable(bean.dra));
            // The listener is replaced on each bind, so the anonymous listener captures the current bean's
            // drawables and never a previous item's.
            layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        item_tx.setTextColor(mContext.getResources().getColor(R.color.white));
                        itemimg.setImageDrawable(mContext.getResources().getDrawable(bean.draor));
                    } else {
                        item_tx.setTextColor(mContext.getResources().getColor(R.color.huicc));
                        itemimg.setImageDrawable(mContext.getResources().getDrawable(bean.dra));
                    }
                    if (mBrowseItemFocusHighlight != null) {
                        mBrowseItemFocusHighlight.onItemFocused(view, b);
                    }
                }
            });
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the tile whose name equals the fourth entry of Config.topbeanname opens
                    // the shield dialog with the navigation list and id; every other tile opens
                    // SetingTopDialog with its own name.
                    if (Config.topbeanname[3].equals(bean.name)) {
                        new SetingShieldDialog(mContext, lnavigationlist, beanid).show();
                    } else {
                        new SetingTopDialog(mContext, bean.name).show();
                    }
                }
            });


        }

    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
