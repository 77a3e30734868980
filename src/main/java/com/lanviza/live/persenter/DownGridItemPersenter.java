/*
 * Shows text rows where moving focus onto a row is itself the selection. The focused title turns
 * color_FF5F00, the previously focused one goes back to white, and the text goes straight to
 * InputClickBack. oldView holds the last focused title across all rows. Each focus change also
 * drives the shared zoom highlight.
 */
package com.lanviza.live.persenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.Presenter;

import com.lanviza.live.R;
import com.lanviza.live.widget.MyFocusHighlightHelper;

public class DownGridItemPersenter extends Presenter {
    Context mContext;
    /**
     * Last focused title. It stays highlighted until another row takes focus.
     */
    TextView oldView;
    InputClickBack back;
    MyFocusHighlightHelper.BrowseItemFocusHighlight mBrowseItemFocusHighlight=new MyFocusHighlightHelper.BrowseItemFocusHighlight(FocusHighlight.ZOOM_FACTOR_XSMALL,false);
    public DownGridItemPersenter(Context mContext,InputClickBack back) {
        this.mContext = mContext;
        this.back=back;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.presenter_downgriditem, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Object item) {
        final TextView presenter_itemtitle= holder.view.findViewById(R.id.presenter_itemtitle);
        presenter_itemtitle.setText(""+item);
        presenter_itemtitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus changes no color; only the next focus gain resets oldView.
                if(hasFocus){
                    if(oldView!=null) oldView.setTextColor(mContext.getResources().getColor(R.color.white));
                    presenter_itemtitle.setTextColor(mContext.getResources().getColor(R.color.color_FF5F00));
                    oldView=presenter_itemtitle;
                    // Runs on every focus gain, including when focus comes back to the same row,
                    // so the receiver may get the same text again.
                    back.click(""+item);

                }
                if(mBrowseItemFocusHighlight!=null) mBrowseItemFocusHighlight.onItemFocused(v,hasFocus);
            }
        });
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
