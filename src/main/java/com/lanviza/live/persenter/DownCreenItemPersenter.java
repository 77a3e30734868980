/*
 * Shows string options as rows and tracks which one is current. The constructor reads the saved
 * choice from Hawk under Config.screenkey, and falls back to the first entry of Config.screenstr
 * when nothing is stored. Binding marks the matching row. A click reports the text through
 * InputClickBack, makes it the current choice and moves the mark. The presenter itself never
 * writes to Hawk.
 */
package com.lanviza.live.persenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.Presenter;

import com.lanviza.live.R;
import com.lanviza.live.utils.Config;
import com.lanviza.live.widget.MyFocusHighlightHelper;
import com.orhanobut.hawk.Hawk;

public class DownCreenItemPersenter extends Presenter {
    MyFocusHighlightHelper.BrowseItemFocusHighlight mBrowseItemFocusHighlight = new MyFocusHighlightHelper.BrowseItemFocusHighlight(FocusHighlight.ZOOM_FACTOR_XSMALL, false);
    Context mContext;
    /**
     * Title of the row marked as current; shared by all rows and moved on click.
     */
    TextView oldpresenter_itemtitle;
    ImageView oldselectimg;
    InputClickBack back;
    /**
     * Text of the current choice, compared with each item's string form.
     */
    String screenstr;

    public DownCreenItemPersenter(Context mContext, InputClickBack back) {
        this.mContext = mContext;
        this.back = back;
        // The "" default lets a missing key and a stored empty string fall back the same way. For
        // example, with nothing saved, screenstr becomes Config.screenstr[0].
        screenstr=Hawk.get(Config.screenkey, "");
        if(screenstr==null|| "".equals(screenstr)){
              screenstr= Config.screenstr[0];
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.presenter_screengriditem, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Object item) {
        LinearLayout presenter_itemout = holder.view.findViewById(R.id.presenter_itemout);
        final TextView presenter_itemtitle = holder.view.findViewById(R.id.presenter_itemtitle);
        final ImageView selectimg = holder.view.findViewById(R.id.selectimg);
        presenter_itemtitle.setText("" + item);
        if(screenstr.equals(""+item)){
            selectimg.setVisibility(View.VISIBLE);
            selectimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selector));
            presenter_itemtitle.setTextColor(mContext.getResources().getColor(R.color.color_FF5F00));
            oldpresenter_itemtitle = presenter_itemtitle;
            oldselectimg = selectimg;
        }else{
            // A row that doesn't match only hides its icon; its text color is left as it was.
            selectimg.setVisibility(View.GONE);
        }
        presenter_itemout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs first; then screenstr changes, so the focus listener treats
                // the clicked item as current.
                back.click("" + item);
                screenstr="" + item;
                // Clicking the row that is already current hides its icon and then shows it again.
                oldselectimg.setVisibility(View.GONE);
                oldpresenter_itemtitle.setTextColor(mContext.getResources().getColor(R.color.white));
                oldselectimg = selectimg;
                // The icon keeps whichever drawable it last held from bind or focus.
                oldselectimg.setVisibility(View.VISIBLE);
                oldpresenter_itemtitle = presenter_itemtitle;
            }
        });


        presenter_itemout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // For the current row only, focus gives the select drawable and white text, and
                // losing focus restores selector and color_FF5F00.
                if (hasFocus) {
                    //获得焦点显示白色，为当前选中时为橙色
                    if(screenstr.equals(""+item)){
                        selectimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.select));
                        presenter_itemtitle.setTextColor(mContext.getResources().getColor(R.color.white));

                    }
                } else {
                    if(screenstr.equals(""+item)){
                        selectimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selector));
                        presenter_itemtitle.setTextColor(mContext.getResources().getColor(R.color.color_FF5F00));
                    }

                }

                if(mBrowseItemFocusHighlight!=null) mBrowseItemFocusHighlight.onItemFocused(v,hasFocus);
            }
        });
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
