/*
 * Shows navigation categories as rows the user can toggle between shielded and not shielded. The
 * state is a map from id strings to true. The constructor loads the ShieldInfo saved in Hawk under
 * Config.shield and uses its map as nmap, or starts with empty objects. Binding marks shielded
 * rows with deleteview and color_FF5F00. A click flips the entry in nmap and calls saveinfo, which
 * mirrors the change into shieldInfo and writes it to Hawk. The focus listener records the focused
 * row's views, and the click handler shows or hides those views.
 */
package com.lanviza.live.persenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.lanviza.live.R;
import com.lanviza.live.bean.NavigationBean;
import com.lanviza.live.bean.ShieldInfo;
import com.lanviza.live.utils.Config;
import com.orhanobut.hawk.Hawk;
import com.qzx.tv.launcher.library_toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class DialogSetshieldItemPersenter extends Presenter {
    Context mContext;
    /**
     * A category id that can never be shielded, compared on click with each bean id as a string.
     */
    String beanid;
    /**
     * Shield state used by bind, focus and click. Keys are ids made into strings, so id 7 is
     * stored as "7".
     */
    Map<String,Boolean> nmap;
    /**
     * deleteview of the row that last gained focus. The click handler toggles this view, not one
     * taken from the clicked row.
     */
    View olddeteview;
    TextView oldview;
    ShieldInfo shieldInfo;

    /**
     * State is read from Hawk once, here, so rows show what was stored when the presenter was
     * built.
     */
    public DialogSetshieldItemPersenter(Context mContext,String beanid) {
        this.mContext = mContext;
        this.beanid=beanid;
        shieldInfo= Hawk.get(Config.shield);
        if(shieldInfo!=null){
            nmap=shieldInfo.getShieldMap();
            // A stored ShieldInfo without a map still gets an empty nmap so lookups have a map to
            // read. shieldInfo keeps its null map until saveinfo adds one.
            if(nmap==null){
                nmap=new HashMap<>();
            }
        }else{
            shieldInfo=new ShieldInfo();
            nmap=new HashMap<>();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.presenter_dialogsetshielditem, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Object o) {
        if(o instanceof NavigationBean) {
            final NavigationBean bean=(NavigationBean)o;
            RelativeLayout itemlayout = holder.view.findViewById(R.id.itemlayout);
            final TextView itemtitle = holder.view.findViewById(R.id.itemtitle);
            View deleteview = holder.view.findViewById(R.id.deleteview);
            itemtitle.setText("" + bean.getTitle());
            // The null check comes before unboxing. A missing key and a false value both show the
            // row as not shielded.
            if (nmap.get("" + bean.getId()) != null && nmap.get("" + bean.getId())) {
                deleteview.setVisibility(View.VISIBLE);
                itemtitle.setTextColor(mContext.getResources().getColor(R.color.color_FF5F00));
                deleteview.setBackgroundColor(mContext.getResources().getColor(R.color.color_FF5F00));
            } else {
                deleteview.setVisibility(View.GONE);
                itemtitle.setTextColor(mContext.getResources().getColor(R.color.huicc));
            }
            // Id -100 keeps its state styling, but its title is replaced with a fixed label.
            if(bean.getId()==-100){
                itemtitle.setText("个人中心");
            }
            itemlayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Focus gain records this row's views before any recolor, so a focused
                    // shielded row turns huicc. On focus loss, the recolor goes to whichever views
                    // were recorded last.
                    if(hasFocus){
                        olddeteview=deleteview;
                        oldview=itemtitle;
                    }
                    if (nmap.get("" + bean.getId()) != null && nmap.get("" + bean.getId())) {
                        if (hasFocus) {
                            if(oldview!=null) oldview.setTextColor(mContext.getResources().getColor(R.color.huicc));
                            if(olddeteview!=null) olddeteview.setBackgroundColor(mContext.getResources().getColor(R.color.huicc));
                        } else {
                            if(oldview!=null) oldview.setTextColor(mContext.getResources().getColor(R.color.color_FF5F00));
                            if(olddeteview!=null) olddeteview.setBackgroundColor(mContext.getResources().getColor(R.color.color_FF5F00));
                        }
                    }
                }
            });
            itemlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Id -100 and beanid are refused with a toast and nothing is changed or saved.
                    if(bean.getId()==-100){
                        ToastUtils.show("个人中心所在分类无法屏蔽");
                      return;
                    }else if((""+bean.getId()).equals(beanid)){
                        ToastUtils.show("当前播放频道所在分类无法屏蔽");
                        return;
                    }
                    // Toggle: a shielded row hides its mark, drops its key and saves false.
                    // Otherwise the mark is shown in huicc, the focused look, and true is saved.
                    if (nmap.get("" + bean.getId()) != null && nmap.get("" + bean.getId())) {
                        if(olddeteview!=null) olddeteview.setVisibility(View.GONE);
                        nmap.remove(""+bean.getId());
                        saveinfo(""+bean.getId(),false);
                    }else {
                        if(olddeteview!=null) {
                            olddeteview.setVisibility(View.VISIBLE);
                            olddeteview.setBackgroundColor(mContext.getResources().getColor(R.color.huicc));
                        }
                        nmap.put(""+bean.getId(),true);
                        saveinfo(""+bean.getId(),true);
                    }
                }
            });
        }
    }

    /**
     * Saves the shield state for id. With shielded true the entry is put; with false it is removed. A
     * ShieldInfo or map is created only when adding. The whole object is then written to Hawk,
     * even when nothing was changed.
     */
    private void saveinfo(String id, Boolean shielded) {
        if(shieldInfo != null) {
            if(shieldInfo.getShieldMap() != null) {
                // Removing first and putting back only for true leaves at most one entry per id.
                shieldInfo.getShieldMap().remove("" + id);
                if(shielded) {
                    shieldInfo.getShieldMap().put("" + id, shielded);
                }
            } else {
                if(shielded) {
                    HashMap<String, Boolean> shieldMap = new HashMap<>();
                    shieldMap.put("" + id, shielded);
                    shieldInfo.setShieldMap(shieldMap);
                }
            }
        } else {
            if(shielded) {
                shieldInfo = new ShieldInfo();
                HashMap<String, Boolean> shieldMap = new HashMap<>();
                shieldMap.put("" + id, shielded);
                shieldInfo.setShieldMap(shieldMap);
            }
        }
        Hawk.put(Config.shield,shieldInfo);
    }

    /**
     * No per-row cleanup; the next bind sets new listeners.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
