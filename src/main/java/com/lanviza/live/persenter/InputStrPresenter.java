/*
 * Renders each String item as a text cell in a Leanback row and passes the clicked string to the
 * InputClickBack given to the constructor; the inflated layout must contain the inputstr_tx view.
 */
package com.lanviza.live.persenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.lanviza.live.R;

public class InputStrPresenter extends Presenter {

    Context mContext;
    InputClickBack inputClickBack;

    public InputStrPresenter(Context context, InputClickBack inputClickBack) {
        mContext = context;
        this.inputClickBack = inputClickBack;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.presenter_inputstr, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Items that are not Strings leave the cell unbound, so it keeps any earlier text and
        // listener.
        if (item instanceof String) {
            String str = (String) item;
            TextView textView = viewHolder.view.findViewById(R.id.inputstr_tx);
            textView.setText(str + "");
            // The listener is replaced on every bind, so a recycled view reports only the string
            // it shows now.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputClickBack.click(str);
                }
            });
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
