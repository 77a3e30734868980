/*
 * Shows a full-screen yes/no prompt saying that VIP membership is needed to view and asking
 * whether to recharge. The tapped button is reported to NeedVIPBack and the dialog closes. Back is
 * swallowed, so the prompt ends only through a button or a touch outside.
 */
package com.lanviza.live.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanviza.live.R;

public class NeedVIPGDialog extends Dialog implements View.OnClickListener {

    NeedVIPBack clickListener;
    Context mContext;

    public NeedVIPGDialog(@NonNull Context context, NeedVIPBack clickListener) {
        super(context, R.style.BottomDialog);
        this.mContext = context;
        this.clickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_getout0);
        setCanceledOnTouchOutside(true);//点击外部消失
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        TextView logout_tx = findViewById(R.id.logout_tx);
        TextView logout_bttx = findViewById(R.id.logout_bttx);
        TextView login_bttx = findViewById(R.id.login_bttx);
        logout_tx.setText("需要VIP会员才能查看，是否进行会员充值！");
        // logout_bttx is relabelled as the "yes" button; login_bttx keeps its text from the
        // layout.
        logout_bttx.setText("是");
        logout_bttx.setOnClickListener(this);
        login_bttx.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true swallows Back; a touch outside still cancels the dialog without calling
        // the listener.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Yes (logout_bttx) reports 0 and login_bttx reports 1; the listener runs before dismiss.
        switch (v.getId()) {
            case R.id.login_bttx:
                clickListener.isclick(1);
                dismiss();
                break;
            case R.id.logout_bttx:
                clickListener.isclick(0);
                dismiss();
                break;
        }
    }

}
