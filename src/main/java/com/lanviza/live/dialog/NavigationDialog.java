/*
 * Shows a full-screen, three-column channel menu that is driven by focus from a TV remote. The
 * first column comes from the list passed in. The second column comes from a focused row's nested
 * items. The third column comes from a server request keyed by the focused row's id. Rows with id
 * -100 and -101 show the account panel or the favourites panel instead of a next column. Clicking
 * a third-column or favourites entry stores the positions and bean with Hawk and reports them
 * through NavigationBack.clickback, while a long press toggles the entry in the favourites map
 * kept under Config.colletsson. The isfrist flag stays false until the first key press; until then
 * the dialog restores the saved positions and takes focus, and afterwards each focus change
 * decides what reloads.
 */
package com.lanviza.live.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;
import androidx.lifecycle.LifecycleOwner;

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
import com.orhanobut.hawk.Hawk;
import com.qzx.tv.launcher.library_toast.ToastUtils;
import com.qzx.tv.library_http.MyHttp;
import com.qzx.tv.library_http.listener.HttpCallback;
import com.qzx.tv.library_http.listener.OnHttpListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnHttpListener only so the dialog can be passed to the HttpCallback in
 * getrnavigationdata, and its own onSucceed and onFail do nothing. mContext must be an Activity
 * that is also a LifecycleOwner, because setinitdata, onClick and getrnavigationdata cast it to
 * those types.
 */
public class NavigationDialog extends Dialog implements View.OnClickListener, OnHttpListener {
    Context mContext;


    List<NavigationBean> navigations;
    List<NavigationBean> cnavigationlist;
    List<RNavigationBean> rNavigationBeans;
    List<RNavigationBean> collectlist;
    NavigationPersenter navigationPersenter;
    NavigationPersenter lnavigationPersenter;
    RNavigationPersenter rnavigationPersenter;
    ArrayObjectAdapter navigationAdapter;
    ArrayObjectAdapter lnavigationAdapter;
    ArrayObjectAdapter rnavigationAdapter;
    ArrayObjectAdapter collctAdapter;
    View navigationlogin_out;
    RelativeLayout navigation_mainview;
    RelativeLayout collct_out;
    LinearLayout nocollct_out;
    /**
     * False until onKeyDown first runs, then true for the rest of the dialog's life. While it is
     * false, scrollview requests focus and the columns restore lposition, cposition and rposition.
     * Once it is true, a column reloads only when the focused row changes.
     */
    boolean isfrist = false;
    VerticalGridView navigation_gridview;
    VerticalGridView lnavigation_gridview;
    VerticalGridView rnavigation_gridview;
    VerticalGridView collect_gridview;
    Handler handler = new Handler();
    ItemBridgeAdapter bridgeAdapter;
    ItemBridgeAdapter clbridgeAdapter;
    ItemBridgeAdapter rbridgeAdapter;
    ItemBridgeAdapter colletbridgeAdapter;
    RelativeLayout userback_out;
    TextView loginbt, openvipbt;

    LinearLayout settingbt, orderbt, sharedbt, usefreebackbt;

    TextView expirationtime;
    /**
     * Saved row indexes of the first, second and third columns. The focus listeners overwrite the
     * first two, so they hold the last focused rows, and these values are written to Hawk when an
     * entry is clicked.
     */
    int lposition = 0;
    int cposition = 0;
    int rposition = 0;
    /**
     * When this is 1, columns scroll to a fixed row instead of their saved one, and scrollview
     * never requests focus.
     */
    int dlposition;
    int collectposition;
    RNavigationBean playbean;
    String playerid;
    int number;
    boolean isshownumber;
    List<NavigationBean> lnavigationlist;
    List<NavigationBean> oldnavigationlist;
    int collettype;
    /**
     * Title views of the last focused row in the first and second columns. They are kept so their
     * colour can be reset when another row takes focus.
     */
    TextView oldtextview, loldtextview;
    NavigationBack navigationBack;
    /**
     * Favourites keyed by the bean id as a string. The map is handed to both RNavigationPersenter
     * instances through setcollect, and it is replaced whenever favourites are read from Hawk or
     * toggled.
     */
    Map<String, RNavigationBean> colletmap;


    public NavigationDialog(Context context, int lposition, int cposition, int rposition, RNavigationBean playbean, String playerid, int dlposition, List<NavigationBean> lnavigations, List<NavigationBean> oldnavigationlist, int number, int collectposition, int collettype, NavigationBack navigationBack) {
        super(context, R.style.BottomDialog);
        this.mContext = context;
        this.lposition = lposition;
        this.cposition = cposition;
        this.rposition = rposition;
        this.playbean = playbean;
        this.playerid = playerid;
        this.number = number;
        this.dlposition = dlposition;
        this.lnavigationlist = lnavigations;
        this.collectposition = collectposition;
        this.oldnavigationlist = oldnavigationlist;
        this.collettype = collettype;
        isshownumber = SharedPreferencesUtil.getBoolean(context, Config.bottombeanname[4], false);
        isfrist = false;
        this.navigationBack = navigationBack;


    }


    /**
     * Builds the favourites grid and its bind listener once, at creation. Each bound row gets a
     * click handler, a long-press handler and a focus handler.
     */
    private void collectview() {
        collct_out = findViewById(R.id.collct_out);
        nocollct_out = findViewById(R.id.nocollct_out);
        collect_gridview = findViewById(R.id.collect_gridview);
        RNavigationPersenter collectPersenter = new RNavigationPersenter(mContext);
        collctAdapter = new ArrayObjectAdapter(collectPersenter);
        colletbridgeAdapter = new ItemBridgeAdapter(collctAdapter);
        colletbridgeAdapter.setAdapterListener(new ItemBridgeAdapter.AdapterListener() {
            @Override
            public void onBind(ItemBridgeAdapter.ViewHolder holder) {
                super.onBind(holder);
                // The index is captured when the row is bound, so the listeners below index
                // collectlist with that value and not with the row's position at click time.
                int collectsPosition = holder.getAdapterPosition();
                holder.itemView.findViewById(R.id.navigation_itemlayout).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        RNavigationBean bean = collectlist.get(collectsPosition);
                        if (colletmap != null && colletmap.get("" + bean.getId()) != null) {
                            //收藏过了，需要取消收藏
                            saveinfo(bean, false, collectPersenter);
                        } else {
                            //保存的
                            saveinfo(bean, true, collectPersenter);
                        }
                        //更新数据
                        collctAdapter.setItems(collectlist, callback);
                        // Only rows from the pressed one downward are refreshed. For example, with
                        // 5 entries and index 2 removed, the list holds 4, and rows 2 and 3 are
                        // rebound.
                        colletbridgeAdapter.notifyItemRangeChanged(collectsPosition, collectlist.size() - collectsPosition);
                        return true;
                    }
                });
                holder.itemView.findViewById(R.id.navigation_itemlayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RNavigationBean bean = collectlist.get(collectsPosition);
                        // The positions stored on the bean when it was favourited are written back
                        // as the current positions, so later reads of these Hawk keys point at
                        // where that channel sits in the menu.
                        Hawk.put(Config.lposition, bean.getLposition());
                        Hawk.put(Config.cposition, bean.getCposition());
                        Hawk.put(Config.rposition, bean.getRposition());
                        Hawk.put(Config.cisshow, lnavigation_gridview.getVisibility() == View.VISIBLE);
                        Hawk.put(Config.playerbean, bean);
                        // The sixth argument, 1, marks the selection as coming from the
                        // favourites list, and the first argument, true, says the same thing. The
                        // row index and the whole favourites list go back to the caller, so
                        // playback can move through favourites in order.
                        navigationBack.clickback(true, bean.getLposition(), bean.getCposition(), bean.getRposition(), collectsPosition, 1, lnavigation_gridview.getVisibility() == View.VISIBLE, bean, collectlist);

                    }
                });
                // These views are looked up once per bind and captured by the focus listener,
                // which swaps the icon and the text colours between the focused and unfocused
                // look.
                ImageView collectimg = holder.itemView.findViewById(R.id.collectimg);
                TextView presenter_dect = holder.itemView.findViewById(R.id.presenter_dect);
                TextView navigation_numbertx = holder.itemView.findViewById(R.id.navigation_numbertx);
                TextView presenter_title = holder.itemView.findViewById(R.id.presenter_title);

                holder.itemView.findViewById(R.id.navigation_itemlayout).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b) {
                            collectimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.itemcolletor));
                            presenter_dect.setTextColor(mContext.getResources().getColor(R.color.white));
                            navigation_numbertx.setTextColor(mContext.getResources().getColor(R.color.white));
                            presenter_title.setTextColor(mContext.getResources().getColor(R.color.white));
                            navigation_numbertx.setBackground(mContext.getResources().getDrawable(R.drawable.rnavigationnumberbgor));
                        } else {
                            collectimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.itemcollet));
                            presenter_dect.setTextColor(mContext.getResources().getColor(R.color.huicc));
                            navigation_numbertx.setTextColor(mContext.getResources().getColor(R.color.huicc));
                            presenter_title.setTextColor(mContext.getResources().getColor(R.color.huicc));
                            navigation_numbertx.setBackground(mContext.getResources().getDrawable(R.drawable.rnavigationnumberbg));
                        }
                    }
                });
            }


        });
        collect_gridview.setVerticalSpacing(FontDisplayUtil.dip2px(mContext, 15));
        collect_gridview.setAdapter(colletbridgeAdapter);
    }

    /**
     * This toggles one favourite in the ColletInfo stored under Config.colletsson and writes it
     * back. When isadd is false and nothing is stored yet, info stays null and
     * info.getColletMap() below throws. Only the adding paths create a ColletInfo or a map.
     */
    private void saveinfo(RNavigationBean bean, boolean isadd, RNavigationPersenter collectPersenter) {
        ColletInfo info = Hawk.get(Config.colletsson);
        if (info != null) {
            if (info.getColletMap() != null) {
                if (isadd) {
                    // Removing before putting moves an existing id to the end of the
                    // LinkedHashMap's insertion order, so after the reverse below it becomes the
                    // first favourite. For example, with ids a, b, c stored in that order,
                    // re-adding a gives b, c, a, which is shown as a, c, b.
                    info.getColletMap().remove("" + bean.getId());
                    info.getColletMap().put("" + bean.getId(), bean);
                    ToastUtils.show("收藏成功！");
                } else {
                    info.getColletMap().remove("" + bean.getId());
                    ToastUtils.show("取消收藏成功！");
                }
            } else {
                if (isadd) {
                    LinkedHashMap<String, RNavigationBean> map = new LinkedHashMap<>();
                    map.put("" + bean.getId(), bean);
                    info.setColletMap(map);
                    ToastUtils.show("收藏成功！");
                }
            }
        } else {
            if (isadd) {
                info = new ColletInfo();
                LinkedHashMap<String, RNavigationBean> map = new LinkedHashMap<>();
                map.put("" + bean.getId(), bean);
                info.setColletMap(map);
                ToastUtils.show("收藏成功！");
            }
        }

        // The list is rebuilt from the map values and reversed, so the most recently added
        // favourite comes first.
        colletmap = info.getColletMap();
        collectlist = new ArrayList<>(colletmap.values());
        if (collectlist != null)
            Collections.reverse(collectlist);
        // The presenter gets the updated map, and the whole ColletInfo is written back under
        // Config.colletsson so the change outlasts the dialog.
        collectPersenter.setcollect(colletmap);
        Hawk.put(Config.colletsson, info);
    }

    /**
     * When showing, this method rereads favourites from Hawk so entries saved from the third
     * column appear. If nothing is stored, the previous collectlist is kept. An empty or null list
     * shows the empty-state layout. In every showing case, the second and third columns are
     * hidden.
     */
    private void showcollect(boolean isshow) {
        if (isshow) {
            ALog.e("Navigation", "=================-101显示");
            ColletInfo info = Hawk.get(Config.colletsson);
            if (info != null && info.getColletMap() != null) {
                colletmap = info.getColletMap();
                collectlist = new ArrayList<>(colletmap.values());
                if (collectlist != null)
                    Collections.reverse(collectlist);

            }
            if (collectlist != null && collectlist.size() > 0) {
                nocollct_out.setVisibility(View.GONE);
                collct_out.setVisibility(View.VISIBLE);
                collctAdapter.setItems(collectlist, callback);
                colletbridgeAdapter.notifyDataSetChanged();
                // The saved favourites row is restored only before the first key press. The scroll
                // is posted 100 ms later, after the new items have been set.
                if (!isfrist)
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollview(collect_gridview, collectposition);
                        }
                    }, 100);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_navigation);
        // The window is stretched to match the parent in both directions, giving a full-screen
        // dialog that a touch outside cancels.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        navigation_mainview = findViewById(R.id.navigation_mainview);
        navigation_gridview = findViewById(R.id.navigation_gridview);
        lnavigation_gridview = findViewById(R.id.lnavigation_gridview);
        rnavigation_gridview = findViewById(R.id.rnavigation_gridview);
        navigationlogininitview();
        // All three columns start hidden. setinitdata shows the first column only if
        // lnavigationlist has items, and the other columns appear as focus moves.
        navigation_gridview.setVisibility(View.GONE);
        lnavigation_gridview.setVisibility(View.GONE);
        rnavigation_gridview.setVisibility(View.GONE);
        navigation_gridview.clearFocus();
        // collectview must run before setinitdata, because the -101 focus handler calls
        // showcollect, which uses collctAdapter and colletbridgeAdapter.
        collectview();
        setinitdata(lnavigationlist);


    }


    /**
     * The account panel reads APP.vip and APP.user only here, when the dialog is created.
     */
    private void navigationlogininitview() {
        navigationlogin_out = findViewById(R.id.navigationlogin_out);
        userback_out = findViewById(R.id.userback_out);
        userback_out.setVisibility(View.GONE);
        loginbt = findViewById(R.id.loginbt);
        openvipbt = findViewById(R.id.openvipbt);
        settingbt = findViewById(R.id.settingbt);
        orderbt = findViewById(R.id.orderbt);
        sharedbt = findViewById(R.id.sharedbt);
        expirationtime = findViewById(R.id.expirationtime);
        usefreebackbt = findViewById(R.id.usefreebackbt);
        TextView loginenjoytx = findViewById(R.id.loginenjoytx);
        TextView usernametx = findViewById(R.id.username);
        ImageView userimg = findViewById(R.id.userimg);
        orderbt.setOnClickListener(this);
        Animation loginbtanim = AnimationUtils.loadAnimation(mContext, R.anim.logintbtscale);
        loginbt.startAnimation(loginbtanim);
        openvipbt.setOnClickListener(this);
        settingbt.setOnClickListener(this);
        sharedbt.setOnClickListener(this);
        orderbt.setVisibility(View.GONE);
        if (APP.vip != null) {
            // An isExpired value of exactly 0 shows the renewal text, and null or any other value
            // shows the subscribe text. The order button appears only when APP.vip is set.
            if (APP.vip.getIsExpired() != null && APP.vip.getIsExpired() == 0)
                openvipbt.setText("立即会员续费");
            else
                openvipbt.setText("立即开通会员");
            expirationtime.setText("会员有效期至：" + APP.vip.getExpirationTime());
            orderbt.setVisibility(View.VISIBLE);
        } else {
            expirationtime.setText("");
            openvipbt.setText("立即开通会员");
        }
        // The feedback panel follows focus: it shows while usefreebackbt is focused and hides when
        // focus leaves. That button has no click handler.
        usefreebackbt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    userback_out.setVisibility(View.VISIBLE);
                } else {
                    userback_out.setVisibility(View.GONE);

                }
            }
        });
        loginbt.setOnClickListener(this);
        if (APP.user != null) {
            loginbt.setVisibility(View.GONE);
            loginenjoytx.setVisibility(View.GONE);
            usernametx.setVisibility(View.VISIBLE);
            userimg.setVisibility(View.VISIBLE);
            usernametx.setText(APP.user.getName());
            // Glide loads the avatar with a circular crop and caches both the source and the
            // transformed image on disk.
            Glide.with(mContext).load(APP.user.getHeadImg()).apply(RequestOptions.bitmapTransform(new CircleCrop())).diskCacheStrategy(DiskCacheStrategy.ALL).into(userimg);
        } else {
            loginbt.setVisibility(View.VISIBLE);
            loginenjoytx.setVisibility(View.VISIBLE);
            usernametx.setVisibility(View.GONE);
            userimg.setVisibility(View.GONE);

        }


    }

    /**
     * Showing the account panel also hides the second and third columns. Each branch does nothing
     * if navigationlogin_out was not found in the layout.
     */
    private void navigationloginshow(boolean isshow) {
        if (isshow) {
            if (navigationlogin_out != null) {
                lnavigation_gridview.setVisibility(View.GONE);
                rnavigation_gridview.setVisibility(View.GONE);
                navigationlogin_out.setVisibility(View.VISIBLE);

            }
        } else {
            if (navigationlogin_out != null) {
                navigationlogin_out.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 焦点第一层数据加载
     *
     * @param navigations
     */
    private void setinitdata(List<NavigationBean> navigations) {
        // A null or empty list leaves the first column hidden and builds nothing.
        if (navigations != null && navigations.size() > 0) {
            this.navigations = navigations;
            navigation_gridview.setVisibility(View.VISIBLE);
            // The presenter and adapters are created only on the first call. Later calls reuse
            // them and only swap the items.
            if (navigationPersenter == null)
                navigationPersenter = new NavigationPersenter(mContext);
            if (navigationAdapter == null) {
                navigationAdapter = new ArrayObjectAdapter(navigationPersenter);
                bridgeAdapter = new ItemBridgeAdapter(navigationAdapter);
                bridgeAdapter.setAdapterListener(new ItemBridgeAdapter.AdapterListener() {
                    @Override
                    public void onBind(ItemBridgeAdapter.ViewHolder viewHolder) {
                        super.onBind(viewHolder);
                        // Captured at bind time. The focus listener reads the navigations field at
                        // this index.
                        int lpositions = viewHolder.getAdapterPosition();
                        viewHolder.itemView.findViewById(R.id.navigation_itemlayout).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View view, boolean b) {
                                NavigationBean navigationBean = NavigationDialog.this.navigations.get(lpositions);
                                ALog.e("Dialog", "===============initdata=============焦点第二栏===" + navigationBean.getId() + ";" + b);
                                if (b) {
                                    // Ids -100 and -101 are special rows: the first shows the
                                    // account panel and the second shows the favourites panel.
                                    // Both switches are posted 80 ms later instead of running
                                    // inside the focus callback.
                                    if (navigationBean.getId() == -100) {
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                showcollect(false);
                                                navigationloginshow(true);
                                            }
                                        }, 80);

                                    } else if (navigationBean.getId() == -101) {
                                        ALog.e("Navigation", "=================-101");
                                        //点击的收藏列表
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                //焦点显示
                                                showcollect(true);
                                                navigationloginshow(false);
                                            }
                                        }, 80);
                                    } else {
//                                        不是点击收藏列表和登录界面就走这里
                                        if (!isfrist || lposition != lpositions) {
                                            showcollect(false);
                                            navigationloginshow(false);
//                                        加载第二层
                                            if (navigationBean.getItems() != null && navigationBean.getItems().size() > 0) {
//                                            如果有第二层，就直接添加
                                                rnavigation_gridview.setVisibility(View.GONE);
                                                ALog.e("Dialog", "===============initdata=====00000========bean===" + navigationBean.getTitle());
                                                setlinitdata(navigationBean.getItems());
                                            } else {
                                                //等待第三层加载
                                                ALog.e("Dialog", "===============initdata=====00000======没有第二栏===");
                                                lnavigation_gridview.setVisibility(View.GONE);
                                                getrnavigationdata(navigationBean.getId());
                                                rnavigation_gridview.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }

                                    // After keys have been pressed, a visible second column hides
                                    // the third column until a second-column row takes focus and
                                    // shows it again.
                                    if (isfrist&&lnavigation_gridview.getVisibility() == View.VISIBLE) {
                                        rnavigation_gridview.setVisibility(View.GONE);
                                    }


                                    ALog.e("Dialog", "===============initdata=============lpositions===" + lpositions);
                                    // The previously focused title goes back to grey and the new
                                    // one turns white. When focus leaves the column, the last
                                    // title turns blue, which keeps the chosen row marked.
                                    if (oldtextview != null)
                                        oldtextview.setTextColor(mContext.getResources().getColor(R.color.huicc));
                                    oldtextview = viewHolder.itemView.findViewById(R.id.presenter_detailtitle);
                                    oldtextview.setTextColor(mContext.getResources().getColor(R.color.white));


                                } else {
                                    if (oldtextview != null)
                                        oldtextview.setTextColor(mContext.getResources().getColor(R.color.color_0969FA));

                                }
                                // This runs on both gain and loss of focus, so lposition holds the
                                // row whose focus changed last.
                                lposition = lpositions;
                            }
                        });
                    }

                });
                navigation_gridview.setVerticalSpacing(FontDisplayUtil.dip2px(mContext, 15));
                navigation_gridview.setAdapter(bridgeAdapter);
            }
            // The screen's real height, including system bars, is used to centre the list, with 70
            // dp allowed per row and half of the unused height set as top padding. For example, if
            // the screen is 1080 px tall and 70 dp is 105 px, six rows take 630 px, leaving 450
            // px, so the top padding is 225 px. If the rows fill the screen, no padding is set.
            DisplayMetrics dr = new DisplayMetrics();
            WindowManager windowManager = ((Activity) mContext).getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            display.getRealMetrics(dr);
            int h = dr.heightPixels;
            int freeheight = h - FontDisplayUtil.dip2px(mContext, 70) * navigations.size();
            if (freeheight > 0)
                navigation_gridview.setPadding(0, freeheight / 2, 0, 0);
            navigationAdapter.setItems(navigations, callback);
            bridgeAdapter.notifyDataSetChanged();
            ALog.e("Dialog", "===============initdata================"+dlposition);
            // The saved first-column row is restored only when dlposition is not 1 and collettype
            // is 0. Otherwise row 1 is selected.
            if (dlposition != 1&&collettype==0) {
                scrollview(navigation_gridview, lposition);
            } else {
                scrollview(navigation_gridview, 1);
            }

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key that reaches the dialog sets isfrist, which ends the initial restore phase. The
        // key is then handled as usual.
        isfrist = true;
        ALog.e("navigationlayout", "keycode===================" + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back only hides the menu's main view and does not dismiss the dialog. showmainview makes
        // the menu visible again.
        navigation_mainview.setVisibility(View.GONE);
    }

    public void showmainview() {
        navigation_mainview.setVisibility(View.VISIBLE);
    }

    /**
     * Scrolls to the row and selects it. Focus is taken only during the initial restore
     * (dlposition not 1 and no key pressed yet), so later reloads do not pull focus away from the
     * column the user is in.
     */
    private void scrollview(VerticalGridView gridview, int position) {
        gridview.scrollToPosition(position);
        gridview.setSelectedPosition(position);
        if (dlposition != 1 && !isfrist)
            gridview.requestFocus();
    }

    /**
     * Every pair of items compares as different, so ArrayObjectAdapter.setItems removes all old
     * rows and inserts the new list. Every row is then rebound, and its listeners capture fresh
     * positions.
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

    /**
     * Fills the second column with a first-column row's nested items. The third column is hidden
     * first, and a null or empty list leaves the second column as it was.
     */
    private void setlinitdata(List<NavigationBean> cnavigationlist) {
        this.cnavigationlist = cnavigationlist;
        rnavigation_gridview.setVisibility(View.GONE);
        if (cnavigationlist != null && cnavigationlist.size() > 0) {
            lnavigation_gridview.setVisibility(View.VISIBLE);

            if (lnavigationPersenter == null)
                lnavigationPersenter = new NavigationPersenter(mContext);
            if (lnavigationAdapter == null) {
                lnavigationAdapter = new ArrayObjectAdapter(lnavigationPersenter);
                clbridgeAdapter = new ItemBridgeAdapter(lnavigationAdapter);
                ALog.e("Dialog", "===============initdata============lnavigationAdapter == null");
                clbridgeAdapter.setAdapterListener(new ItemBridgeAdapter.AdapterListener() {
                    @Override
                    public void onBind(ItemBridgeAdapter.ViewHolder viewHolder) {
                        super.onBind(viewHolder);
                        // Captured at bind time. The listener reads cnavigationlist, which holds
                        // the list from the latest call, at this index.
                        int cpositions = viewHolder.getAdapterPosition();
                        viewHolder.itemView.findViewById(R.id.navigation_itemlayout).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View view, boolean b) {
                                if (b) {
                                    if (loldtextview != null)
                                        loldtextview.setTextColor(mContext.getResources().getColor(R.color.huicc));
                                    loldtextview = viewHolder.itemView.findViewById(R.id.presenter_detailtitle);
                                    loldtextview.setTextColor(mContext.getResources().getColor(R.color.white));
                                    ALog.e("Dialog", "===============initdata=====00000====cposition===" + cposition + ";" + cpositions);
                                    // Focusing any second-column row shows the third column, even
                                    // when nothing is reloaded.
                                    rnavigation_gridview.setVisibility(View.VISIBLE);
                                    // The same rule as the first column applies here. This reloads
                                    // the third column unless the user has returned to the row
                                    // that is already loaded (same index and last requested id).
                                    NavigationBean navigationBean = NavigationDialog.this.cnavigationlist.get(cpositions);
                                    if (!isfrist || cposition != cpositions || rcodeid != navigationBean.getId()) {
                                        ALog.e("Dialog", "===============initdata=============第三栏===");
                                        getrnavigationdata(navigationBean.getId());
                                    }
                                    // Stored even when nothing reloads, so the next comparison is
                                    // made against this row.
                                    cposition = cpositions;
                                } else {
                                    if (loldtextview != null)
                                        loldtextview.setTextColor(mContext.getResources().getColor(R.color.color_0969FA));
                                }

                            }
                        });
                    }

                });
                lnavigation_gridview.setVerticalSpacing(FontDisplayUtil.dip2px(mContext, 15));
                lnavigation_gridview.setAdapter(clbridgeAdapter);
            } else {
                ALog.e("Dialog", "===============initdata============lnavigationAdapter不为空==");
            }

            lnavigationAdapter.setItems(cnavigationlist, callback);
            clbridgeAdapter.notifyDataSetChanged();
            // Before the first key press, the saved second-column row is restored 50 ms later.
            // Otherwise the first row is selected at once.
            if (dlposition != 1 && !isfrist) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollview(lnavigation_gridview, cposition);
                    }
                }, 50);
            } else {
                scrollview(lnavigation_gridview, 0);
            }

        }
    }

    /**
     * Id of the most recent third-column request. Replies for any other id are dropped, and the
     * second column's focus handler compares against it to avoid reloading the same list.
     */
    int rcodeid = 0;

    private void getrnavigationdata(int id) {
        // Set before the request is sent. For example, if the user focuses id 7 and then id 9,
        // rcodeid becomes 9, so a late reply for 7 fails the id check in onSucceed and is ignored.
        rcodeid = id;
        ALog.e("MainActivity", "===============initdata=====00000111=get===" + id);
        // The context must be a LifecycleOwner, so the request follows the host activity's
        // lifecycle. Only a code of 200 with non-null data for the last requested id updates the
        // third column. Failures show the exception message as a toast.
        MyHttp.get((LifecycleOwner) mContext).api(new RNavigationApi().setCode(id)).request(new HttpCallback<HttpData<List<RNavigationBean>>>(this) {

            @Override
            public void onSucceed(HttpData<List<RNavigationBean>> data, boolean fromCache) {
                if (id == rcodeid && data != null && data.getCode() == 200 && data.getData() != null) {
                    ALog.e("MainActivity", "===============initdata=====00000111=getonsucee===" + data.getCode());
                    getrnavigationview(data.getData());
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                ALog.e("MainActivity", " devuser sl.toString()=ipadress=00=000000=系统时间00=11=:" + e.getMessage());
                ToastUtils.show("" + e.getMessage());
            }
        });
    }

    /**
     * Shows the third column and fills it with the reply. The presenter receives the current
     * colletmap on every call, so reloaded rows reflect favourites saved since the last load. An
     * empty reply still makes the column visible but keeps its old items.
     */
    private void getrnavigationview(List<RNavigationBean> rNavigationBeans) {
        this.rNavigationBeans = rNavigationBeans;

        rnavigation_gridview.setVisibility(View.VISIBLE);
        if (rNavigationBeans != null && rNavigationBeans.size() > 0) {
            if (rnavigationPersenter == null) {
                rnavigationPersenter = new RNavigationPersenter(mContext);

            }
            rnavigationPersenter.setcollect(colletmap);
            if (rnavigationAdapter == null) {
                rnavigationAdapter = new ArrayObjectAdapter(rnavigationPersenter);
                rbridgeAdapter = new ItemBridgeAdapter(rnavigationAdapter);
                rbridgeAdapter.setAdapterListener(new ItemBridgeAdapter.AdapterListener() {
                    @Override
                    public void onBind(ItemBridgeAdapter.ViewHolder viewHolder) {
                        super.onBind(viewHolder);
                        // Captured at bind time. Both handlers read rNavigationBeans at this
                        // index.
                        int rPositions = viewHolder.getAdapterPosition();
                        viewHolder.itemView.findViewById(R.id.navigation_itemlayout).setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                RNavigationBean bean = NavigationDialog.this.rNavigationBeans.get(rPositions);
                                // Before it is saved, the bean records where it was found: the
                                // three row indexes and the id of the first-column row. A later
                                // favourites click then writes these positions back. The id comes
                                // from lnavigationlist at lposition, so lposition must be a valid
                                // index into that list.
                                bean.setLposition(lposition);
                                bean.setCposition(cposition);
                                bean.setRposition(rPositions);
                                bean.setLbeanid(lnavigationlist.get(lposition).getId());
                                if (colletmap != null && colletmap.get("" + bean.getId()) != null) {
                                    //收藏过了，需要取消收藏
                                    saveinfo(bean, false, rnavigationPersenter);
                                    // The favourite icon on this row is toggled directly, without
                                    // rebinding the row.
                                    viewHolder.itemView.findViewById(R.id.collectimg).setVisibility(View.GONE);

                                } else {
                                    viewHolder.itemView.findViewById(R.id.collectimg).setVisibility(View.VISIBLE);
                                    saveinfo(bean, true, rnavigationPersenter);
                                }

                                // Returning true consumes the long press, so no click follows it.
                                return true;
                            }
                        });
                        viewHolder.itemView.findViewById(R.id.navigation_itemlayout).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Hawk receives the positions, the second column's visibility, the
                                // chosen bean and the whole third-column list. In the callback,
                                // the false flag and the 0, 0 arguments mark this as a selection
                                // outside favourites.
                                Hawk.put(Config.lposition, lposition);
                                Hawk.put(Config.cposition, cposition);
                                Hawk.put(Config.rposition, rPositions);
                                Hawk.put(Config.cisshow, lnavigation_gridview.getVisibility() == View.VISIBLE);
                                RNavigationBean bean = NavigationDialog.this.rNavigationBeans.get(rPositions);
                                bean.setLbeanid(lnavigationlist.get(lposition).getId());
                                Hawk.put(Config.playerbean, bean);
                                Hawk.put(Config.rnavigationlist, NavigationDialog.this.rNavigationBeans);

//                                        自定义一个回调接口表示选择的播放地址
                                navigationBack.clickback(false, lposition, cposition, rPositions, 0, 0, lnavigation_gridview.getVisibility() == View.VISIBLE, bean, NavigationDialog.this.rNavigationBeans);
                            }
                        });


                    }
                });
                rnavigation_gridview.setVerticalSpacing(FontDisplayUtil.dip2px(mContext, 15));
                rnavigation_gridview.setAdapter(rbridgeAdapter);
            }

            rnavigationAdapter.setItems(rNavigationBeans, callback);
            rbridgeAdapter.notifyDataSetChanged();

            // The saved third-column row is restored only before the first key press and when
            // dlposition is not 1. Otherwise the first entry is selected.
            if (dlposition != 1 && !isfrist) {
                ALog.e("naivgationdialog", "===============initdata=====00000=rightscrollview===");
                scrollview(rnavigation_gridview, rposition);
            } else {
                scrollview(rnavigation_gridview, 0);
            }


        }
    }

    /**
     * Required by OnHttpListener. Results are handled by the HttpCallback in getrnavigationdata,
     * so this method is left empty.
     */
    @Override
    public void onSucceed(Object result) {

    }

    @Override
    public void onFail(Exception e) {

    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.loginbt:
                // Login is passed to the caller through NavigationBack.onclick, and then the
                // dialog dismisses itself.
                navigationBack.onclick();
                dismiss();

                break;
            case R.id.openvipbt:
                intent = new Intent(mContext, VIPPayActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.orderbt:
                intent = new Intent(mContext, MyOrderActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.settingbt:
                intent = new Intent(mContext, SettingActivity.class);
                // The original first-column list is sent as a Serializable extra. The result
                // arrives in the host activity's onActivityResult with request code 192.
                intent.putExtra("lnavigationlist", (Serializable) oldnavigationlist);
                ((Activity) mContext).startActivityForResult(intent, 192);

                break;
            case R.id.sharedbt:
                intent = new Intent(mContext, SharedActivity.class);
                mContext.startActivity(intent);
                break;


        }
    }
}
