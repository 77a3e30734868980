/*
 * Shows a full-screen confirmation dialog whose wording and confirming button depend on the type
 * passed in. Type -1 asks whether to clear the cache and makes cancel_bttx the confirming button.
 * Any other type asks whether to exit the app, named from the app_name string resource, and makes
 * ok_bttx the confirming button. onCreate fills in the texts and routes both buttons to onClick.
 * onClick calls the caller's listener only for the confirming button and dismisses the dialog for
 * either button.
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

import com.lanviza.live.R;

public class GetOutDialog extends Dialog implements View.OnClickListener {

    Context mContext;
    View.OnClickListener clickListener;


    /**
     * -1 selects the clear-cache wording; every other value selects the exit wording.
     */
    int type;

    public GetOutDialog(Context context, int type, View.OnClickListener clickListener) {
        super(context, R.style.BottomDialog);
        mContext = context;
        this.type = type;
        this.clickListener = clickListener;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_getout);
        setCanceledOnTouchOutside(true);
        Window mWindow = getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mWindow.setAttributes(params);
        TextView cancelbt = findViewById(R.id.cancel_bttx);
        TextView okbt = findViewById(R.id.ok_bttx);
        TextView logout_tx = findViewById(R.id.logout_tx);
        // The labels swap for -1, so cancel_bttx shows "确定" (confirm) and ok_bttx shows "取消"
        // (cancel); onClick follows the same swap so the button labelled confirm is the one that
        // calls the listener.
        if (type == -1) {
            cancelbt.setText("确定");
            okbt.setText("取消");
            logout_tx.setText("确定是否清空缓存");
        } else {
            cancelbt.setText("取消");
            okbt.setText("确定");
            logout_tx.setText("确定是否退出" + mContext.getResources().getString(R.string.app_name));
        }

        okbt.setOnClickListener(this);
        cancelbt.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The clicked button itself is passed to the listener, so the listener can tell which view
        // was pressed; the listener runs before dismiss.
        switch (view.getId()) {
            case R.id.cancel_bttx:
                if (type == -1) {
                    clickListener.onClick(view);
                    dismiss();
                } else {
                    dismiss();
                }
                break;
            case R.id.ok_bttx:
                if (type == -1) {
                    dismiss();
                } else {
                    clickListener.onClick(view);
                    dismiss();
                }
                break;
        }

    }


}
