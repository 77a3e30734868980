/*
 * Opens a full-screen choice list whose contents depend on the title string: decoder modes,
 * Config.getupdatelist, or province names from Config.provinceId. It works out the current choice,
 * from Config.PROVINCE_ID for provinces and from Hawk under the title key otherwise. It then hands
 * that value and the title to DialogSetTopItemPersenter, which draws each row.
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
import com.lanviza.live.persenter.DialogSetTopItemPersenter;
import com.lanviza.live.utils.Config;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

public class SetingTopDialog extends Dialog implements View.OnClickListener {
    Context mContext;
    /**
     * Serves as the heading, selects which list is shown, and is the Hawk key of the stored
     * choice.
     */
    String title="";

    public SetingTopDialog(Context context,String val) {
        super(context, R.style.BottomDialog);
        this.mContext=context;
        this.title=val;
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
        dialog_titletx.setText(title);
        VerticalGridView dialog_setgridview=findViewById(R.id.dialog_setgridview);
        List<String> list=new ArrayList<>();
        // Any title other than the first two cases, the province title included, gets the province
        // names in the iteration order of the map from Config.provinceId().
        switch (title){
            case "解码方式":
                list=getdecodelist();
                break;
            case "升级设置":
                list=  Config.getupdatelist();
                break;
            case "省份设置":
                list=new ArrayList<>(Config.provinceId().keySet());
                break;
            default:
                list=new ArrayList<>(Config.provinceId().keySet());
                break;
        }
        String val;
        if("省份设置".equals(title)){
            // PROVINCE_ID counts from 1 and is shifted to a 0-based index, so PROVINCE_ID 3 picks
            // list entry 2. Outside the list's range the first entry is used.
            if(Config.PROVINCE_ID-1>=0&&Config.PROVINCE_ID-1<list.size()){
                val=list.get(Config.PROVINCE_ID-1);
            }else{
                val=list.get(0);
            }
        }else{
            // Reads the stored choice under the title key. It defaults to the first entry, or to
            // an empty string when the list is null or empty.
            val=Hawk.get(title, list==null||list.isEmpty()?"":list.get(0));
        }
        DialogSetTopItemPersenter setPersenter=new DialogSetTopItemPersenter(mContext,val,title);
        ArrayObjectAdapter adapter=new ArrayObjectAdapter(setPersenter);
        ItemBridgeAdapter bridgeAdapter=new ItemBridgeAdapter(adapter);
        dialog_setgridview.setAdapter(bridgeAdapter);
        adapter.addAll(0,list);
        // Runs after addAll so the target row exists, and focuses the stored province with the
        // same 1-based shift.
        if("省份设置".equals(title)){
            dialog_setgridview.setSelectedPosition(Config.PROVINCE_ID-1);
            dialog_setgridview.scrollToPosition(Config.PROVINCE_ID-1);
        }
    }

    /**
     * Decoder options in display order; with nothing stored, the first one becomes the default
     * choice.
     */
    private List<String> getdecodelist() {
        List<String> list=new ArrayList<>();
        list.add("智能解码");
        list.add("系统解码");
        list.add("IJK硬解");
        list.add("IJK软解");
        return list;
    }

    @Override
    public void onClick(View v) {

    }
}
