/*
 * Shows the playback source items of a grid and reports the chosen one through PlayerDownBack. The
 * item whose id equals playurlitem's id is marked at bind with the selector drawable and
 * color_FF5F00, and its views are kept in oldselectimg and oldpresenter_itemtitle. A click sends
 * the item to clickback, moves the mark to the clicked row and makes that item the new
 * playurlitem. Focus styling then follows playurlitem. Every focus change is also passed to the
 * shared zoom highlight.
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
import com.lanviza.live.api.GetUrlBeanApi;
import com.lanviza.live.dialog.PlayerDownBack;
import com.lanviza.live.widget.MyFocusHighlightHelper;

public class DownChildGridItemPersenter extends Presenter {
    /**
     * One highlight instance serves every row; each focus listener forwards to it.
     */
    MyFocusHighlightHelper.BrowseItemFocusHighlight mBrowseItemFocusHighlight=new MyFocusHighlightHelper.BrowseItemFocusHighlight(FocusHighlight.ZOOM_FACTOR_XSMALL,false);
    Context mContext;
    /**
     * Icon of the row marked as current, shared across all rows and replaced on each click.
     */
    ImageView oldselectimg;
    TextView oldpresenter_itemtitle;
    PlayerDownBack clickback;
    /**
     * The currently playing item, matched to rows by getId. A null value leaves every row
     * unmarked.
     */
    GetUrlBeanApi.UrlItem playurlitem;
    public DownChildGridItemPersenter(Context mContext, GetUrlBeanApi.UrlItem playurlitem,PlayerDownBack clickback) {
        this.mContext = mContext;
        this.playurlitem=playurlitem;
        this.clickback=clickback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.presenter_downchildgriditem, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Object o) {
        if(o instanceof GetUrlBeanApi.UrlItem){
            final GetUrlBeanApi.UrlItem urlItem=(GetUrlBeanApi.UrlItem) o;
            LinearLayout presenter_itemout=holder.view.findViewById(R.id.presenter_itemout);
            final TextView presenter_itemtitle=holder.view.findViewById(R.id.presenter_itemtitle);
           final ImageView selectimg=holder.view.findViewById(R.id.selectimg);
           // The same id test decides the mark here and in the focus listener, so both agree while
           // playurlitem is unchanged.
           if(playurlitem!=null&&playurlitem.getId()==urlItem.getId()){
               selectimg.setVisibility(View.VISIBLE);
               selectimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selector));
               oldselectimg=selectimg;
               oldpresenter_itemtitle=presenter_itemtitle;
               presenter_itemtitle.setTextColor(mContext.getResources().getColor(R.color.color_FF5F00));
           }else{
               // Rows that don't match are reset to white with the icon hidden, because a recycled
               // view may still carry the mark from an earlier item.
               presenter_itemtitle.setTextColor(mContext.getResources().getColor(R.color.white));
               selectimg.setVisibility(View.GONE);
           }
            presenter_itemtitle.setText(""+urlItem.getTitle());
            presenter_itemout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Only the current row changes on focus. Gaining focus gives the select
                    // drawable and white text, and losing it restores selector and color_FF5F00.
                    // Other rows keep the colors set at bind.
                    if(hasFocus){
                        //获得焦点显示白色，为当前选中时为橙色
                        if(playurlitem!=null&&playurlitem.getId()==urlItem.getId()){
                            selectimg.setVisibility(View.VISIBLE);
                            selectimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.select));
                            presenter_itemtitle.setTextColor(mContext.getResources().getColor(R.color.white));
                        }

                    }else{
                        if(playurlitem!=null&&playurlitem.getId()==urlItem.getId()){
                            selectimg.setVisibility(View.VISIBLE);
                            selectimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selector));
                            presenter_itemtitle.setTextColor(mContext.getResources().getColor(R.color.color_FF5F00));
                        }
                    }
                    if(mBrowseItemFocusHighlight!=null) mBrowseItemFocusHighlight.onItemFocused(v,hasFocus);
                }
            });
            presenter_itemout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs before any visual update, so the receiver sees the choice
                    // first.
                    clickback.urlback(urlItem);
                    // Resets the previously marked row to white and hides its icon.
                    if(oldpresenter_itemtitle!=null) oldpresenter_itemtitle.setTextColor(mContext.getResources().getColor(R.color.white));
                    if(oldselectimg!=null) oldselectimg.setVisibility(View.GONE);
                    oldselectimg=selectimg;
                    oldpresenter_itemtitle=presenter_itemtitle;
                    // The icon becomes visible without a drawable being set here, so it shows the
                    // drawable the view last held from bind or focus.
                    oldselectimg.setVisibility(View.VISIBLE);
                    // From now on, every row's focus listener compares against this item.
                    playurlitem=urlItem;
                }
            });
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
