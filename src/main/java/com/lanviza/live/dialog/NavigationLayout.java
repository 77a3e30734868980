/*
 * Builds a navigation panel with a first column, an optional second column of the chosen row's
 * children, a right column loaded from the server per id, a favourites list kept in Hawk, and a
 * login and account area. setdata hands in the lists and positions, setshow and rgridviewscrollto
 * bring back a saved state, and focus listeners on each column fill the next column as the user
 * moves. All of these share the position fields, the lists and the isshow flag, which keeps the
 * focus loaders idle while the code itself moves selection. Item clicks, login requests and the
 * five-second idle timeout are reported through the NavigationBack callback.
 */
package com.lanviza.live.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lanviza.live.APP;
import com.lanviza.live.R;
import com.lanviza.live.activity.MyOrderActivity;
import com.lanviza.live.activity.SettingActivity;
import com.lanviza.live.activity.SharedActivity;
import com.lanviza.live.activity.VIPPayActivity;
import com.lanviza.live.api.RNavigationApi;
import com.lanviza.live.bean.ColletInfo;
import com.lanviza.live.bean.NavigationBean;
import com.lanviza.live.bean.RNavigationBean;
import com.lanviza.live.persenter.NavigationPersenter;
import com.lanviza.live.persenter.RNavigationPersenter;
import com.lanviza.live.server.HttpData;
import com.lanviza.live.utils.ALog;
import com.lanviza.live.utils.Config;
import com.lanviza.live.utils.FontDisplayUtil;
import com.lanviza.live.utils.SharedPreferencesUtil;
import com.lanviza.live.utils.Utils;
import com.orhanobut.hawk.Hawk;
import com.qzx.tv.launcher.library_toast.ToastUtils;
import com.qzx.tv.library_http.MyConfig;
import com.qzx.tv.library_http.MyHttp;
import com.qzx.tv.library_http.listener.HttpCallback;
import com.qzx.tv.library_http.listener.OnHttpListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Implements OnClickListener for the account-area buttons and OnHttpListener so it can be handed
 * to HttpCallback. Only the two-argument constructor inflates the layout, so the view has to be
 * built that way, for example from XML, before any other method is called.
 */
public class NavigationLayout extends RelativeLayout implements View.OnClickListener, OnHttpListener {
    /**
     * Each column uses the same trio: a presenter that builds rows, an ArrayObjectAdapter holding
     * the items, and an ItemBridgeAdapter whose onBind attaches the per-row listeners. This trio
     * serves the first column.
     */
    NavigationPersenter navigationPersenter;
    ArrayObjectAdapter navigationAdapter;
    ItemBridgeAdapter bridgeAdapter;
    //导航
    VerticalGridView navigation_gridview;

    Context mContext;
    //左栏
    NavigationPersenter lnavigationPersenter;
    ArrayObjectAdapter lnavigationAdapter;
    ItemBridgeAdapter clbridgeAdapter;
    //右栏
    RNavigationPersenter rnavigationPersenter;
    ArrayObjectAdapter rnavigationAdapter;
    ItemBridgeAdapter rbridgeAdapter;
    /**
     * The favourites list has its own RNavigationPersenter, so its setdata and setcollect calls
     * leave the right column's presenter unchanged.
     */
    RNavigationPersenter collectPersenter;
    ArrayObjectAdapter collctAdapter;
    ItemBridgeAdapter colletbridgeAdapter;
    VerticalGridView lnavigation_gridview;
    VerticalGridView rnavigation_gridview;
    VerticalGridView collect_gridview;
    //版本号
    TextView versiontx;
    //未收藏
    LinearLayout nocollct_out;
    //收藏
    RelativeLayout collct_out;
    //第一栏登录
    View navigationlogin_out;
//登录交互
    //退出
    LinearLayout exit_out;
    /**
     * Shown only while the feedback button holds focus and isshow is true.
     */
    RelativeLayout userback_out;
    ImageView loginicon;
    TextView loginbt;
    TextView openvipbt;
    LinearLayout settingbt;
    LinearLayout orderbt;
    LinearLayout sharedbt;
    TextView expirationtime;
    LinearLayout usefreebackbt;
    TextView loginenjoytx;
    TextView username;
    ImageView userimg;

    /**
     * isshownumber is read again from SharedPreferences before each presenter update, so a change
     * to that setting shows on the next refresh. isshow stays false while the code itself moves
     * selection: focus listeners ignore focus changes then, and the selection listeners in
     * gridchildlineck colour the rows instead.
     */
    boolean isshownumber;
    boolean isshow=false;

    /**
     * Receives item clicks (clickback), login and error requests (onclick) and the idle timeout
     * (setvisible). Only dimssrun checks it for null.
     */
    NavigationBack navigationBack;

    /**
     * Sets the context only. It neither inflates the layout nor runs onCreate, so every view field
     * stays null.
     */
    public NavigationLayout(@NonNull  Context context) {
        super(context);
        mContext=context;
    }

    /**
     * Runs after five seconds with no key input and, while the panel shows, leaves it as Back does
     * (isshow false) and calls the callback's setvisible. Every key event and every show call
     * removes this runnable and posts it again, so the delay restarts on each key press.
     */
    Runnable dimssrun = new Runnable() {
        @Override
        public void run() {
            if (navigationBack != null && getVisibility() == VISIBLE) {
                isshow = false;
                navigationBack.setvisible();
            }
        }
    };
    /**
     * Reopens the panel after restarting the idle timer. When the stored first-column index is
     * nonzero and both indices match the ones passed in, the favourites list or the right column
     * is rebuilt from the stored data and focused after 200 ms, and isshow takes the new value
     * only then. Example: with stored lposition 3 and cposition 2, a call with (true, false, 3, 2)
     * rebuilds the right column and focuses row rposition. Any other call just applies the flag.
     */
    public void setshow(boolean isshows , boolean collect,int mlposition,int cposition1){
        navigation_gridview.setVisibility(View.VISIBLE);
        handler.removeCallbacks(dimssrun);
        handler.postDelayed(dimssrun, 5000);
        isshownumber= SharedPreferencesUtil.getBoolean(mContext, Config.bottombeanname[4],false);
        if(lposition!=0&&lposition==mlposition&&cposition1==cposition){
            isshow=false;
            // The favourites map is read again from Hawk so that favourites saved since the last
            // call appear.
            ColletInfo info= Hawk.get(Config.colletsson);
            if (info!=null&&info.getColletMap()!=null){
                this.colletmap=info.getColletMap();
            }
            ALog.e("rnavigation","playerid000======"+playerid);
            if (collect){
                collectPersenter.setdata(-1,isshownumber, playerid);
                // The list is reversed as showcollect and saveinfo do, newest favourite first.
                collectlist=new ArrayList<>(colletmap.values());
                Collections.reverse(collectlist);
                if(collectlist!=null&&collectlist.size()>0){
                    navigationlogin_out.setVisibility(View.GONE);
                    collct_out.setVisibility(View.VISIBLE);

                    nocollct_out.setVisibility(View.GONE);
                    rnavigation_gridview.setVisibility(View.GONE);
                    collectPersenter.setdata(-1,isshownumber, playerid);
                    collctAdapter.setItems(collectlist, callback);
                    colletbridgeAdapter.notifyDataSetChanged();
                    // Scrolling, focus and the isshow update wait 200 ms, until after the adapter
                    // change above, so the focus this causes is handled while isshow still holds
                    // its earlier value.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollview(collect_gridview,collectposition);
                            collect_gridview.requestFocus();
                            isshow=isshows;
                        }
                    },200);
                }else{
                    navigationlogin_out.setVisibility(View.GONE);
                    collct_out.setVisibility(View.GONE);
                    nocollct_out.setVisibility(View.VISIBLE);
                    rnavigation_gridview.setVisibility(View.GONE);
                }
            }else {
                // The right-column presenter is given 0 where the favourites presenter is given
                // -1, together with the playing id and the favourites map.
                rnavigationPersenter.setdata(0,isshownumber,playerid);
                rnavigationPersenter.setcollect(colletmap);
                // With no stored right-column list the views keep their current visibility, but
                // focus still moves to the right grid after 200 ms.
                if(rNavigationBeans!=null&& rNavigationBeans.size()>0) {
                    navigationlogin_out.setVisibility(View.GONE);
                    collct_out.setVisibility(View.GONE);
                    nocollct_out.setVisibility(View.GONE);
                    rnavigation_gridview.setVisibility(View.VISIBLE);
                    rnavigationAdapter.setItems(rNavigationBeans, callback);
                    rbridgeAdapter.notifyDataSetChanged();
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollview(rnavigation_gridview,rposition);
                        rnavigation_gridview.requestFocus();
                        isshow=isshows;
                    }
                },200);
            }
        }else {
            // Focus returns to oldshowview, which the focus listeners of every column keep up to
            // date.
            isshow=isshows;
        if (isshows) {
            if(oldshowview!=null) {
                ALog.e("NavigationLayout", "oldshowview===========" + oldshowview);
                oldshowview.requestFocus();
            }
        }
    }
    }




    /**
     * Needs to be called before any row can be clicked, because the click handlers call
     * navigationBack without a null check.
     */
    public void setlickback(NavigationBack navigationBack) {
        this.navigationBack = navigationBack;
    }

    /**
     * Last view that gained focus in a column or the account area. setshow restores focus to it,
     * and setuser points it at the VIP button.
     */
    View oldshowview;

    /**
     * Every key event dispatched through the panel, key-ups and repeats included, restarts the
     * five-second idle timer before normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        ALog.e("NavigationLayout","========================event==="+event.getKeyCode());
        handler.removeCallbacks(dimssrun);
        handler.postDelayed(dimssrun, 5000);
        return super.dispatchKeyEvent(event);
    }

    /**
     * State handed in by setdata. lnavigationlist gives the first-column row id recorded on
     * clicks, oldnavigationlist goes to the settings screen, playbean and playerid describe what
     * is playing, dlposition and collettype steer the first scroll, and collectposition is the
     * favourites row to select.
     */
    List<NavigationBean> lnavigationlist;
    List<NavigationBean> oldnavigationlist;
    RNavigationBean playbean;
    String playerid;
    int dlposition;
    int number;
    int collectposition;
    int collettype;

    /**
     * Set only through setIsfrist and reset by setdata. While true, scrollview does not request
     * focus, and a focus move reloads a column only when its index has changed.
     */
    boolean isfrist=false;

    /**
     * First-column list shown last. The first column's focus listener indexes it by adapter
     * position.
     */
    List<NavigationBean> navigations;

    /**
     * Current right-column items, read by that column's onBind. setrnavigationview replaces a null
     * or empty result with an empty list.
     */
    List<RNavigationBean> rNavigationBeans;

    /**
     * Loads a full panel state. isshow goes false first so the scrolls below do not trigger the
     * focus loaders; setrnavigationview sets it true again at its end, which happens here only
     * when list is not null. The steps run in this order: first column, then the children of row
     * lposition as the second column, then the right column, then the favourites presenter.
     */
    public void setdata(int lposition, int cposition, int rposition, RNavigationBean playbean, String playerid, int dlposition, List<NavigationBean> lnavigationlist, List<NavigationBean> oldnavigationlist, int number, int collectposition, int collettype, List<RNavigationBean> list) {
        isshow=false;
        this.lposition = lposition;
        this.cposition = cposition;
        this.rposition = rposition;
        this.playbean = playbean;
        this.playerid = playerid;
        this.number = number;
        this.dlposition = dlposition;
        this.lnavigationlist = lnavigationlist;
        this.collectposition = collectposition;
        this.oldnavigationlist = oldnavigationlist;
        this.collettype=collettype;
        this.rNavigationBeans=list;
        isshownumber= SharedPreferencesUtil.getBoolean(mContext, Config.bottombeanname[4],false);

        isfrist = false;
        // The login area is shown first; setrnavigationview hides it again when a right list is
        // given.
        navigationlogin_out.setVisibility(VISIBLE);
        setinitdata(lnavigationlist);
        // The second column is filled only when lposition lies inside the list and that row has
        // children. Otherwise it keeps its earlier items.
        if(lnavigationlist!=null&&lnavigationlist.size()>lposition&& lnavigationlist.get(lposition).getItems()!=null)
        setlinitdata(lnavigationlist.get(lposition).getItems());
        if(rNavigationBeans!=null){
            setrnavigationview(rNavigationBeans);
        }

       // Runs last so the favourites presenter receives the playerid stored above.
       collectview();
    }


    /**
     * Builds the favourites adapter once; later calls only apply the spacing and the adapter
     * again. onBind captures the row position and its bean at bind time, so a row has to be bound
     * again before its listeners see changed data.
     */
    private void createcollectview() {
        if (collectPersenter == null) {
            collectPersenter = new RNavigationPersenter(mContext);
        }
        if (collctAdapter == null) {
            collctAdapter = new ArrayObjectAdapter(collectPersenter);
            colletbridgeAdapter = new ItemBridgeAdapter(collctAdapter);
            colletbridgeAdapter.setAdapterListener(new ItemBridgeAdapter.AdapterListener() {
                @Override
                public void onBind(@NonNull ItemBridgeAdapter.ViewHolder viewHolder) {
                    super.onBind(viewHolder);
                    int collectsPosition = viewHolder.getAdapterPosition();

                    RNavigationBean bean = collectlist.get(collectsPosition);

                    // Long press toggles the favourite: a bean already in colletmap is removed,
                    // otherwise it is added. saveinfo rebuilds collectlist newest first, then rows
                    // from this position to the list end are redrawn. Example: with five
                    // favourites, removing row 2 leaves four and redraws rows 2 and 3.
                    viewHolder.itemView.findViewById(R.id.navigation_itemlayout).setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            if (colletmap != null && colletmap.get("" + bean.getId()) != null) {
                                saveinfo(bean, false,collectPersenter);
                            } else {
                                saveinfo(bean, true,collectPersenter);
                            }
                            collctAdapter.setItems(collectlist, callback);
                            colletbridgeAdapter.notifyItemRangeChanged(collectsPosition,  collectlist.size() - collectsPosition);
                            return true;
                        }
                    });
                    viewHolder.itemView.findViewById(R.id.navigation_itemlayout).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RNavigationBean bean1 = collectlist.get(collectsPosition);
                            // Tapping the item that is already playing does nothing. Otherwise the
                            // visibility of the second column and the chosen bean are saved in
                            // Hawk, its position is kept for the next setshow, and then the
                            // callback fires with the favourites flag true and the type set to 1.
                            if (!Objects.equals(bean1.getId(), playbean.getId())) {
                                Hawk.put(Config.cisshow,lnavigation_gridview.getVisibility() ==VISIBLE);
                                Hawk.put(Config.playerbean, bean1);
                                collectposition = collectsPosition;
                                navigationBack.clickback(true, lposition, cposition, rposition, collectsPosition, 1,lnavigation_gridview.getVisibility() ==VISIBLE, bean1, collectlist);
                            }
                        }
                    });

                    // Row views are looked up once per bind and reused by the focus listener
                    // below.
                    ImageView collectimg=viewHolder.itemView.findViewById(R.id.collectimg);
                    TextView presenter_dect=viewHolder.itemView.findViewById(R.id.presenter_dect);
                    TextView navigation_numbertx=viewHolder.itemView.findViewById(R.id.navigation_numbertx);
                    TextView presenter_title=viewHolder.itemView.findViewById(R.id.presenter_title);

                    viewHolder.itemView.findViewById(R.id.navigation_itemlayout).setOnFocusChangeListener(new OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {

                            presenter_title.setSelected(hasFocus);
                            // Gaining focus records oldshowview and paints the row white, with the
                            // focused favourite icon and number background.
                            if (hasFocus) {
                                oldshowview = view;
                                collectimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.itemcolletor));
                                presenter_dect.setTextColor(mContext.getResources().getColor(R.color.white));
                                navigation_numbertx.setTextColor(mContext.getResources().getColor(R.color.white));
                                presenter_title.setTextColor(mContext.getResources().getColor(R.color.white));
                                navigation_numbertx.setBackground(mContext.getResources().getDrawable(R.drawable.rnavigationnumberbgor));
                            } else {
                                // Every item gets the plain favourite icon back. Member items
                                // keep the VIP colours when they lose focus, others get grey text.
                                collectimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.itemcollet));
                                if(bean.getIsMember()==1){
                                    presenter_dect.setTextColor(mContext.getResources().getColor(R.color.color_vip));
                                    presenter_title.setTextColor(mContext.getResources().getColor(R.color.color_vip));
                                    navigation_numbertx.setTextColor(mContext.getResources().getColor(R.color.color_vip));
                                    navigation_numbertx.setBackground(mContext.getResources().getDrawable(R.drawable.rnavigationnumbervipbg));
                                }else {
                                    presenter_dect.setTextColor(mContext.getResources().getColor(R.color.huicc));
                                    presenter_title.setTextColor(mContext.getResources().getColor(R.color.huicc));
                                    navigation_numbertx.setTextColor(mContext.getResources().getColor(R.color.huicc));
                                    navigation_numbertx.setBackground(mContext.getResources().getDrawable(R.drawable.rnavigationnumberbg));
                                }
                            }
                        }
                    });

                }
            });
        }
        // Spacing is 15 dp converted by FontDisplayUtil, as in the other three grids.
        collect_gridview.setVerticalSpacing(FontDisplayUtil.dip2px(mContext, 15));
        collect_gridview.setAdapter(colletbridgeAdapter);
    }

    /**
     * Refreshes only the favourites presenter with the current playerid and number setting. The
     * items stay as they are until showcollect, setshow, showcollet or rgridviewscrollto sets
     * them.
     */
    private void collectview() {
        ALog.e("rnavigation","playerid111======"+playerid);
        isshownumber= SharedPreferencesUtil.getBoolean(mContext, Config.bottombeanname[4],false);
        collectPersenter.setdata(-1,isshownumber, playerid);
    }

    /**
     * colletmap mirrors the map inside the ColletInfo stored under Config.colletsson, keyed by the
     * bean id as a string, so id 42 gives the key "42". collectlist holds its values in reverse
     * order, newest first, and the favourites rows index into it.
     */
    Map<String, RNavigationBean> colletmap;
    List<RNavigationBean> collectlist;

    /**
     * Adds or removes one favourite in the stored ColletInfo and writes it back. Adding removes
     * the key before putting it, so in an insertion-ordered map such as the LinkedHashMap made
     * here a re-added bean moves to the end, and therefore to the front of the reversed list.
     * Example: order A, B, C; adding B gives A, C, B and the list B, C, A. The presenter passed in
     * receives the new map, and each change shows a toast.
     */
    private void saveinfo(RNavigationBean bean, boolean isadd,RNavigationPersenter collectPersenter) {
        ColletInfo info= Hawk.get(Config.colletsson);
        if(info!=null) {
            if (info.getColletMap() != null) {
                if(isadd){
                    info.getColletMap().remove("" + bean.getId());
                    info.getColletMap().put("" + bean.getId(), bean);
                    ToastUtils.show("收藏成功！");
                }else {
                    info.getColletMap().remove("" + bean.getId());
                    ToastUtils.show("取消收藏成功！");
                }
            } else {
                if(isadd) {
                    LinkedHashMap<String, RNavigationBean> colletmap = new LinkedHashMap<>();
                    colletmap.put("" + bean.getId(), bean);
                    info.setColletMap(colletmap);
                    ToastUtils.show("收藏成功！");
                }
            }
        }else{
            if(isadd) {
                info = new ColletInfo();
                LinkedHashMap<String, RNavigationBean> colletmap = new LinkedHashMap<>();
                colletmap.put("" + bean.getId(), bean);
                info.setColletMap(colletmap);
                ToastUtils.show("收藏成功！");
            }
        }
        // The fields are refreshed from info before it is written, so the caller's setItems right
        // after this sees the new list.
        colletmap=info.getColletMap();
        collectlist=new ArrayList<>(colletmap.values());
        if(collectlist!=null){
            Collections.reverse(collectlist);
        }
        collectPersenter.setcollect(colletmap);
        Hawk.put(Config.colletsson,info);
    }

    /**
     * Shows the favourites area when called with true, which happens when the -101 row gains
     * focus, and hides it when called with false for any other row. The parameter hides the field
     * of the same name. With favourites present the items are reset and, unless isfrist is set,
     * the list scrolls to collectposition after 100 ms; with none, the empty view shows. A true
     * argument also hides the second and right columns.
     */
    private void showcollect(boolean isshow) {
        isshownumber= SharedPreferencesUtil.getBoolean(mContext, Config.bottombeanname[4],false);

        if (isshow) {
            ALog.e("Navigation","=================-101显示");
            // When Hawk holds no map, the earlier collectlist is kept and shown.
            ColletInfo info = Hawk.get(Config.colletsson);
            if (info != null && info.getColletMap() != null) {
                this.colletmap = info.getColletMap();
                collectlist = new ArrayList<>(colletmap.values());
                if (collectlist != null) {
                    Collections.reverse(collectlist);
                }
            }
            if (collectlist != null && collectlist.size() > 0) {
                nocollct_out.setVisibility(View.GONE);
                collct_out.setVisibility(View.VISIBLE);
                collectPersenter.setdata(-1,isshownumber, playerid);

                collctAdapter.setItems(collectlist, callback);
                colletbridgeAdapter.notifyDataSetChanged();

                if(!isfrist) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollview(collect_gridview, collectposition);
                        }
                    }, 100);
                }
            } else {
                collct_out.setVisibility(View.GONE);
                nocollct_out.setVisibility(View.VISIBLE);
            }
            lnavigation_gridview.setVisibility(View.GONE);
            rnavigation_gridview.setVisibility(View.GONE);
        } else {
            nocollct_out.setVisibility(View.GONE);
            collct_out.setVisibility(View.GONE);
        }
    }


    /**
     * Called from the two-argument constructor after inflation. The views have to be found first
     * because the adapter builders and gridchildlineck attach to these grids. The three column
     * grids start hidden until setdata or a show call fills them.
     */
    protected void onCreate() {
        navigation_gridview = findViewById(R.id.navigation_gridview);
        lnavigation_gridview = findViewById(R.id.lnavigation_gridview);
        rnavigation_gridview = findViewById(R.id.rnavigation_gridview);
        navigation_gridview.setVisibility(GONE);
        lnavigation_gridview.setVisibility(GONE);
        rnavigation_gridview.setVisibility(GONE);
        navigationlogininitview();
        versiontx = findViewById(R.id.versiontx);

        collct_out = findViewById(R.id.collct_out);
        nocollct_out = findViewById(R.id.nocollct_out);
        collect_gridview = findViewById(R.id.collect_gridview);

        navigation_gridview.clearFocus();

        // The version label is V followed by the app's version name.
        versiontx.setText("V"+Utils.getAppVersionName(mContext));

        creatladapter();

        createcadapter();
        creatradapter();
        createcollectview();
        gridchildlineck();
    }

    /**
     * Stores the playing bean and its id as text for the presenters. A null bean leaves both
     * unchanged.
     */
    public void setbean(RNavigationBean playbean) {
        if(playbean!=null) {
            this.playbean = playbean;
            this.playerid = "" + this.playbean.getId();
        }
    }

    /**
     * Finds the login and account views, loads the round app icon, starts the login button
     * animation and wires clicks and focus. The order button stays hidden until setuser finds a
     * logged-in user. The final calls to setvip and setuser make the area match APP.vip and
     * APP.user at creation.
     */
    private void navigationlogininitview() {
        //第一栏登录
        navigationlogin_out=findViewById(R.id.navigationlogin_out);
//登录交互
        //退出
        exit_out =findViewById(R.id.exit_out);
        userback_out=findViewById(R.id.userback_out);
        userback_out.setVisibility(GONE);
        loginicon=findViewById(R.id.loginicon);
        loginbt=findViewById(R.id.loginbt);
        openvipbt=findViewById(R.id.openvipbt);
        settingbt=findViewById(R.id.settingbt);
        orderbt=findViewById(R.id.orderbt);
        sharedbt=findViewById(R.id.sharedbt);
        expirationtime=findViewById(R.id.expirationtime);
        usefreebackbt=findViewById(R.id.usefreebackbt);
        loginenjoytx=findViewById(R.id.loginenjoytx);
        username=findViewById(R.id.username);
        userimg=findViewById(R.id.userimg);

        orderbt.setOnClickListener(this);

        // CircleCrop makes the image round; DiskCacheStrategy.ALL caches both the source and the
        // transformed image.
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
        Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.icon)).apply(options).diskCacheStrategy(DiskCacheStrategy.ALL).into(loginicon);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.logintbtscale);
        loginbt.startAnimation(animation);
        // One shared listener records the focused button as oldshowview, but only while isshow is
        // true.
        OnFocusChangeListener listener=new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(isshow&&hasFocus) {
                    oldshowview=v;
                }
            }
        };
        loginbt.setOnFocusChangeListener(listener);
        orderbt.setOnFocusChangeListener(listener);
        sharedbt.setOnFocusChangeListener(listener);
        openvipbt.setOnFocusChangeListener(listener);
        settingbt.setOnFocusChangeListener(listener);

        openvipbt.setOnClickListener(this);
        settingbt.setOnClickListener(this);
        sharedbt.setOnClickListener(this);
        exit_out.setOnClickListener(this);

        orderbt.setVisibility(GONE);

        // While isshow is false neither branch runs, so the feedback box keeps whatever state it
        // had.
        usefreebackbt.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(isshow) {
                    if (hasFocus) {
                        oldshowview = view;
                        userback_out.setVisibility(VISIBLE);
                    } else {
                        userback_out.setVisibility(GONE);
                    }
                }
            }
        });
        loginbt.setOnClickListener(this);

        setvip();
        setuser();

    }



    /**
     * Sets the membership line from APP.vip. With no vip object the expiry text is cleared. When
     * the expiry flag is set, 0 shows the expiration time and any other value shows the expired
     * text, and the button gets its renewal label. When the flag is null, the expiry text is left
     * unchanged and the button gets the same label as with no vip object.
     */
    public void setvip(){
        if(APP.vip!=null){
            if(APP.vip.getIsExpired()!=null){
                if(APP.vip.getIsExpired()==0){
                    expirationtime.setText("会员有效期至："+APP.vip.getExpirationTime());
                }else {
                    expirationtime.setText("会员已过期");
                }
                openvipbt.setText("立即会员续费");
            }else {
                openvipbt.setText("立即开通会员");
            }
        }else {
            expirationtime.setText("");
            openvipbt.setText("立即开通会员");
        }
    }
    /**
     * Switches the account area between logged-in and logged-out according to APP.user. When
     * logged in, focus moves to the VIP button, the login button scales out and hides, the name
     * and round avatar appear, and the order and exit buttons show. nausertext and nauserimg come
     * from first-column row 0 when it is bound and stay null before that, hence the checks.
     */
    public void setuser() {
        if (APP.user != null) {
            oldshowview=openvipbt;
            oldshowview.requestFocus();
            exit_out.setVisibility(VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.logintbtscaleor);
            loginbt.startAnimation(animation);
            loginbt.setVisibility(GONE);
            loginenjoytx.setVisibility(GONE);
            username.setVisibility(VISIBLE);
            userimg.setVisibility(VISIBLE);
            username.setText(APP.user.getName());
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
            Glide.with(mContext).load( APP.user.getHeadImg()).apply(options).diskCacheStrategy(DiskCacheStrategy.ALL).into(userimg);
            orderbt.setVisibility(VISIBLE);
            if(nausertext!=null){
                nausertext.setText(APP.user.getName());
            }
            if(nauserimg!=null){
                RequestOptions options1 = RequestOptions.bitmapTransform(new CircleCrop());
                Glide.with(mContext).load( APP.user.getHeadImg()).apply(options1).diskCacheStrategy(DiskCacheStrategy.ALL).into(nauserimg);
            }
        } else {
            orderbt.setVisibility(GONE);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.logintbtscale);
            loginbt.startAnimation(animation);
            loginbt.setVisibility(VISIBLE);
            loginenjoytx.setVisibility(VISIBLE);
            username.setVisibility(GONE);
            userimg.setVisibility(GONE);
            exit_out.setVisibility(GONE);
            if(nausertext!=null){
                nausertext.setText("登录享受特权");
            }
            if(nauserimg!=null){
                nauserimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.loginuserimg));
            }
        }
    }

    /**
     * true shows only the login area and hides both columns and both favourites views; false hides
     * only the login area. Nothing happens before navigationlogininitview has found the view.
     */
    private void navigationloginshow(boolean isshow) {
        if(isshow) {
            if(navigationlogin_out!=null) {
                lnavigation_gridview.setVisibility(GONE);
                rnavigation_gridview.setVisibility(GONE);
                collct_out.setVisibility(GONE);
                nocollct_out.setVisibility(GONE);
                navigationlogin_out.setVisibility(VISIBLE);
            }
        }else {
            if (navigationlogin_out!=null){
                navigationlogin_out.setVisibility(GONE);
            }
        }
    }

    /**
     * Created on the thread that builds the view, so every posted runnable runs there. It carries
     * the idle timer and all delayed scrolls and focus requests.
     */
    Handler handler = new Handler();

    /**
     * Builds the first-column adapter once. While isshow is true, a row gaining focus decides what
     * the right side shows: id -100 shows the login area, id -101 the favourites, and any other id
     * its children in the second column or, without children, the server list for that id. The two
     * special ids switch after 80 ms through handler.
     */
    private void creatladapter() {
        if (navigationPersenter == null) {
            navigationPersenter = new NavigationPersenter(mContext);
        }
        if (navigationAdapter == null) {
            navigationAdapter = new ArrayObjectAdapter(navigationPersenter);
            bridgeAdapter = new ItemBridgeAdapter(navigationAdapter);

            bridgeAdapter.setAdapterListener(new ItemBridgeAdapter.AdapterListener() {
                @Override
                public void onBind(@NonNull ItemBridgeAdapter.ViewHolder viewHolder) {
                    super.onBind(viewHolder);
                    // Row 0 also holds the user name and avatar that setuser updates.
                    int lpositions = viewHolder.getAdapterPosition();
                    if (lpositions == 0) {
                        nausertext = viewHolder.itemView.findViewById(R.id.presenter_detailtitle);
                        nauserimg = viewHolder.itemView.findViewById(R.id.loginuserimg);
                    }
                    viewHolder.itemView.findViewById(R.id.navigation_itemlayout).setOnFocusChangeListener(new OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View oldshowviews, boolean hasFocus) {
                            if(isshow) {
                                NavigationBean bean = navigations.get(lpositions);
                                ALog.e("Dialog", "===============initdata=============焦点第二栏===" +bean.getId()+";"+ hasFocus);
                                if (hasFocus) {
                                    oldshowview = oldshowviews;
                                    if (bean.getId() == -100) {
                                        //是否展示登录页
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                showcollect(false);
                                                navigationloginshow(true);
                                            }
                                        }, 80);
                                    } else if (bean.getId() == -101) {
                                        //是否展示收藏
                                        ALog.e("Navigation","=================-101");
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                showcollect(true);
                                                navigationloginshow(false);
                                            }
                                        }, 80);
                                    } else {
                                        // Before isfrist is set every focused row is reloaded.
                                        // Afterwards a row is reloaded only when its index differs
                                        // from lposition, so focus returning to the same row keeps
                                        // what is shown.
                                        if (!isfrist||lposition!=lpositions) {
                                            showcollect(false);
                                            navigationloginshow(false);

                                            if(bean.getItems()!=null&&bean.getItems().size()>0){
                                                rnavigation_gridview.setVisibility(GONE);
                                                ALog.e("Dialog", "===============initdata=====00000========bean===" + bean.getTitle());
                                                setlinitdata(bean.getItems());
                                            }else {
                                                ALog.e("Dialog", "===============initdata=====00000======没有第二栏===" );
                                                lnavigation_gridview.setVisibility(GONE);
                                                getrnavigationdata(bean.getId());
                                                navigationlogin_out.setVisibility(GONE);
                                                collct_out.setVisibility(GONE);
                                                nocollct_out.setVisibility(GONE);
                                                rnavigation_gridview.setVisibility(VISIBLE);
                                            }
                                        }
                                    }
                                    // Once a key was pressed in the panel (isfrist) and the second
                                    // column shows, the right column stays hidden until a
                                    // second-column item loads it.
                                    if(isfrist&&lnavigation_gridview.getVisibility()==VISIBLE){
                                        rnavigation_gridview.setVisibility(GONE);
                                    }
                                    ALog.e("Dialog", "===============initdata=============lpositions===" + lpositions);
                                    // Only one first-column title is white: the previous one turns
                                    // grey before this one turns white. When focus leaves, the
                                    // marked title turns blue.
                                    if (oldtextview != null) {
                                        oldtextview.setTextColor(mContext.getResources().getColor(R.color.huicc));
                                    }
                                    oldtextview = viewHolder.itemView.findViewById(R.id.presenter_detailtitle);
                                    oldtextview.setTextColor(mContext.getResources().getColor(R.color.white));
                                } else {
                                    if (oldtextview != null) {
                                        oldtextview.setTextColor(mContext.getResources().getColor(R.color.color_0969FA));
                                    }
                                }
                                // lposition follows every focus change while isshow is true, focus
                                // loss included. The comparison above still uses the value from
                                // before this event.
                                lposition=lpositions;
                            }
                        }
                    });
                }
            });
            navigation_gridview.setVerticalSpacing(FontDisplayUtil.dip2px(mContext, 15));
            navigation_gridview.setAdapter(bridgeAdapter);
        }
    }

    TextView nausertext;
    ImageView nauserimg;
    TextView oldtextview;
    TextView loldtextview;
    /**
     * Fills the first column and centres it vertically. The top padding is half the room left
     * after each row takes 70 dp. Example: on a 1080 px screen with 8 rows and 70 dp equal to 105
     * px, 1080 - 840 = 240, so the padding is 120. When the rows need more than the screen height,
     * the padding is left unchanged. The cast requires mContext to be an Activity, and an empty or
     * null list leaves the column untouched.
     */
    private void setinitdata(List<NavigationBean> list) {
        if(list!=null&&list.size()>0) {
            this.navigations = list;
            navigation_gridview.setVisibility(View.VISIBLE);
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) (mContext)).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            int hih = dm.heightPixels;
            int topgao=hih-list.size()*FontDisplayUtil.dip2px(mContext,70);
            if(topgao>0){
                navigation_gridview.setPadding(0,topgao/2,0,0);
            }

            navigationAdapter.setItems(list, callback);
            bridgeAdapter.notifyDataSetChanged();
            // dlposition 1 or a nonzero collettype selects row 1; otherwise the saved lposition is
            // selected.
            if (dlposition == 1 || collettype != 0) {
                scrollview(navigation_gridview, 1);
            } else {
                scrollview(navigation_gridview, lposition);
            }
        }
    }

    /**
     * Both checks return false, so the diff run by setItems finds no item in common and replaces
     * every row. The notifyDataSetChanged after each setItems redraws the bound rows, so onBind
     * wires the listeners again.
     */
    DiffCallback callback = new DiffCallback() {
        @Override
        public boolean areItemsTheSame(Object o, Object t1) {
            return false;
        }

        @Override
        public boolean areContentsTheSame(Object o, Object t1) {
            return false;
        }

        @Override
        public Object getChangePayload(Object oldItem, Object newItem) {
            return super.getChangePayload(oldItem, newItem);
        }
    };

    public void setIsfrist(boolean isfrist) {
        this.isfrist = isfrist;
    }

    /**
     * Adds selection listeners that colour titles only while isshow is false, that is, while the
     * code itself selects rows. Selecting in the first column turns that title white, the previous
     * one grey and the second column's marked title blue; the second column mirrors this.
     * Selecting in the right column turns both marked titles blue.
     */
    private void gridchildlineck() {
        navigation_gridview.addOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subpostion) {
                super.onChildViewHolderSelected(parent, child, position, subpostion);
                ALog.e("Navigation","l============="+child);
                if(!isshow) {
                    if (child != null) {
                        if (oldtextview != null) {
                            oldtextview.setTextColor(mContext.getResources().getColor(R.color.huicc));
                        }
                        oldtextview = child.itemView.findViewById(R.id.presenter_detailtitle);
                        oldtextview.setTextColor(mContext.getResources().getColor(R.color.white));
                    }
                    if (loldtextview != null) {
                        loldtextview.setTextColor(mContext.getResources().getColor(R.color.color_0969FA));
                    }
                }
            }
        });
        lnavigation_gridview.addOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subpostion) {
                super.onChildViewHolderSelected(parent, child, position, subpostion);
                ALog.e("Navigation","c============="+child);
                if(!isshow) {
                    if (child != null) {
                        if (loldtextview != null) {
                            loldtextview.setTextColor(mContext.getResources().getColor(R.color.huicc));
                        }
                        loldtextview = child.itemView.findViewById(R.id.presenter_detailtitle);
                        loldtextview.setTextColor(mContext.getResources().getColor(R.color.white));
                    }
                    if (oldtextview != null) {
                        oldtextview.setTextColor(mContext.getResources().getColor(R.color.color_0969FA));
                    }
                }
            }
        });
        rnavigation_gridview.addOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subpostion) {
                super.onChildViewHolderSelected(parent, child, position, subpostion);
                if(!isshow) {
                    if (loldtextview != null) {
                        loldtextview.setTextColor(mContext.getResources().getColor(R.color.color_0969FA));
                    }
                    if (oldtextview != null) {
                        oldtextview.setTextColor(mContext.getResources().getColor(R.color.color_0969FA));
                    }
                }
            }
        });
    }


    /**
     * Opens the panel directly on the favourites. It restarts the idle timer, selects first-column
     * row 1 and fills the favourites from Hawk, or shows the empty view when there is no map or
     * the map is empty. isshow is not changed here.
     */
    public void showcollet() {
        ColletInfo info = Hawk.get(Config.colletsson);
        navigation_gridview.setVisibility(View.VISIBLE);
        handler.removeCallbacks(dimssrun);
        isshownumber= SharedPreferencesUtil.getBoolean(mContext, Config.bottombeanname[4],false);
        handler.postDelayed(dimssrun, 5000);
        if (info != null && info.getColletMap() != null) {
            this.colletmap = info.getColletMap();
        }
        scrollview(navigation_gridview, 1);
        if (colletmap != null) {
            collectlist = new ArrayList<>(colletmap.values());
            if (collectlist != null) {
                Collections.reverse(collectlist);
                if (collectlist.size() > 0) {
                    collct_out.setVisibility(View.VISIBLE);
                    nocollct_out.setVisibility(View.GONE);
                    lnavigation_gridview.setVisibility(View.GONE);
                    rnavigation_gridview.setVisibility(View.GONE);
                    ALog.e("rnavigation","playerid2220======"+playerid);
                    collectPersenter.setdata(-1,isshownumber, playerid);
                    collctAdapter.setItems(collectlist, callback);
                    colletbridgeAdapter.notifyDataSetChanged();
                } else {
                    lnavigation_gridview.setVisibility(View.GONE);
                    rnavigation_gridview.setVisibility(View.GONE);
                    collct_out.setVisibility(View.GONE);
                    nocollct_out.setVisibility(View.VISIBLE);
                }
            } else {
                lnavigation_gridview.setVisibility(View.GONE);
                rnavigation_gridview.setVisibility(View.GONE);
                collct_out.setVisibility(View.GONE);
                nocollct_out.setVisibility(View.VISIBLE);
            }
        } else {
            lnavigation_gridview.setVisibility(View.GONE);
            rnavigation_gridview.setVisibility(View.GONE);
            collct_out.setVisibility(View.GONE);
            nocollct_out.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Current indices in the first, second and right columns. Focus listeners update them, and
     * setshow and rgridviewscrollto compare the incoming positions against them.
     */
    int lposition=0;
    int cposition=0;
    int rposition=0;
    /**
     * Moves the panel to a given playback position; playerid becomes the bean id as text, or "0"
     * for a null bean. First-column index 0 shows the login area. A true isshow argument, or a
     * target row whose id is -101, shows favourites with row mrposition1 selected. Otherwise the
     * second and right columns are refilled from the lists passed in. A changed first-column index
     * updates all three stored indices and scrolls every column. A changed second-column index
     * updates the other two and scrolls those two columns. An unchanged pair updates rposition and
     * scrolls the right column only.
     */
    public void rgridviewscrollto(boolean isshow, int mlposition1, int mcposition1, int mrposition1, RNavigationBean bean, List<NavigationBean> cnavigationlist, List<RNavigationBean> rNavigationBeanlist) {
        ALog.e("NavigationLayout","mlposition=="+mlposition1 +"="+lposition+";"+mcposition1 +"="+cposition+";"+mrposition1 +"="+rposition);
        playerid=""+(bean!=null?bean.getId():0);
        if(bean!=null)
            this.playbean=bean;
        ColletInfo info= Hawk.get(Config.colletsson);
        navigation_gridview.setVisibility(View.VISIBLE);
        if (info!=null&&info.getColletMap()!=null){
            this.colletmap=info.getColletMap();
        }
        isshownumber=SharedPreferencesUtil.getBoolean(mContext, Config.bottombeanname[4],false);
        if(mlposition1==0){
            collct_out.setVisibility(GONE);
            nocollct_out.setVisibility(GONE);
            navigationlogin_out.setVisibility(VISIBLE);
            rnavigation_gridview.setVisibility(GONE);
            lnavigation_gridview.setVisibility(GONE);
        }else if(isshow||(navigations.size()>mlposition1&&navigations.get(mlposition1)!=null&&navigations.get(mlposition1).getId()==-101)){
            navigationlogin_out.setVisibility(GONE);
            scrollview(navigation_gridview,mlposition1);
            // The favourites are rebuilt newest first, and mrposition1 indexes them in this
            // branch.
            if (colletmap!=null){
                collectlist=new ArrayList<>(colletmap.values());
                if(collectlist!=null){
                    Collections.reverse(collectlist);
                    if(collectlist.size()>0){
                        collct_out.setVisibility(View.VISIBLE);
                        nocollct_out.setVisibility(View.GONE);
                        lnavigation_gridview.setVisibility(View.GONE);
                        rnavigation_gridview.setVisibility(View.GONE);
                        ALog.e("rnavigation","playerid2220======"+playerid);
                        collectPersenter.setdata(-1,isshownumber, playerid);
                        collctAdapter.setItems(collectlist, callback);
                        colletbridgeAdapter.notifyDataSetChanged();
                        scrollview(collect_gridview,mrposition1);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                collect_gridview.requestFocus();
                            }
                        },200);
                    }else{
                        lnavigation_gridview.setVisibility(View.GONE);
                        rnavigation_gridview.setVisibility(View.GONE);
                        collct_out.setVisibility(View.GONE);
                        nocollct_out.setVisibility(View.VISIBLE);
                    }
                }else{
                    lnavigation_gridview.setVisibility(View.GONE);
                    rnavigation_gridview.setVisibility(View.GONE);
                    collct_out.setVisibility(View.GONE);
                    nocollct_out.setVisibility(View.VISIBLE);
                }
            }else{
                lnavigation_gridview.setVisibility(View.GONE);
                rnavigation_gridview.setVisibility(View.GONE);
                collct_out.setVisibility(View.GONE);
                nocollct_out.setVisibility(View.VISIBLE);
            }
        }else{
            navigationlogin_out.setVisibility(GONE);
            collct_out.setVisibility(GONE);
            nocollct_out.setVisibility(GONE);
            // The stored indices move to the passed ones before scrolling, so later focus events
            // compare against the new values.
            if(mlposition1!=lposition){
                lposition=mlposition1;
                cposition=mcposition1;
                this.rposition=mrposition1;
                scrollview(navigation_gridview,mlposition1);
                if(cnavigationlist!=null&&cnavigationlist.size()>0){
                    lnavigation_gridview.setVisibility(VISIBLE);
                    this.cnavigationlist=cnavigationlist;
                    lnavigationAdapter.setItems(cnavigationlist, callback);
                    clbridgeAdapter.notifyDataSetChanged();
                }else{
                    lnavigation_gridview.setVisibility(GONE);
                }
                scrollview(lnavigation_gridview,mcposition1);
                ALog.e("rnavigation","playerid3333======"+playerid);
                rnavigationPersenter.setdata(0,isshownumber, playerid);
                rnavigationPersenter.setcollect(colletmap);
                if(rNavigationBeanlist!=null&&rNavigationBeanlist.size()>0) {
                    this.rNavigationBeans = rNavigationBeanlist;
                    rnavigation_gridview.setVisibility(View.VISIBLE);
                    rnavigationAdapter.setItems(rNavigationBeanlist, callback);
                    rbridgeAdapter.notifyDataSetChanged();
                }
                scrollview(rnavigation_gridview,mrposition1);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rnavigation_gridview.requestFocus();
                    }
                },200);
            }else{
            if(mcposition1!=cposition){
                cposition=mcposition1;
                this.rposition=mrposition1;
                if(cnavigationlist!=null&&cnavigationlist.size()>0){
                    lnavigation_gridview.setVisibility(VISIBLE);
                    this.cnavigationlist=cnavigationlist;
                    lnavigationAdapter.setItems(cnavigationlist, callback);
                    clbridgeAdapter.notifyDataSetChanged();
                }else{
                    lnavigation_gridview.setVisibility(GONE);
                }
                scrollview(lnavigation_gridview,mcposition1);
                ALog.e("rnavigation","playerid44444======"+playerid);
                rnavigationPersenter.setdata(0,isshownumber, playerid);
                rnavigationPersenter.setcollect(colletmap);
                if(rNavigationBeanlist!=null&&rNavigationBeanlist.size()>0){
                    rnavigation_gridview.setVisibility(VISIBLE);
                    this.rNavigationBeans =rNavigationBeanlist;
                    rnavigationAdapter.setItems(rNavigationBeanlist, callback);
                    rbridgeAdapter.notifyDataSetChanged();
                }
                scrollview(rnavigation_gridview,mrposition1);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rnavigation_gridview.requestFocus();
                    }
                },200);
            }else{
                if(mrposition1!=rposition){
                    rposition=mrposition1;
                    ALog.e("rnavigation","playerid55555======"+playerid);
                }
                if(cnavigationlist!=null&&cnavigationlist.size()>0){
                    lnavigation_gridview.setVisibility(VISIBLE);
                    this.cnavigationlist=cnavigationlist;
                    lnavigationAdapter.setItems(cnavigationlist, callback);
                    clbridgeAdapter.notifyDataSetChanged();
                }else{
                    lnavigation_gridview.setVisibility(GONE);
                }
                rnavigationPersenter.setdata(0,isshownumber, playerid);
                rnavigationPersenter.setcollect(colletmap);

                if(rNavigationBeanlist!=null&&rNavigationBeanlist.size()>0){
                    rnavigation_gridview.setVisibility(View.VISIBLE);
                    this.rNavigationBeans =rNavigationBeanlist;
                    rnavigationAdapter.setItems(rNavigationBeanlist, callback);
                    rbridgeAdapter.notifyDataSetChanged();
                }
                scrollview(rnavigation_gridview,mrposition1);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rnavigation_gridview.requestFocus();
                    }
                },200);
            }
        }
        }
        // Here isshow is the field, which the parameter of the same name hides. It is posted after
        // the 200 ms focus requests above with the same delay, so it runs after them, and the
        // focus events they cause still see the earlier value.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NavigationLayout.this.isshow=true;
            }
        },200);

    }
    /**
     * Scrolls to the row and selects it, then requests focus only when dlposition is not 1 and
     * isfrist is false. Selection without focus still fires the selection listeners set in
     * gridchildlineck.
     */
    private void scrollview(VerticalGridView grid, int position) {
        grid.scrollToPosition(position);
        grid.setSelectedPosition(position);
        if (dlposition != 1&&!isfrist) {
            grid.requestFocus();
        }
    }

    /**
     * Replaces the first-column rows under the same rules as setinitdata, including the scroll
     * target.
     */
    public void setnewleftlist(List<NavigationBean> navigationjsonlist) {
       setinitdata(navigationjsonlist);
    }

    /**
     * Only stores the list. Nothing is redrawn until setshow or a right-column load uses it.
     */
    public void setrlist(List<RNavigationBean> rNavigationBeanlist) {
        this.rNavigationBeans=rNavigationBeanlist;
    }

    /**
     * Items of the second column. Its focus listener reads the bean for each position from here.
     */
    List<NavigationBean> cnavigationlist;
    /**
     * Builds the second-column adapter once. While isshow is true, a row gaining focus turns its
     * title white and the previous one grey, hides the login and favourites areas, shows the right
     * column and, under the condition below, loads it from the server for that row's id. Losing
     * focus turns the title blue.
     */
    private void createcadapter() {
        if (lnavigationPersenter == null) {
            lnavigationPersenter = new NavigationPersenter(mContext);
        }
        if (lnavigationAdapter == null) {

            lnavigationAdapter = new ArrayObjectAdapter(lnavigationPersenter);
            clbridgeAdapter = new ItemBridgeAdapter(lnavigationAdapter);
            ALog.e("Dialog", "===============initdata============lnavigationAdapter == null");
            clbridgeAdapter.setAdapterListener(new ItemBridgeAdapter.AdapterListener() {
                @Override
                public void onBind(@NonNull ItemBridgeAdapter.ViewHolder viewHolder) {
                    super.onBind(viewHolder);
                    int cpositions = viewHolder.getAdapterPosition();
                    viewHolder.itemView.findViewById(R.id.navigation_itemlayout).setOnFocusChangeListener(new OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            ALog.e("Navigation", "c============isshow="+isshow+";"+ hasFocus);
                            if(isshow) {
                                if (hasFocus) {
                                    // Recorded so that setshow can return focus to this row.
                                    oldshowview = view;
                                    if (loldtextview != null) {
                                        loldtextview.setTextColor(mContext.getResources().getColor(R.color.huicc));
                                    }
                                    loldtextview = viewHolder.itemView.findViewById(R.id.presenter_detailtitle);
                                    loldtextview.setTextColor(mContext.getResources().getColor(R.color.white));
                                    ALog.e("Dialog", "===============initdata=====00000====cposition===" + cposition + ";" + cpositions);
                                    navigationlogin_out.setVisibility(GONE);
                                    collct_out.setVisibility(GONE);
                                    nocollct_out.setVisibility(GONE);
                                    rnavigation_gridview.setVisibility(VISIBLE);
                                    // A bound position past the end of cnavigationlist, which can
                                    // happen after the list was swapped, skips the load and leaves
                                    // cposition unchanged.
                                    if(cnavigationlist!=null&&cpositions<cnavigationlist.size()) {
                                        NavigationBean bean = cnavigationlist.get(cpositions);
                                        // The right column is loaded again before any key in the
                                        // panel (isfrist false), when the index changed, or when
                                        // the last requested code (rcodeid) differs from this
                                        // item's id.
                                        if (!isfrist || cposition != cpositions || rcodeid != bean.getId()) {
                                            ALog.e("Dialog", "===============initdata=============第三栏===");
                                            getrnavigationdata(bean.getId());
                                        }
                                        // Updated after the comparison above, so that check uses
                                        // the previous index.
                                        cposition = cpositions;
                                    }
                                } else {
                                    if (loldtextview != null) {
                                        loldtextview.setTextColor(mContext.getResources().getColor(R.color.color_0969FA));
                                    }

                                }
                            }
                        }
                    });

                }
            });
            lnavigation_gridview.setVerticalSpacing(FontDisplayUtil.dip2px(mContext, 15));
            lnavigation_gridview.setAdapter(clbridgeAdapter);
        }
    }

    /**
     * Replaces the second column and hides the right column until a second-column row loads it.
     * With dlposition 1 or isfrist set, the first row is selected at once; otherwise row cposition
     * is selected after 50 ms. A null or empty list still replaces cnavigationlist but leaves the
     * grid's items and visibility as they were.
     */
    private void setlinitdata(List<NavigationBean> list) {
        this.cnavigationlist = list;
        rnavigation_gridview.setVisibility(View.GONE);
        if (cnavigationlist != null&&cnavigationlist.size()>0) {
            lnavigation_gridview.setVisibility(VISIBLE);
            lnavigationAdapter.setItems(cnavigationlist, callback);
            clbridgeAdapter.notifyDataSetChanged();
            if(dlposition==1||isfrist) {
                scrollview(lnavigation_gridview, 0);
            }else{
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollview(lnavigation_gridview, cposition);
                    }
                },50);
            }
        }
    }
    /**
     * Id of the latest right-column request; 0 until the first request.
     */
    int rcodeid=0;
    /**
     * rcodeid remembers the last requested category, so a focus repeat can skip an identical
     * request and an answer for an earlier category is dropped. The request is tied to the
     * activity lifecycle through the LifecycleOwner cast.
     */
    private void getrnavigationdata(int ldcode) {
        rcodeid=ldcode;
        ALog.e("MainActivity", "===============initdata=====00000111=get===" +ldcode);
        // The cast requires mContext to be a LifecycleOwner, such as an AndroidX activity. This
        // view is passed to HttpCallback as its OnHttpListener.
        MyHttp.get((LifecycleOwner) mContext)
                .api(new RNavigationApi().setCode(ldcode))
                .request(new HttpCallback<HttpData<List<RNavigationBean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<RNavigationBean>> data,boolean issuc) {
                        // A reply for an id other than the latest request is dropped, so during
                        // fast focus moves only the last row's items are shown. Example: requests
                        // go out for 5 and then 7; a late reply for 5 finds rcodeid 7 and returns.
                        if(ldcode!=rcodeid) return;
                        // Only code 200 with data fills the list. Config.failcode goes back to the
                        // callback's onclick, Config.vipcode opens the VIP payment screen, and any
                        // other code or an empty answer empties the list.
                        if(data!=null&&data.getCode()==200&&data.getData()!=null) {
                            ALog.e("MainActivity", "===============initdata=====00000111=getonsucee===" +data.getCode());
                            setrnavigationview(data.getData());
                        }
                        else {
                            if (data!=null&&data.getCode() ==Config.failcode){
                                navigationBack.onclick();
                            }else if(data!=null&&data.getCode()==Config.vipcode){
                                Intent intent = new Intent(mContext, VIPPayActivity.class);
                                mContext.startActivity(intent);
                            }else{
                                setrnavigationview(null);
                            }
                        }
                    }
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        ALog.e("MainActivity", " lanshan sl.toString()=ipadress=00=000000=系统时间00=11=:" + e.getMessage());
                        ToastUtils.show(""+e.getMessage());
                        setrnavigationview(null);
                    }
                });
    }
    /**
     * Builds the right-column adapter once. onBind picks each row's bean, sets where focus goes on
     * Left, and wires long press to toggle the favourite, click to play, and focus to set the
     * colours and rposition.
     */
    private void creatradapter() {
        if (rnavigationPersenter == null) {
            rnavigationPersenter = new RNavigationPersenter(mContext);
        }
        if (rnavigationAdapter == null) {
            rnavigationAdapter = new ArrayObjectAdapter(rnavigationPersenter);
            rbridgeAdapter = new ItemBridgeAdapter(rnavigationAdapter);
            rbridgeAdapter.setAdapterListener(new ItemBridgeAdapter.AdapterListener() {
                @Override
                public void onBind(@NonNull ItemBridgeAdapter.ViewHolder viewHolder) {
                    super.onBind(viewHolder);
                    int rPositions = viewHolder.getAdapterPosition();
                    RNavigationBean bean;
                    // A position past the end of rNavigationBeans falls back to its first bean.
                    if (rPositions < rNavigationBeans.size())
                        bean = rNavigationBeans.get(rPositions);
                    else
                        bean = rNavigationBeans.get(0);
                       // Left goes to the second column when that column is visible at bind time,
                       // otherwise to the first column. The choice holds until the row is bound
                       // again.
                       if (lnavigation_gridview.getVisibility() == VISIBLE) {
                        viewHolder.itemView.findViewById(R.id.navigation_itemlayout).setNextFocusLeftId(R.id.lnavigation_gridview);
                    } else {
                        viewHolder.itemView.findViewById(R.id.navigation_itemlayout).setNextFocusLeftId(R.id.navigation_gridview);
                    }
                    viewHolder.itemView.findViewById(R.id.navigation_itemlayout).setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // Before saving, the bean records the three indices and the
                            // first-column row id, so a favourite carries the place it was added
                            // from. The favourite icon on this row is shown or hidden directly,
                            // without redrawing the list.
                            bean.setLposition(lposition);
                            bean.setCposition(cposition);
                            bean.setRposition(rPositions);
                            bean.setLbeanid(lnavigationlist.get(lposition).getId());

                            if (colletmap != null && colletmap.get("" + bean.getId()) != null) {
                                saveinfo(bean, false,rnavigationPersenter);
                                viewHolder.itemView.findViewById(R.id.collectimg).setVisibility(View.GONE);
                            } else {
                                viewHolder.itemView.findViewById(R.id.collectimg).setVisibility(View.VISIBLE);
                                saveinfo(bean, true,rnavigationPersenter);
                            }
                            return true;
                        }
                    });
                    viewHolder.itemView.findViewById(R.id.navigation_itemlayout).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A click on the bean that is already playing does nothing. Otherwise
                            // the bean is read again by position and given the first-column row
                            // id; it and the whole right list are saved in Hawk. The callback then
                            // fires with the favourites flag false and both the favourites
                            // position and the type set to 0.
                            if (!Objects.equals(bean.getId(), playbean.getId())) {
                                Hawk.put(Config.cisshow,lnavigation_gridview.getVisibility() ==VISIBLE);

                                RNavigationBean bean1 = rNavigationBeans.get(rPositions);
                                bean1.setLbeanid(lnavigationlist.get(lposition).getId());
                                Hawk.put(Config.playerbean, bean1);
                                Hawk.put(Config.rnavigationlist,rNavigationBeans);
                                navigationBack.clickback(false, lposition, cposition, rPositions, 0, 0,lnavigation_gridview.getVisibility() ==VISIBLE, bean1,rNavigationBeans);
                            }
                        }
                    });
                    ImageView collectimg=viewHolder.itemView.findViewById(R.id.collectimg);
                    TextView presenter_dect=viewHolder.itemView.findViewById(R.id.presenter_dect);
                    TextView navigation_numbertx=viewHolder.itemView.findViewById(R.id.navigation_numbertx);
                    TextView presenter_title=viewHolder.itemView.findViewById(R.id.presenter_title);

                    viewHolder.itemView.findViewById(R.id.navigation_itemlayout).setOnFocusChangeListener(new OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            presenter_title.setSelected(hasFocus);
                            if (hasFocus) {
                                // rposition follows focus here even while isshow is false, unlike
                                // the other columns.
                                rposition=rPositions;
                                oldshowview = view;
                                collectimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.itemcolletor));
                                presenter_dect.setTextColor(mContext.getResources().getColor(R.color.white));
                                navigation_numbertx.setTextColor(mContext.getResources().getColor(R.color.white));
                                presenter_title.setTextColor(mContext.getResources().getColor(R.color.white));
                                navigation_numbertx.setBackground(mContext.getResources().getDrawable(R.drawable.rnavigationnumberbgor));
                            } else {

                                collectimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.itemcollet));
                                if(bean.getIsMember()==1){
                                    presenter_dect.setTextColor(mContext.getResources().getColor(R.color.color_vip));
                                    presenter_title.setTextColor(mContext.getResources().getColor(R.color.color_vip));
                                    navigation_numbertx.setTextColor(mContext.getResources().getColor(R.color.color_vip));
                                    navigation_numbertx.setBackground(mContext.getResources().getDrawable(R.drawable.rnavigationnumbervipbg));
                                }else {
                                    presenter_dect.setTextColor(mContext.getResources().getColor(R.color.huicc));
                                    presenter_title.setTextColor(mContext.getResources().getColor(R.color.huicc));
                                    navigation_numbertx.setTextColor(mContext.getResources().getColor(R.color.huicc));
                                    navigation_numbertx.setBackground(mContext.getResources().getDrawable(R.drawable.rnavigationnumberbg));
                                }
                            }
                        }
                    });
                }
            });
            rnavigation_gridview.setVerticalSpacing(FontDisplayUtil.dip2px(mContext, 15));
            rnavigation_gridview.setAdapter(rbridgeAdapter);
        }
    }

    /**
     * Shows the right column with result and hides the login and favourites areas. A non-empty
     * result reloads the favourites map from Hawk for the presenter and selects row 0 when
     * dlposition is 1 or isfrist is set, otherwise row rposition. A null or empty result becomes
     * an empty list, so the column clears and rNavigationBeans is not left null.
     */
    private void setrnavigationview(List<RNavigationBean> result) {
        ALog.e("rnavigation","playerid6666======"+playerid);
        isshownumber=SharedPreferencesUtil.getBoolean(mContext, Config.bottombeanname[4],false);
        rnavigationPersenter.setdata(0,isshownumber, playerid);
        this.rNavigationBeans = result;
        navigationlogin_out.setVisibility(GONE);
        collct_out.setVisibility(GONE);
        nocollct_out.setVisibility(GONE);
        rnavigation_gridview.setVisibility(View.VISIBLE);
        if (rNavigationBeans != null&&rNavigationBeans.size()>0) {
            ColletInfo info= Hawk.get(Config.colletsson);
            if (info!=null&&info.getColletMap()!=null){
                this.colletmap=info.getColletMap();
            }
            rnavigationPersenter.setcollect(colletmap);

            rnavigationAdapter.setItems(rNavigationBeans, callback);
            rbridgeAdapter.notifyDataSetChanged();
            if (dlposition == 1||isfrist) {
                scrollview(rnavigation_gridview, 0);
            } else {
                ALog.e("naivgationdialog", "===============initdata=====00000=rightscrollview===");
                scrollview(rnavigation_gridview, rposition);
            }
        }else {
            rNavigationBeans=new ArrayList<>();
            rnavigationAdapter.setItems(rNavigationBeans,callback);
            rbridgeAdapter.notifyDataSetChanged();
        }
        // Set in both branches, so the focus loaders become active after setdata's load or after
        // any server reply.
        isshow=true;
    }

    /**
     * Handles the account-area buttons. Exit clears the in-memory vip, user and token, sets the
     * token header to the empty token, redraws the area and stores an empty token in Hawk. Login
     * is passed to the callback. Settings opens for a result with request code 192 and the old
     * first-column list cast to Serializable, which needs mContext to be an Activity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.exit_out:
                APP.vip = null;
                APP.user = null;
                APP.token="";

                MyConfig.getInstance().addHeader("token", APP.token);
                setvip();
                setuser();
                Hawk.put(Config.TOKENKEY,"");
                break;
            case R.id.loginbt:
                navigationBack.onclick();
                break;
            case R.id.openvipbt:
                Intent intent = new Intent(mContext, VIPPayActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.settingbt:
                Intent intent1 = new Intent(mContext, SettingActivity.class);
                intent1.putExtra("lnavigationlist", (Serializable) oldnavigationlist);
                ((Activity) mContext).startActivityForResult(intent1, 192);
                break;
            case R.id.orderbt:
                Intent intent2 = new Intent(mContext, MyOrderActivity.class);
                mContext.startActivity(intent2);
                break;
            case R.id.sharedbt:
                Intent intent3 = new Intent(mContext, SharedActivity.class);
                mContext.startActivity(intent3);
                break;
        }
    }

    /**
     * Layout that the two-argument constructor inflates into this view.
     */
    public int getLayoutId() {
        return R.layout.dialog_navigation;
    }

    /**
     * Inflation has to come before onCreate, which finds every view in that layout. mContext is
     * set before onCreate as well, because onCreate uses it.
     */
    public NavigationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, getLayoutId(), this);
        mContext=context;
        onCreate();
    }



    /**
     * Required by OnHttpListener, which this view passes to HttpCallback. Both bodies are empty.
     */
    @Override
    public void onSucceed(Object result) {

    }

    @Override
    public void onFail(Exception e) {

    }
}
