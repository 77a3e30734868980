/*
 * Opens a full-screen dialog whose vertical grid lists the given NavigationBean items under a
 * title taken from Config.topbeanname[3]. Each row is drawn by DialogSetshieldItemPersenter, which
 * also receives the id passed to the constructor.
 */
package com.lanviza.live.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;

import com.lanviza.live.R;
import com.lanviza.live.bean.NavigationBean;
import com.lanviza.live.persenter.DialogSetshieldItemPersenter;
import com.lanviza.live.utils.Config;

import java.util.List;

public class SetingShieldDialog extends Dialog implements View.OnClickListener {
    Context mContext;
    List<NavigationBean> lnavigationbeans;
    String beanid;

    /**
     * Only stores the list and the id; both are used once onCreate builds the grid.
     */
    public SetingShieldDialog(Context context, List<NavigationBean> beans, String id) {
        super(context, R.style.BottomDialog);
        this.mContext=context;
        this.lnavigationbeans=beans;
        this.beanid=id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_setingtop);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        TextView dialog_titletx=findViewById(R.id.dialog_titletx);
        // Appending an empty string makes a null array entry show as the text "null" instead of
        // failing.
        dialog_titletx.setText(Config.topbeanname[3]+"");
        VerticalGridView dialog_setgridview=findViewById(R.id.dialog_setgridview);
        DialogSetshieldItemPersenter setPersenter=new DialogSetshieldItemPersenter(mContext,beanid);
        ArrayObjectAdapter adapter=new ArrayObjectAdapter(setPersenter);
        ItemBridgeAdapter bridgeAdapter=new ItemBridgeAdapter(adapter);
        dialog_setgridview.setAdapter(bridgeAdapter);
        // Items are added after the adapter is attached; ArrayObjectAdapter reports the insertion
        // to the grid, so the rows then appear.
        adapter.addAll(0,lnavigationbeans);
    }

    @Override
    public void onClick(View v) {

    }
}
