/*
 * Shows a full-screen, bottom-anchored menu over playback with a row of three tabs (quality,
 * favorite, aspect ratio), and clicking a tab label swaps which of three panels is visible. The
 * quality panel lists the UrlBean items and passes a picked item to clickback.urlback. The ratio
 * panel stores the picked ratio in Hawk under Config.screenkey and passes it to clickback.strback.
 * The favorite button toggles rBean in a ColletInfo map kept in Hawk under Config.colletsson. A
 * Handler dismisses the dialog five seconds after the last key event.
 */
package com.lanviza.live.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;

import com.lanviza.live.R;
import com.lanviza.live.api.GetUrlBeanApi;
import com.lanviza.live.bean.ColletInfo;
import com.lanviza.live.bean.RNavigationBean;
import com.lanviza.live.persenter.DownChildGridItemPersenter;
import com.lanviza.live.persenter.DownCreenItemPersenter;
import com.lanviza.live.persenter.DownGridItemPersenter;
import com.lanviza.live.persenter.InputClickBack;
import com.lanviza.live.utils.ALog;
import com.lanviza.live.utils.Config;
import com.orhanobut.hawk.Hawk;
import com.qzx.tv.launcher.library_toast.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PlayerShowDialog extends Dialog {

    Context mContext;
    HorizontalGridView playdown_childgridview;
    RNavigationBean rBean;
    GetUrlBeanApi.UrlBean urlBean;
    ArrayObjectAdapter childdownAdapter;
    ItemBridgeAdapter childlbridgeAdapter;
    int lbeanid;
    PlayerDownBack clickback;
    /**
     * Copied onto rBean by saveinfo, along with lbeanid, so a saved favorite carries these three
     * values.
     */
    int lposition,mposition,rposition;

    /**
     * Only stores the arguments, because no view exists until onCreate; urlItem is later handed to
     * the quality-row presenter.
     */
    public PlayerShowDialog(Context context, int lbeanid, RNavigationBean rBean, int l,int m,int r,GetUrlBeanApi.UrlBean urlBean, GetUrlBeanApi.UrlItem urlItem,PlayerDownBack clickback) {
        super(context, R.style.BottomDialog);
        this.mContext = context;
        this.lbeanid = lbeanid;
        this.rBean = rBean;
        this.urlBean = urlBean;
        this.urlItem = urlItem;
        this.lposition=l;
        this.mposition=m;
        this.rposition=r;
        this.clickback=clickback;
    }

    /**
     * Does nothing before onCreate has run, because playdown_childgridview is only assigned there;
     * after that it both scrolls to and selects the given index of the quality row.
     */
    public void scrollto(int position) {
        if (playdown_childgridview != null) {
            playdown_childgridview.scrollToPosition(position);
            playdown_childgridview.setSelectedPosition(position);
        }
    }

    /**
     * In-memory copy of the stored favorites map, keyed by the RNavigationBean id as a string. It
     * is null when nothing is stored and is replaced by saveinfo after each toggle.
     */
    LinkedHashMap<String, RNavigationBean> colletmap;
    /**
     * Whether rBean is a favorite; set in onCreate and on each toggle, and read only by the focus
     * listener to pick colours.
     */
    boolean iscollet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_playshowout);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        // Hawk returns null when nothing has been saved, so colletmap stays null and the item
        // counts as not favorited.
        ColletInfo colletInfo = Hawk.get(Config.colletsson);
        if (colletInfo != null) {
            if (colletInfo.getColletMap() != null) {
                colletmap = colletInfo.getColletMap();
            }
        }
        // Starts the 5-second auto-dismiss timer; dispatchKeyEvent restarts it, so the dialog stays open
        // only while keys keep arriving.
        handler.removeCallbacks(dimssrun);
        handler.postDelayed(dimssrun, 5000);

        LinearLayout downcolletbt = findViewById(R.id.downcolletbt);
        ImageView downcolletimg = findViewById(R.id.downcolletimg);
        TextView collct_tx = findViewById(R.id.collct_tx);

        HorizontalGridView playdown_downgridview = findViewById(R.id.playdown_downgridview);
        playdown_childgridview = findViewById(R.id.playdown_childgridview);
        HorizontalGridView playcreen_childgridview = findViewById(R.id.playcreen_childgridview);

        /**
         * 收藏
         */

        if (colletmap != null && colletmap.get(rBean.getId() + "") != null) {
            iscollet = true;
            downcolletimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.colletor));
        } else {
            iscollet = false;
            downcolletimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.nocollet));
        }
        // Recolours only when the item is a favorite: focused gives white text and one icon,
        // unfocused gives the orange colour and another. A non-favorite keeps its nocollet icon
        // whatever the focus.
        downcolletbt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (iscollet) {
                    if (hasFocus) {
                        collct_tx.setTextColor(mContext.getResources().getColor(R.color.white));
                        downcolletimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.colletor));
                    } else {
                        collct_tx.setTextColor(mContext.getResources().getColor(R.color.color_FF5F00));
                        downcolletimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.collct));
                    }
                }
            }
        });

        downcolletbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换收藏
                if (colletmap != null && colletmap.get(rBean.getId() + "") != null) {
                    saveinfo(rBean, false);
                    iscollet = false;
                    collct_tx.setTextColor(mContext.getResources().getColor(R.color.white));
                    downcolletimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.nocollet));
                } else {
                    saveinfo(rBean, true);
                    iscollet = true;
                    collct_tx.setTextColor(mContext.getResources().getColor(R.color.white));
                    downcolletimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.colletor));
                }
            }
        });

        downcolletbt.setVisibility(View.GONE);

        /**
         * 设置比例
         */

        DownCreenItemPersenter downCreenItemPersenter = new DownCreenItemPersenter(mContext,
                new InputClickBack() {
                    @Override
                    public void click(String val) {
                        // Stores the chosen ratio before notifying the caller, so it is already
                        // saved when strback runs.
                        Hawk.put(Config.screenkey, val);
                        clickback.strback(val);
                    }
                });
        ArrayObjectAdapter gridAdapter = new ArrayObjectAdapter(downCreenItemPersenter);
        ItemBridgeAdapter gridbridgeAdapter = new ItemBridgeAdapter(gridAdapter);
        playcreen_childgridview.setHorizontalSpacing(15);
        playcreen_childgridview.setAdapter(gridbridgeAdapter);
        gridAdapter.clear();
        gridAdapter.addAll(0, getcreanlist());

        DownGridItemPersenter downGridItemPersenter = new DownGridItemPersenter(mContext, new InputClickBack() {
            @Override
            public void click(String val) {
                // Matches the exact label strings from getlist; any other label changes nothing.
                // Each case shows one panel and hides the other two.
                switch (val) {
                    case "清晰度":
                        downcolletbt.setVisibility(View.GONE);
                        playdown_childgridview.setVisibility(View.VISIBLE);
                        playcreen_childgridview.setVisibility(View.GONE);
                        if (urlBean != null && urlBean.getItems() != null && urlBean.getItems().size() > 0) {
                            // Reloads the quality items each time the tab is opened; with the
                            // always-false callback every item is treated as new and rebound.
                            childdownAdapter.setItems(urlBean.getItems(), callback);
                            childlbridgeAdapter.notifyDataSetChanged();
                        }
                        break;
                    case "收藏":
                        downcolletbt.setVisibility(View.VISIBLE);
                        playdown_childgridview.setVisibility(View.GONE);
                        playcreen_childgridview.setVisibility(View.GONE);
                        break;
                    case "画面比例":
                        downcolletbt.setVisibility(View.GONE);
                        playdown_childgridview.setVisibility(View.GONE);
                        playcreen_childgridview.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        ArrayObjectAdapter downAdapter = new ArrayObjectAdapter(downGridItemPersenter);
        ItemBridgeAdapter bridgeAdapter = new ItemBridgeAdapter(downAdapter);
        playdown_downgridview.setHorizontalSpacing(15);
        playdown_downgridview.setAdapter(bridgeAdapter);

        // The current urlItem goes to the item presenter. A picked item is forwarded to
        // clickback.urlback, and strback from this row is ignored.
        DownChildGridItemPersenter dp = new DownChildGridItemPersenter(mContext, urlItem, new PlayerDownBack() {
            @Override
            public void urlback(GetUrlBeanApi.UrlItem urlitem) {
                    clickback.urlback(urlitem);
            }

            @Override
            public void strback(String val) {

            }
        });
        childdownAdapter = new ArrayObjectAdapter(dp);
        childlbridgeAdapter = new ItemBridgeAdapter(childdownAdapter);
        playdown_childgridview.setAdapter(childlbridgeAdapter);

        playdown_childgridview.setHorizontalSpacing(20);

        downAdapter.setItems(getlist(), callback);
        bridgeAdapter.notifyDataSetChanged();
        // Fills the quality row up front so it already has items when its panel is shown; with no
        // UrlBean or an empty item list the row stays empty.
        if (urlBean != null && urlBean.getItems() != null && urlBean.getItems().size() > 0) {
            childdownAdapter.clear();
            childdownAdapter.addAll(0, urlBean.getItems());
        }

    }

    /**
     * Stamps the position fields and lbeanid onto rBean, then adds it to or removes it from the
     * stored ColletInfo, showing a toast. When the stored info has no map, a removal changes
     * nothing but the info is still written back. It ends by refreshing colletmap so the next
     * click sees the change, then saves the whole ColletInfo to Hawk.
     */
    private void saveinfo(RNavigationBean rBean, boolean iscollct) {
        ColletInfo colletInfo = Hawk.get(Config.colletsson);
        rBean.setLposition(lposition);
        rBean.setCposition(mposition);
        rBean.setRposition(rposition);
        rBean.setLbeanid(lbeanid);
        if (colletInfo != null) {
            if (colletInfo.getColletMap() != null) {
                if (iscollct) {
                    // Removing before putting moves an already-present key to the end of the
                    // LinkedHashMap's insertion order instead of leaving it in its old slot.
                    colletInfo.getColletMap().remove(rBean.getId() + "");
                    colletInfo.getColletMap().put(rBean.getId() + "", rBean);
                    ToastUtils.show("收藏成功！");
                } else {
                    colletInfo.getColletMap().remove(rBean.getId() + "");
                    ToastUtils.show("取消收藏成功！");
                }
            } else if (iscollct) {
                LinkedHashMap<String, RNavigationBean> colloctmap = new LinkedHashMap<>();
                colloctmap.put(rBean.getId() + "", rBean);
                colletInfo.setColletMap(colloctmap);
                ToastUtils.show("收藏成功！");
            }
        } else {
            if (iscollct) {
                colletInfo = new ColletInfo();
                LinkedHashMap<String, RNavigationBean> colloctmap = new LinkedHashMap<>();
                colloctmap.put(rBean.getId() + "", rBean);
                colletInfo.setColletMap(colloctmap);
                ToastUtils.show("收藏成功！");
            }
        }
        colletmap = colletInfo.getColletMap();
        Hawk.put(Config.colletsson, colletInfo);
    }

    /**
     * Tab labels in display order. The click switch in onCreate compares against these exact
     * strings, so the two must change together.
     */
    private List<String> getlist() {
        List<String> list = new ArrayList<>();
        list.add("清晰度");
        list.add("收藏");
        list.add("画面比例");
        return list;
    }

    private List<String> getcreanlist() {
        List<String> list = new ArrayList<>();
        for (String val : Config.screenstr) {
            list.add(val);
        }
        return list;
    }

    GetUrlBeanApi.UrlItem urlItem;

    private void showchildgridview(HorizontalGridView playdown_childgridview) {
        playdown_childgridview.setVisibility(View.VISIBLE);
    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the dialog.
     */
    Handler handler = new Handler();
    Runnable dimssrun = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        ALog.e("playshowdialog", "onKeyDown======================");
        handler.removeCallbacks(dimssrun);
        handler.postDelayed(dimssrun, 5000);
        return super.dispatchKeyEvent(event);
    }

    /**
     * Reports every pair as different, so ArrayObjectAdapter.setItems treats all old items as
     * removed and all new ones as inserted, which rebinds every row.
     */
    DiffCallback callback = new DiffCallback() {
        @Override
        public boolean areItemsTheSame(Object oldItem, Object newItem) {
            return false;
        }

        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            return false;
        }

        @Override
        public Object getChangePayload(Object oldItem, Object newItem) {
            return super.getChangePayload(oldItem, newItem);
        }
    };
}
