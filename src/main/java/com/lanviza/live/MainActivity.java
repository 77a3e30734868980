package com.lanviza.live;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.lanviza.live.activity.VIPPayActivity;
import com.lanviza.live.activity.base.BaseActivity;
import com.lanviza.live.api.DicData;
import com.lanviza.live.api.GetIpApi;
import com.lanviza.live.api.GetUrlBeanApi;
import com.lanviza.live.api.IpData;
import com.lanviza.live.api.MyQueryDictApi;
import com.lanviza.live.api.NavigationApi;
import com.lanviza.live.api.RNavigationApi;
import com.lanviza.live.api.RefreshApi;
import com.lanviza.live.api.SendCodeApi;
import com.lanviza.live.api.UpdateVersionApi;
import com.lanviza.live.api.UserApi;
import com.lanviza.live.api.VIPApi;
import com.lanviza.live.bean.ColletInfo;
import com.lanviza.live.bean.NavigationBean;
import com.lanviza.live.bean.RNavigationBean;
import com.lanviza.live.bean.ShieldInfo;
import com.lanviza.live.dialog.GetOutDialog;
import com.lanviza.live.dialog.LoginDialog;
import com.lanviza.live.dialog.NavigationBack;
import com.lanviza.live.dialog.NavigationLayout;
import com.lanviza.live.dialog.NeedVIPBack;
import com.lanviza.live.dialog.PlayerDownBack;
import com.lanviza.live.dialog.PlayerShowDialog;
import com.lanviza.live.dialog.UpdateDialog;
import com.lanviza.live.myplayer.LivePlayerManager;
import com.lanviza.live.server.HttpData;
import com.lanviza.live.utils.ALog;
import com.lanviza.live.utils.AesUtil;
import com.lanviza.live.utils.ApiConfig;
import com.lanviza.live.utils.AppInstallUtils;
import com.lanviza.live.utils.Config;
import com.lanviza.live.utils.NetWorkSpeedUtils;
import com.lanviza.live.utils.NetworkUtils;
import com.lanviza.live.utils.SharedPreferencesUtil;
import com.lanviza.live.utils.SystemProperty;
import com.lanviza.live.utils.Utils;
import com.orhanobut.hawk.Hawk;
import com.qzx.tv.launcher.library_toast.ToastUtils;
import com.qzx.tv.library_http.MyConfig;
import com.qzx.tv.library_http.MyHttp;
import com.qzx.tv.library_http.listener.HttpCallback;
import com.qzx.tv.library_http.listener.OnDownloadListener;
import com.qzx.tv.library_http.model.HttpMethod;
import com.qzx.tv.library_http.request.GetRequest;
import com.qzx.tv.library_permissions.OnPermissionCallback;
import com.qzx.tv.library_permissions.XXPermissions;
import com.tvbus.engine.TVCore;
import com.tvbus.engine.TVListener;
import com.tvbus.engine.TVService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * onClick is empty, so input comes through dispatchKeyEvent, the NavigationLayout callbacks and
 * the dialogs' callbacks; getLayout, intitView and intitData are the BaseActivity hooks this class
 * fills in.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    NavigationLayout navigationLayout;
    RelativeLayout nofo_out;
    RelativeLayout currentLayout, mainview;
    ImageView current_icon,stopImage;
    TextView currentText;
    TextView nofo_tx;
    TextClock textclock;
    private RelativeLayout channelsInfo;
    private TextView channelNumBottom;
    private TextView channelName;
    private TextView tvChannel;
    /**
     * Static so the static MyHandler can reach it when it handles message 3; onAppInstalled also
     * reassigns it to the same Downloads path before deleting the file.
     */
    private static File updateFile;

    /**
     * Digits typed on the remote so far; changeNum caps it at five characters and playRunnable
     * submits it and clears it.
     */
    private String channelNum = "";
    /**
     * Hides the channel number and name banner; getUrl shows the banner and posts this 2000 ms
     * later, removing any earlier post first so the 2 s restart on each zap.
     */
    private Runnable mCBRunnable = new Runnable() {
        @Override
        public void run() {
            channelsInfo.setVisibility(View.GONE);
        }
    };

    /**
     * TV播放核心封装
     */
    private LivePlayerManager livePlayerManager = new LivePlayerManager();
    /**
     * Play address of the first source as the server returned it, still encrypted; setUrl decrypts
     * it.
     */
    private String url;
    VideoView mvideoview;
    /**
     * True while the current address starts with "tvbus"; checkPlayer only restarts playback
     * through the engine when this is set.
     */
    boolean istvbus = false;

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    /**
     * Set at the end of every getnewlist call; once set, a non -1 call that finds the filtered
     * list unchanged skips repositioning and replay.
     */
    boolean isfirst = false;
    /**
     * Set just before getnewlist(0) after the navigation request; iscollect reads it to decide
     * whether to open the panel on favourites and then clears it, so that happens once per load.
     */
    boolean istype = false;
    boolean isfristdialog = false;

    List<NavigationBean> navigationBeans, newnavigationBeans;

    /**
     * When true, shownavigation scrolls the panel to the playing channel; when false, the panel
     * opens in its default state. Back, onPause and the panel's own close path clear it; zapping
     * and picking a channel set it.
     */
    boolean isupnaviation = true;
    /**
     * bean is the channel now playing; oldrightBean is the one before the last change, which
     * restoreLastChannel brings back.
     */
    RNavigationBean bean, oldrightBean;
    boolean cisshow;
    int collettype = 0;
    /**
     * collettype and collectposition come from the panel callback and are handed back to the panel
     * by setnavigationdata; playerid is the playing channel's id as a string.
     */
    int collectposition;
    String playerid;
    /**
     * Time of the last move to STATE_IDLE; on STATE_PREPARED a gap of more than 10 s since then
     * counts as a slow start and triggers a source change.
     */
    private long idleStartTime = 0;
    private String mJson = ApiConfig.get().jsonString;
    /**
     * UI runnables for the speed overlay, the banner and source rotation go through mHandler; the
     * next-channel countdown, the digit timer and update messages use myHandler.
     */
    private Handler mHandler = new Handler();

    /**
     * Decoder code handed to LivePlayerManager.changeLivePlayerType: 1 for "IJK硬解", 2 for "IJK软解",
     * 0 for "智能解码" and "系统解码". Under "智能解码" errors raise it step by step up to 2.
     */
    int playertype = 1;

    /**
     * Kept so playNextRunnable can scroll an open source dialog to the source now being tried.
     */
    PlayerShowDialog playerShowDialog;

    @Override
    protected void intitView() {
        currentLayout = findViewById(R.id.current_layout);
        currentLayout.setVisibility(View.GONE);
        current_icon = findViewById(R.id.current_icon);
        stopImage = findViewById(R.id.stop_image);
        // Glide loads the bundled icon, crops it to a circle and puts it in the speed overlay.
        Glide.with(this).
                load(getResources().getDrawable(R.drawable.icon)).
                apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(current_icon);
        currentText = findViewById(R.id.current_speed);
        nofo_out = findViewById(R.id.nofo_out);
        nofo_tx = findViewById(R.id.nofo_tx);
        nofo_out.setVisibility(View.GONE);

        channelsInfo = findViewById(R.id.ll_channels_info);
        channelNumBottom = findViewById(R.id.tv_channel_info_num);
        channelName = findViewById(R.id.tv_channel_info_name);

        mainview = findViewById(R.id.mainview);
        mvideoview = findViewById(R.id.mvideoview);
        textclock = findViewById(R.id.textclock);
        navigationLayout = findViewById(R.id.navigationLayout);
        navigationLayout.setVisibility(View.GONE);
        tvChannel = findViewById(R.id.tvChannel);

        isupnaviation = true;
        navigationLayout.setlickback(new NavigationBack() {
            @Override
            public void clickback(boolean iscollect2, int lposition2, int mposition2, int rposition2, int collectposition2, int collettype, boolean cisshow, RNavigationBean mbean, List<RNavigationBean> list) {
                oldrightBean = bean;
                oldLeftPosition = newLPosition;
                oldmiddlePosition = newMPosition;
                oldrightPosition = newRPosition;
                newIsCollect = iscollect2;
                newLPosition = lposition2;
                newMPosition = mposition2;
                newRPosition = rposition2;
                if (newIsCollect) {
                    newRPosition = collectposition2;
                }
                MainActivity.this.collettype = collettype;
                collectposition = collectposition2;
                MainActivity.this.cisshow = cisshow;
                bean = mbean;
                playerid = bean.getId()+"";
                navigationLayout.setshow(false, newIsCollect, 0, 0);
                // Set so the next opening of the panel scrolls to the channel just picked.
                isupnaviation = true;
                newRightList = list;
                navigationLayout.setVisibility(View.GONE);
                // getUrl fetches the sources of the picked channel and plays the first one.
                getUrl(mbean.getId(), newIsCollect);
            }

            @Override
            public void onclick() {
                // Closes the panel and opens a LoginDialog; its callback reloads the user and VIP
                // state after a login.
                navigationLayout.setshow(false, newIsCollect, 0, 0);
                isupnaviation = false;
                navigationLayout.setVisibility(View.GONE);
                LoginDialog loginDialog = new LoginDialog(MainActivity.this, new NeedVIPBack() {
                    @Override
                    public void isclick(int position) {
                        getUser_2();
                        getVIP();
                    }});
                if(loginDialog.isShowing()){
                    loginDialog.setremoverun();
                }
                loginDialog.show();
            }

            @Override
            public void setvisible() {
                isupnaviation = false;
                navigationLayout.setVisibility(View.GONE);
            }
        });


    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        isupnaviation = false;
        navigationLayout.setVisibility(View.GONE);
        ALog.e("Main", "Pause===============================");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mvideoview != null) {
            mvideoview.release();
            mvideoview = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        myHandler.removeCallbacksAndMessages(null);
        Hawk.delete(Config.lposition);
        Hawk.delete(Config.cposition);
        Hawk.delete(Config.rposition);
        Hawk.delete(Config.playerbean);
        stopService(new Intent(this, TVService.class));
    }

    private NetWorkSpeedUtils netWorkSpeedUtils;

    /**
     * Removes the channel with this id from the favourites map stored in Hawk under
     * Config.colletsson and writes the ColletInfo back. getUrl calls it when a favourite channel
     * gets an error code other than failcode or vipcode; the toast shows only when the map exists.
     */
    private void saveinfo(String id) {
        ColletInfo mcolletBean = Hawk.get(Config.colletsson);
        if (mcolletBean != null) {
            LinkedHashMap<String, RNavigationBean> colletmap = mcolletBean.getColletMap();
            if (colletmap != null) {
                colletmap.remove("" + id);
                ToastUtils.show("取消收藏成功！");
            }
        }
        Hawk.put(Config.colletsson, mcolletBean);
    }

    @Override
    protected void onResume() {
        super.onResume();

        final boolean isshowtime = SharedPreferencesUtil.getBoolean(this, Config.bottombeanname[3], false);
        isReverse = SharedPreferencesUtil.getBoolean(this, Config.bottombeanname[2], false);

        if (isshowtime) {
            textclock.setVisibility(View.VISIBLE);
        } else {
            textclock.setVisibility(View.GONE);

        }
        ALog.e("MAin", "ordPlayerurl===" + Config.isForSet);
        // Releases first so the player restarts on the remembered address instead of resuming a
        // stalled stream.
        mvideoview.release();
        if (oldPlayurl != null && oldPlayurl.startsWith("tvbus")) {
            istvbus = true;
            startChannel(oldPlayurl, "1111");
        } else {
            istvbus = false;
            ALog.e("MainAc", "main=====000000000=" + oldPlayurl);
            mvideoview.setUrl(oldPlayurl);
            mvideoview.start();
        }

        if (APP.token != null && !"".equals(APP.token)) {
            // With no user loaded both are fetched; with a user loaded VIP is queried again only
            // until getVIP has set Config.vippay, and the panel's user and VIP views are
            // refreshed.
            if (APP.user == null) {
                getUser_2();
                getVIP();
            } else {
                if (!Config.vippay) {
                    getVIP();
                }
                navigationLayout.setuser();
                navigationLayout.setvip();
            }
        }
        Config.isForSet = false;
    }

    @Override
    protected void intitData() {
        netWorkSpeedUtils = new NetWorkSpeedUtils(this);

        //是否上下键反转
        isReverse = SharedPreferencesUtil.getBoolean(this, Config.bottombeanname[2], false);

        //启动tvbus引擎服务
        startTVBusService();

        isupdate();
        // Left list starts with two fixed entries: id -100 at index 0 and id -101 at index 1.
        // Later code skips these ids whenever it looks for a real channel group.
        navigationBeans = new ArrayList<>();
        NavigationBean allbean = new NavigationBean();
        allbean.setId(-100);
        allbean.setTitle("登录享受特权");
        navigationBeans.add(0, allbean);
        NavigationBean collectbean = new NavigationBean();
        collectbean.setId(-101);
        collectbean.setTitle("我的收藏");
        navigationBeans.add(1, collectbean);
        // newnavigationBeans is the shown list after shield filtering; navigationBeans keeps every
        // entry including those hidden.
        newnavigationBeans = new ArrayList<>(navigationBeans);
        navigationLayout.setnewleftlist(newnavigationBeans);

        initVideoView();

        getDictData();

    }


    /**
     * True for null and for an empty collection.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.size() == 0;
    }

    /**
     * Reads the server dictionary by tag: "stop_live" carries JSON with "images" and "enable", and
     * enable 1 puts the app in stop mode; "wechat_pay" and "ali_pay" contents go into Config.
     * Unless stop mode is on, startup continues with getRefresh and getIP after success and
     * failure alike.
     */
    private void getDictData() {
        GetRequest request = MyHttp.get(this).api(new MyQueryDictApi());
        request.request(new HttpCallback<HttpData<List<DicData>>>(this) {
            @Override
            public void onSucceed(HttpData<List<DicData>> data) {
                if (data != null) {
                    if (data.getData() != null) {
                        List<DicData> list = data.getData();
                        ALog.e("字典数据获取的数据", list.toString());
                        if (!isEmpty(list)) {
                            for (DicData dicData : list) {
                                String content = dicData.getContent();
                                String tag = dicData.getTag();

                                    if (tag.equals("stop_live")) { //停播
                                        ObjectMapper objectMapper = new ObjectMapper();
                                    try {
                                       // Jackson turns the content into a map; a parse error is
                                       // swallowed, so STOP_LIVE and STOP_IMG keep their earlier
                                       // values.
                                       Map map = objectMapper.readValue(content, HashMap.class);
                                        Config.STOP_IMG = (String) map.get("images");
                                        Config.STOP_LIVE = (Integer) map.get("enable");
                                        if (Config.STOP_LIVE==1){
                                            // In stop mode the player is released and the server
                                            // image is shown, with the bundled stop_live drawable
                                            // if Glide fails to load it.
                                            mvideoview.release();
                                            RequestBuilder<Drawable> request = Glide.with(MainActivity.this).load(Config.STOP_IMG).diskCacheStrategy(DiskCacheStrategy.ALL);
                                            request.error(getResources().getDrawable(R.drawable.stop_live)).into(stopImage);
                                        }
                                    } catch (JsonProcessingException e) {}
                                } else if (tag.equals("random_source")) {//随机换源

                                } else if (tag.equals("wechat_pay")) {
                                    Config.WECHAT_PAY = content;
                                } else if (tag.equals("ali_pay")) {
                                    Config.ALI_PAY = content;
                                }
                            }
                        }
                    }
                }
                // In stop mode the chain ends here: no token refresh, no navigation, no channel
                // ever plays, and dispatchKeyEvent then handles only Back.
                if (Config.STOP_LIVE!=1){
                    getRefresh();
                    getIP();
                }
            }

            @Override
            public void onFail(Exception e) {
                Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                if (Config.STOP_LIVE!=1){
                    getRefresh();
                    getIP();
                }
            }
        });
    }

    /**
     * Asks the server for the device's province name, maps it to an id through Config.provinceId()
     * and sends that id as a global "provinceId" header on later requests.
     */
    private void getIP() {
        //服务器ip获取省份，赋值provinceId
        GetRequest getRequest = MyHttp.get(this).api(new GetIpApi());
        getRequest.request(new HttpCallback<HttpData<IpData>>(this) {
            @Override
            public void onSucceed(HttpData<IpData> data) {
                if (data != null) {
                    if (data.getData() != null) {
                        ALog.e("Ip地址返回的数据", data.getData().toString());
                        String province = data.getData().getProvince();
                        Integer privinceId = Config.provinceId().get(province);
                        // An unknown province keeps the previous PROVINCE_ID rather than null.
                        Config.PROVINCE_ID = privinceId != null ? privinceId : Config.PROVINCE_ID;
                        MyConfig.getInstance().addHeader("provinceId",Config.PROVINCE_ID+"");
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The three requests are issued back to back and finish independently; only getnavigationData
     * leads on to channel selection.
     */
    private void initreq() {
        getUser_2();
        getVIP();
        getnavigationData();
    }

    /**
     * With a token, exchanges it for a fresh one; a 200 answer with data replaces APP.token and
     * saves it in Hawk under TOKENKEY. initreq runs whatever the outcome, and straight away when
     * there is no token.
     */
    private void getRefresh() {
        if (APP.token != null && !"".equals(APP.token)) {
            MyConfig.getInstance().addHeader("token", APP.token);
            GetRequest getRequest = MyHttp.get(this).api(new RefreshApi());
            getRequest.request(new HttpCallback<HttpData<String>>(this) {
                @Override
                public void onSucceed(HttpData<String> data, boolean isto) {
                    if (data != null) {
                        if (data.getCode() == 200) {
                            if (data.getData() != null) {
                                APP.token = data.getData();
                                Hawk.put(Config.TOKENKEY, APP.token);
                            }
                        }
                    }
                    initreq();
                }

                @Override
                public void onFail(Exception e) {
                    super.onFail(e);
                    initreq();
                }
            });
        } else {
            initreq();
        }

    }

    /**
     * Decrypted address of the stream now playing; onResume and the decoder fallback replay it.
     */
    String oldPlayurl;

    /**
     * Does nothing in stop mode. Otherwise it releases the player, decrypts the address with
     * AesUtil and plays it, through the TVBus engine for "tvbus" addresses, whose onPrepared later
     * gives the local HTTP URL, and directly otherwise.
     */
    private void setUrl(String decodeurl, boolean iscollect2) {
        //判断当前是否停播
            if (Config.STOP_LIVE!=1){
                // Only channels picked outside favourites are saved as the position getnewlist
                // restores on the next start.
                if (!iscollect2) {
                    Hawk.put(Config.lposition, newLPosition);
                    Hawk.put(Config.cposition, newMPosition);
                    Hawk.put(Config.rposition, newRPosition);
                    Hawk.put(Config.playerbean, bean);
                }
                mvideoview.release();
                // Under "智能解码" each new address starts again from decoder 0, so the fallback in
                // the state listener steps 0, 1, 2 anew for every source.
                if (typestr.equals("智能解码")) {
                    playertype = 0;
                    livePlayerManager.changeLivePlayerType(mvideoview, 0);
                }

                oldPlayurl = AesUtil.decrypt(decodeurl);
                ALog.e("MainAc", "main=====11111=" + oldPlayurl);
                if (oldPlayurl != null && oldPlayurl.startsWith("tvbus")) {
                    istvbus = true;
                    startChannel(oldPlayurl, "1111");
                } else {
                    istvbus = false;
                    ALog.e("MainAc", "main=====000000000=" + oldPlayurl);
                    mvideoview.setUrl(oldPlayurl);
                    mvideoview.start();
                }

            }
    }

    /**
     * Decoder name read from Hawk key "解码方式", default "IJK硬解"; initVideoView sets it before any
     * call to setUrl.
     */
    String typestr;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 192) {
            getnewlist(-1);

            typestr = Hawk.get("解码方式", "IJK硬解");
            // A name outside these four cases leaves playertype unchanged.
            switch (typestr) {
                case "IJK硬解":
                    playertype = 1;
                    break;
                case "IJK软解":
                    playertype = 2;
                    break;
                case "智能解码":
                    playertype = 0;
                    break;
                case "系统解码":
                    playertype = 0;
                    break;
            }

            livePlayerManager.changeLivePlayerType(mvideoview, playertype);
            ALog.e("MAin", "onActivityResult===");
            ALog.e("MainAc", "main=====99999=" + oldPlayurl);
        }
    }

    /**
     * Shield map from Hawk, keyed by a left entry id as a string, where true means hidden;
     * iscollect also reads key "-101" to hide favourites.
     */
    Map<String, Boolean> nmap;

    /**
     * Builds the shown left list from navigationBeans minus each entry whose id is shielded. With
     * -1 it only publishes the list. Otherwise it restores the saved positions and channel from
     * Hawk and, unless the list is unchanged after an earlier call, finds the left entry to show
     * and calls getRightId, which loads that channel list and plays a channel.
     */
    private void getnewlist(int islisttype) {
        List<NavigationBean> listall = new ArrayList<>(navigationBeans);
        ShieldInfo shieldInfo = Hawk.get(Config.shield);
        if (shieldInfo != null) {
            nmap = shieldInfo.getShieldMap();
            if (nmap != null) {
                List<NavigationBean> listson;
                Set<Map.Entry<String, Boolean>> set = nmap.entrySet();
                for (Map.Entry<String, Boolean> m : set) {
                    String ids = m.getKey();
                    if (m.getValue()) {
                        // Loops over a copy so that removing from listall cannot break the loop;
                        // the break removes at most one entry per shielded id.
                        listson = new ArrayList<>(listall);
                        for (NavigationBean mb : listson) {
                            if (ids.equals("" + mb.getId())) {
                                listall.remove(mb);
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (islisttype != -1) {
            newLPosition = Hawk.get(Config.lposition, 0);
            newMPosition = Hawk.get(Config.cposition, 0);
            newRPosition = Hawk.get(Config.rposition, 0);
            bean = Hawk.get(Config.playerbean);
            boolean isupdate = false;
            // List.equals compares the two lists element by element; only a changed list, or the
            // first call, leads on to repositioning.
            if (!(newnavigationBeans != null && listall.equals(newnavigationBeans))) {
                newnavigationBeans = listall;
                isupdate = true;
            } else {
                System.out.println("两个列表的内容完全一致");
            }
            if ((!isupdate) && isfirst) {

            } else {
                // The saved channel records the id of its left entry in lbeanid; looking that id
                // up keeps the right index when shielding has shifted the list.
                if (bean != null && bean.getLbeanid() != null) {
                    playerid = bean.getId() + "";
                    //找位置
                    if (newnavigationBeans != null) {
                        for (int i = 0; i < newnavigationBeans.size(); i++) {
                            if ((newnavigationBeans.get(i).getId() + "").equals(bean.getLbeanid() + "")) {
                                newLPosition = i;
                                break;
                            }
                        }
                    }
                }

                // Saved left index past the end: the first entry that is not -100 or -101 is used.
                // With fixed entries at 0 and 1 and saved index 5 in a four-entry list, index 2 is
                // chosen and its id is loaded.
                if (newnavigationBeans != null && newnavigationBeans.size() <= newLPosition) {
                    for (int i = 0; i < newnavigationBeans.size(); i++) {
                        NavigationBean nabean = newnavigationBeans.get(i);
                        if (nabean.getId() != -100 && nabean.getId() != -101) {
                            newLPosition = i;
                            getRightId(nabean.getId(), -1);
                            break;
                        }
                    }

                } else if (newnavigationBeans != null) {

                    // getlbean moves past the fixed entries and records the index it stops at,
                    // which becomes newLPosition.
                    NavigationBean nbean = getlbean(newLPosition);
                    if (nbean != null) {
                        // If the saved middle index names a real sub item, that sub item's channel
                        // list is loaded; otherwise the left entry's own list is.
                        if (nbean.getItems() != null && nbean.getItems().size() > newMPosition && nbean.getItems().get(newMPosition) != null) {
                            newLPosition = nbean.getLposition();
                            getRightId(nbean.getItems().get(newMPosition).getId(), -1);
                        } else {
                            newLPosition = nbean.getLposition();
                            getRightId(nbean.getId(), -1);
                        }
                    } else {
                        // Nothing found from the saved index onward, so the search starts again at
                        // the top.
                        nbean = getlbean(0);
                        if (nbean != null) {
                            newLPosition = nbean.getLposition();
                            getRightId(nbean.getId(), -1);
                        }
                    }
                }

            }
        } else {
            newnavigationBeans = listall;
        }

        navigationLayout.setnewleftlist(newnavigationBeans);

        isfirst = true;
    }

    /**
     * Returns the entry at index i, or, when that entry is fixed (-100 or -101), the next entry
     * found by recursing; the index reached is written into the entry with setLposition. Past the
     * end it returns null. With fixed entries at 0 and 1, getlbean(0) returns index 2 with
     * lposition 2.
     */
    private NavigationBean getlbean(int i) {
        NavigationBean nbean = null;
        if (i < newnavigationBeans.size()) {
            nbean = newnavigationBeans.get(i);
            if (nbean.getId() == -100 || nbean.getId() == -101) {
                return getlbean(i + 1);
            }
        }
        if (nbean != null) {
            nbean.setLposition(i);
        }

        return nbean;
    }

    //获取导航数据接口
    private void getnavigationData() {
        if (APP.token != null && !"".equals(APP.token)) {
            MyConfig.getInstance().addHeader("token", APP.token);
        }
        GetRequest getRequest = MyHttp.get(this).api(new NavigationApi());
        getRequest.request(new HttpCallback<HttpData<List<NavigationBean>>>(this) {
            @Override
            public void onSucceed(HttpData<List<NavigationBean>> data, boolean isto) {
                if (data != null) {
                    if (data.getCode() == 200) {
                        if (data.getData() != null) {
                            navigationBeans.addAll(data.getData());
                            Gson gson = new Gson();
                            ALog.e("Title", "result==00==" + gson.toJson(data.getData()).toString());
                        }
                    }
                }
                istype = true;
                getnewlist(0);

            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                ALog.e("MainActivity", " tester sl.toString()=ipadress=00=000000=系统时间00=11=:" + e.getMessage());
                ToastUtils.show(e.getMessage() + "");
                istype = true;
                getnewlist(0);
            }
        });


    }

    /**
     * Pushes the whole navigation state to the panel; iscollect passes 1 when the favourites view
     * should be offered and 0 otherwise.
     */
    private void setnavigationdata(int i) {
        //设置数据
        navigationLayout.setdata(newLPosition, newMPosition, newRPosition, bean, playerid, i, newnavigationBeans, navigationBeans, 0, collectposition, collettype, newRightList);

    }

    /**
     * With -1 the panel opens on favourites. Otherwise, when isupnaviation is set, it scrolls to
     * the playing channel, passing the current left entry's sub items or null when newLPosition is
     * not a valid index; when clear, it opens in its default state.
     */
    private void shownavigation(int islist) {
        ALog.e("Main", "shownavigation=================" + isupnaviation);

        navigationLayout.setVisibility(View.VISIBLE);
        ALog.e("rnavigation", "playerid9999======" + playerid);
        if (islist == -1) {
            navigationLayout.showcollet();
        } else if (isupnaviation) {
            navigationLayout.setIsfrist(false);
            navigationLayout.rgridviewscrollto(newIsCollect, newLPosition, newMPosition, newRPosition, bean,newnavigationBeans != null && newnavigationBeans.size() > newLPosition&&newnavigationBeans.get(newLPosition)!=null?newnavigationBeans.get(newLPosition).getItems():null,
                    newRightList);
            navigationLayout.setshow(false, newIsCollect, 0, 0);
        } else {
            navigationLayout.setshow(true, newIsCollect, newLPosition, newMPosition);
        }
        isfristdialog = true;
    }


    /**
     * Without a token nothing is sent. Code 200 with data stores APP.user and refreshes the panel;
     * Config.failcode opens a login dialog whose callback runs this method and getVIP again;
     * Config.vipcode opens VIPPayActivity.
     */
    private void getUser_2() {
        //查询用户user
        if (APP.token != null && !"".equals(APP.token)) {
            MyConfig.getInstance().addHeader("token", APP.token);
            GetRequest getRequest = MyHttp.get(this).api(new UserApi());
            getRequest.request(new HttpCallback<HttpData<UserApi.User>>(this) {
                @Override
                public void onSucceed(HttpData<UserApi.User> data) {
                    ALog.e("main", "getuser result==onResume=" + data.getCode() + ";" + data.getMessage() + ";" + String.valueOf(data.getData()));
                    if (data.getCode() == 200) {
                        if (data.getData() != null) {
                            APP.user = data.getData();
                            navigationLayout.setuser();
                        }
                    } else if (data.getCode() == Config.failcode) {
                        LoginDialog loginDialog = new LoginDialog(MainActivity.this, new NeedVIPBack() {
                            @Override
                            public void isclick(int position) {
                                getUser_2();
                                getVIP();
                            }
                        });
                        loginDialog.show();
                    } else if (data.getCode() == Config.vipcode) {
                        Intent intent = new Intent(MainActivity.this, VIPPayActivity.class);
                        startActivity(intent);
                    }
                }

                @Override
                public void onFail(Exception e) {
                    super.onFail(e);
                    ToastUtils.show(e.getMessage() + "");
                }
            });
        }

    }

    /**
     * Latest source response, its list of sources and the source now playing; the rotation
     * runnables index items with currentLiveChangeSourceTimes and PlayerShowDialog gets urlBean
     * and urlItem.
     */
    GetUrlBeanApi.UrlBean urlBean;
    List<GetUrlBeanApi.UrlItem> items;
    GetUrlBeanApi.UrlItem urlItem;

    /**
     * Same code handling as getUser_2; a 200 answer with data sets Config.vippay, which stops
     * onResume from querying VIP again, and stores APP.vip.
     */
    private void getVIP() {
        //查询用户VIP
        if (APP.token != null && !"".equals(APP.token)) {
            MyConfig.getInstance().addHeader("token", APP.token);
            GetRequest getRequest = MyHttp.get(this).api(new VIPApi());
            getRequest.request(new HttpCallback<HttpData<VIPApi.VIP>>(this) {
                @Override
                public void onSucceed(HttpData<VIPApi.VIP> data) {
                    ALog.e("main", "result==onResume=" + data.getCode() + ";" + data.getMessage() + ";" + String.valueOf(data.getData()));
                    if (data.getCode() == 200 && data.getData() != null) {
                        Config.vippay = true;
                        APP.vip = data.getData();
                        navigationLayout.setvip();
                    } else if (data.getCode() == Config.failcode) {
                        LoginDialog loginDialog = new LoginDialog(MainActivity.this, new NeedVIPBack() {
                            @Override
                            public void isclick(int position) {
                                getUser_2();
                                getVIP();
                            }
                        });
                        loginDialog.show();
                    } else if (data.getCode() == Config.vipcode) {
                        Intent intent = new Intent(MainActivity.this, VIPPayActivity.class);
                        startActivity(intent);
                    }
                }

                @Override
                public void onFail(Exception e) {
                    super.onFail(e);
                    ToastUtils.show(e.getMessage() + "");
                }
            });
        }
    }

    /**
     * Registers the play-state listener that drives the speed overlay, decoder fallback and source
     * rotation, then turns off the progress manager, parses the ApiConfig JSON, initialises
     * LivePlayerManager and applies the decoder chosen in Hawk.
     */
    private void initVideoView() {
        mvideoview.addOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {
            }

            @Override
            public void onPlayStateChanged(int playState) {
                switch (playState) {
                    case VideoView.STATE_IDLE:
                        idleStartTime = System.currentTimeMillis();
                        break;
                    case VideoView.STATE_PREPARING:
                        break;
                    case VideoView.STATE_PREPARED:
                        ALog.e("当前的状态是", "STATE_PREPARED");
                        // Prepare took more than 10 s after going idle: the countdown is
                        // cancelled, the next source is tried at once and the speed overlay hides
                        // after 1 s. Idle at 0 s and prepared at 12 s takes this path; prepared at
                        // 8 s does not.
                        if (idleStartTime != 0 && (System.currentTimeMillis() - idleStartTime) > 10 * 1000) {
                            myHandler.removeCallbacks(nextrun);
                            mHandler.removeCallbacks(mConnectTimeoutChangeSourceRun);
                            mHandler.post(mConnectTimeoutChangeSourceRun);
                            mHandler.removeCallbacks(stopCurrentRunnable);
                            mHandler.postDelayed(stopCurrentRunnable,1000);
                        }
                        break;
                    case VideoView.STATE_PLAYING:
                    case VideoView.STATE_BUFFERED:
                    // State value 11 is handled like playing and buffered: the pending source
                    // change is cancelled, the speed overlay hides after 1 s, and the no-signal
                    // layer and countdown are removed.
                    case 11:
                        mHandler.removeCallbacks(mConnectTimeoutChangeSourceRun);
                        mHandler.removeCallbacks(stopCurrentRunnable);
                        mHandler.postDelayed(stopCurrentRunnable,1000);
                        nofo_out.setVisibility(View.GONE);
                        myHandler.removeCallbacks(nextrun);
                        ALog.e("当前的状态是", "STATE_PLAYING");
                        break;
                    // Buffering starts the speed overlay afresh and schedules a source change in 8
                    // s; reaching a playing state before then cancels it.
                    case VideoView.STATE_BUFFERING:
                        ALog.e("当前的状态是", "STATE_BUFFERING");
                        mHandler.removeCallbacks(stopCurrentRunnable);
                        mHandler.removeCallbacks(mConnectTimeoutChangeSourceRun);
                        mHandler.postDelayed(mConnectTimeoutChangeSourceRun,8000);
                        netNumber = 0;
                        mHandler.removeCallbacks(playCurrentRunnable);
                        mHandler.post(playCurrentRunnable);
                        ALog.e("当前的状态是", "STATE_BUFFERING");
                        break;
                    case VideoView.STATE_PAUSED:
                        break;
                    case VideoView.STATE_ERROR:
                    case VideoView.STATE_PLAYBACK_COMPLETED:
                        mHandler.removeCallbacks(mConnectTimeoutChangeSourceRun);
                        // Under "智能解码" an error or end first steps to the next decoder and replays
                        // the same address; only after decoder 2 does the source change. Trace: 0
                        // fails, 1 fails, 2 fails, then mConnectTimeoutChangeSourceRun is posted.
                        if (typestr.equals("智能解码") && playertype < 2) {
                            livePlayerManager.changeLivePlayerType(mvideoview, ++playertype);
                            mvideoview.release();
                            if (oldPlayurl != null && oldPlayurl.startsWith("tvbus")) {
                                istvbus = true;
                                startChannel(oldPlayurl, "1111");
                            } else {
                                istvbus = false;
                                ALog.e("MainAc", "main=====000000000=" + oldPlayurl);
                                mvideoview.setUrl(oldPlayurl);
                                mvideoview.start();
                            }
                        } else {
                            mHandler.post(mConnectTimeoutChangeSourceRun);
                            mHandler.removeCallbacks(stopCurrentRunnable);
                            mHandler.postDelayed(stopCurrentRunnable,1000);
                        }
                        ALog.e("当前的状态是", "STATE_PLAYBACK_COMPLETED");
                        break;
                }
            }
        });
        // Null progress manager means playback positions are not saved or restored, which suits
        // live streams.
        mvideoview.setProgressManager(null);
        ApiConfig.get().parseJson(mJson);
        livePlayerManager.init(mvideoview);
        typestr = Hawk.get("解码方式", "IJK硬解");
        switch (typestr) {
            case "IJK硬解":
                playertype = 1;
                break;
            case "IJK软解":
                playertype = 2;
                break;
            case "智能解码":
            case "系统解码":
                playertype = 0;
                break;
        }

        livePlayerManager.changeLivePlayerType(mvideoview, playertype);


    }
    /**
     * Resets the counter, stops the speed updates and hides the speed overlay; posted 1 s after
     * playback recovers.
     */
    private Runnable stopCurrentRunnable = new Runnable() {
        @Override
        public void run() {
            netNumber = 0;
            mHandler.removeCallbacks(playCurrentRunnable);
            currentLayout.setVisibility(View.GONE);
        }
    };
    /**
     * Shows the current download speed and reposts itself every 1500 ms while netNumber stays
     * below 5: after a reset it shows values at runs 1 to 4 and the fifth run stops without
     * hiding. The disconnect toast appears only on the first run, and an empty speed is shown as
     * "0.0".
     */
    private Runnable playCurrentRunnable = new Runnable() {
        @Override
        public void run() {
            netNumber++;
            String speed = "0";
            if (netWorkSpeedUtils != null) {
                speed = netWorkSpeedUtils.showNetSpeed();
            }
            if (netNumber < 2 && !NetworkUtils.isConnected()) {
                Toast.makeText(MainActivity.this, "网络已断开", Toast.LENGTH_SHORT).show();
            }
            if ("".equals(speed)) {
                speed = "0.0";
            }
            if (netNumber < 5) {
                currentLayout.setVisibility(View.VISIBLE);
                currentText.setText(speed);
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, 1500);
            }
        }
    };
    int netNumber = 0;
    private int sourceIndex = 0;
    /**
     * Index into items of the source now playing; getUrl resets it to 0 and a pick in the source
     * dialog sets it.
     */
    private int currentLiveChangeSourceTimes = 0;

    public void nextSource() {
        sourceIndex++;
    }

    /**
     * Advances to the next source; when the index reaches items.size() every source has been
     * tried, so it resets to 0 and failsereq starts the countdown to the next channel. With three
     * sources, a failure at 0 goes to 1, then 2, then 3 equals the size and the countdown begins.
     * Otherwise the player pauses and the next source plays after 1 s.
     */
    private Runnable mConnectTimeoutChangeSourceRun = new Runnable() {
        @Override
        public void run() {
            currentLiveChangeSourceTimes++;
            if (currentLiveChangeSourceTimes == items.size()) {
                currentLiveChangeSourceTimes = 0;
                ALog.e("当前的值是：====", "url:=============-1000");
                failsereq();
            } else {
                ALog.e("随机源的数据3", currentLiveChangeSourceTimes + ";");
                myHandler.removeCallbacks(nextrun);
                nofo_out.setVisibility(View.GONE);
                mvideoview.pause();
                mHandler.postDelayed(playNextRunnable, 1000);
            }
        }
    };
    private Runnable playNextRunnable = new Runnable() {
        @Override
        public void run() {
            // 换源重新拉流解析逻辑
            if (currentLiveChangeSourceTimes >= items.size())
                currentLiveChangeSourceTimes = items.size() - 1;

            urlItem = items.get(currentLiveChangeSourceTimes);
            setUrl(urlItem.getPlayUrl(), newIsCollect);
            if (playerShowDialog != null && playerShowDialog.isShowing()) {
                playerShowDialog.scrollto(currentLiveChangeSourceTimes);
            }
        }
    };

    /**
     * Returns false with a toast while no channel list has been loaded, true otherwise.
     */
    private boolean isCurrentLiveChannelValid() {            // 显示tips
        if (newRightList == null) {
            Toast.makeText(this, "请先选择频道", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * TVBus引擎
     */
    TVCore mTVCore;

    /**
     * 启动服务
     */
    private void startTVBusService() {
        mTVCore = TVCore.getInstance();
        mTVCore.setTVListener(new TVListener() {
            @Override
            public void onInited(String data) {
                parseCallbackInfo("onInited", data);
            }

            @Override
            public void onStart(String data) {
                parseCallbackInfo("onStart", data);
            }

            @Override
            public void onPrepared(String data) {
                // Playback starts only when the prepared JSON holds an "http" address, which
                // parseCallbackInfo stores in playbackUrl.
                if (parseCallbackInfo("onPrepared", data)) {
                    startPlayback();
                }
            }

            @Override
            public void onInfo(String data) {
                parseCallbackInfo("onInfo", data);
                // Every info callback also runs the stall watchdog in checkPlayer.
                checkPlayer();
            }

            @Override
            public void onStop(String data) {
                parseCallbackInfo("onStop", data);
            }

            @Override
            public void onQuit(String data) {
                parseCallbackInfo("onQuit", data);
            }
        });
        startService(new Intent(this, TVService.class));
    }

    /**
     * Pushing mMPCheckTime to Long.MAX_VALUE keeps checkPlayer from restarting anything until
     * onPrepared reaches startPlayback, which sets a real deadline. Callers pass access code
     * "1111"; null would use the single-argument start.
     */
    private void startChannel(String address, String accessCode) {
        mMPCheckTime = Long.MAX_VALUE;
        mBuffer = 0;
        mTmPlayerConn = 0;
        if (accessCode == null) {
            mTVCore.start(address);
        } else {
            mTVCore.start(address, accessCode);
        }
    }

    /**
     * Local HTTP address the engine reports in onPrepared; startPlayback plays it in the
     * VideoView.
     */
    private String playbackUrl;

    /**
     * Parses an engine callback's JSON and returns false for invalid JSON or an onPrepared without
     * "http", true otherwise. onPrepared stores the address, and onInfo stores the last HLS
     * connection value and the buffer level.
     */
    private boolean parseCallbackInfo(String type, String data) {
        JSONObject json = null;
        try {
            json = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null) {
            return false;
        }
        switch (type) {
            case "onInited": {
                int ret = json.optInt("tvcore", 1);
                break;
            }
            case "onStart": {
                break;
            }
            case "onPrepared": {
                String playback = json.optString("http", null);
                if (playback == null) {
                    return false;
                }

                this.playbackUrl = json.optString("http", null);
                break;
            }
            case "onInfo": {
                mTmPlayerConn = json.optInt("hls_last_conn", 0);
                mBuffer = json.optInt("buffer", 0);
                int rate = json.optInt("download_rate", 0) * 8 / 1000;
                break;
            }
            case "onStop": {
                int ret = json.optInt("errno", 1);
                if (ret < 0) {
                }
                break;
            }
            case "onQut": {
                break;
            }
        }
        return true;
    }

    /**
     * Sets the watchdog deadline 10 s from now before replacing the player's source with the
     * engine's local address.
     */
    private void startPlayback() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMPCheckTime = System.nanoTime() + MP_START_CHECK_INTERVAL;
                mvideoview.release();
                ALog.e("MainAc", "main=====22222=" + playbackUrl);
                mvideoview.setUrl(playbackUrl);
                mvideoview.start();
            }
        });
    }

    /**
     * After the deadline has passed, a player still preparing or paused on a tvbus source is
     * restarted; startPlayback then moves the deadline 10 s on, so restarts happen at most every
     * 10 s. Started at T, an info callback at T+11 s with the player preparing restarts it, and
     * the next restart can come at T+21 s.
     */
    private void checkPlayer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (System.nanoTime() > mMPCheckTime) {
                    int state = mvideoview.getCurrentPlayState();
                    if ((state == VideoView.STATE_PREPARING || state == VideoView.STATE_PAUSED) && istvbus) {
                        startPlayback();
                    }
                }
            }
        });
    }

    /**
     * 10 s in nanoseconds for comparison with System.nanoTime: 10*1000*1000 is 10,000,000 in int,
     * and the final long factor gives 10,000,000,000 without overflow.
     */
    private static final long MP_START_CHECK_INTERVAL = 10 * 1000 * 1000 * 1000l;
    private long mMPCheckTime = 0;

    private int mBuffer;
    private int mTmPlayerConn;

    /**
     * Appends one digit while fewer than five are typed and restarts the 2 s timer, so the number
     * is submitted 2 s after the last key; a sixth digit is ignored and does not restart the
     * timer. Pressing 1, 2, 3 shows "123" and sends 123.
     */
    private void changeNum(String num) {
        if (channelNum.length() < 5) {
            myHandler.removeCallbacks(playRunnable);
            tvChannel.setVisibility(View.VISIBLE);
            channelNum = String.format("%s%s", channelNum, num);
            tvChannel.setText(channelNum);
            myHandler.postDelayed(playRunnable, 2000);
        }
    }

    //根据输入的频道号查找并播放频道
    private void setChannelNum(int num) {
        GetRequest getRequest = MyHttp.get(this).api(new SendCodeApi().sendCode(num));
        getRequest.request(new HttpCallback<HttpData<SendCodeApi.CodeBean>>(this) {
            @Override
            public void onSucceed(HttpData<SendCodeApi.CodeBean> data) {
                if (data.getData() != null) {
                    int navId = data.getData().getNavId();
                    int contentId = data.getData().getContentId();
                    MyConfig.getInstance().addHeader("token", APP.token);
                    GetRequest rightRequest = MyHttp.get(MainActivity.this).api(new RNavigationApi().setCode(navId));
                    rightRequest.request(new HttpCallback<HttpData<List<RNavigationBean>>>(this) {
                        @Override
                        public void onSucceed(HttpData<List<RNavigationBean>> rdata, boolean isto) {
                            if (rdata != null && rdata.getCode() == 200 && rdata.getData() != null) {
                                // Snapshot for rollback, as in the panel callback, taken only once
                                // the channel list has arrived.
                                oldrightBean = bean;
                                oldLeftPosition = newLPosition;
                                oldmiddlePosition = newMPosition;
                                oldrightPosition = newRPosition;
                                ALog.e("MainActivity", " ==111========:" + String.valueOf(rdata.getData()));
                                boolean isfind = false;
                                //在左侧及其二级列表中查找导航位置
                                findloop:
                                for (int i = 0; i < newnavigationBeans.size(); i++) {
                                    NavigationBean nbean = newnavigationBeans.get(i);
                                    if (nbean.getId() == navId) {
                                        newMPosition = 0;
                                        newLPosition = i;
                                        isfind = true;
                                        break;
                                    }
                                    if (nbean.getItems() != null) {
                                        for (int j = 0; j < nbean.getItems().size(); j++) {
                                            if (nbean.getItems().get(j).getId() == navId) {
                                                newMPosition = j;
                                                newLPosition = i;
                                                isfind = true;
                                                break findloop;
                                            }
                                        }
                                    }
                                }
                                if (isfind) {
                                    newRightList = rdata.getData();
                                    // If contentId is not in the list, bean and newRPosition keep
                                    // their previous values while the new list is adopted.
                                    for (int i = 0; i < rdata.getData().size(); i++) {
                                        if (contentId == rdata.getData().get(i).getId()) {
                                            bean = rdata.getData().get(i);
                                            newRPosition = i;
                                            break;
                                        }
                                    }
                                    Config.playbean = newnavigationBeans.get(newLPosition);
                                } else {
                                    ToastUtils.show("该相应的频道已被屏蔽！");
                                    return;
                                }
                                isupnaviation = true;
                                navigationLayout.setbean(bean);
                                getUrl(bean.getId(), newIsCollect);
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                            ToastUtils.show(e.getMessage() + "");
                        }
                    });
                } else {
                    ToastUtils.show("未找到当前频道！");
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    private Integer[] getNextChannel(int channelNum) {
        return new Integer[2];
    }

    /**
     * Sends the typed number once, then clears it and hides the number view; at most five digits
     * means at most 99999, which always fits an int.
     */
    private Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(channelNum)) {
                setChannelNum(Integer.parseInt(channelNum));
                channelNum = "";
            }
            tvChannel.setText("");
            tvChannel.setVisibility(View.GONE);
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        ALog.e("Main", "dispatchKeyEvent===============================");
        if (Config.STOP_LIVE!=1){
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (navigationLayout.getVisibility() == View.VISIBLE) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        navigationLayout.setshow(false, newIsCollect, 0, 0);
                        isupnaviation = false;
                        navigationLayout.setVisibility(View.GONE);
                        return true;
                    } else {
                        navigationLayout.setIsfrist(true);
                    }
                } else {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_MENU:
                            int plposition, pcposition, prposition;
                            Integer playid;
                            // A favourite channel carries its own left, middle and right positions
                            // and its left entry id, so the source dialog gets those instead of
                            // the browsing positions.
                            if (newIsCollect) {
                                plposition = bean.getLposition();
                            } else {
                                plposition = newLPosition;
                            }
                            if (newIsCollect) {
                                pcposition = bean.getCposition();
                            } else {
                                pcposition = newMPosition;
                            }
                            if (newIsCollect) {
                                prposition = bean.getRposition();
                            } else {
                                prposition = newRPosition;
                            }

                            if (newIsCollect) {//收藏
                                playid = bean.getLbeanid();
                            } else {
                                if (newnavigationBeans != null && newnavigationBeans.size() > newLPosition && newnavigationBeans.get(newLPosition) != null) {
                                    playid = newnavigationBeans.get(newLPosition).getId();
                                } else {
                                    playid = 0;
                                }
                            }
                            playerShowDialog = new PlayerShowDialog(this, playid, bean, plposition, pcposition, prposition,urlBean, urlItem, new PlayerDownBack() {
                                @Override
                                public void urlback(GetUrlBeanApi.UrlItem item) {
                                    urlItem = item;
                                    for (int i = 0; i < items.size(); i++) {
                                        if(urlItem.getId()==items.get(i).getId()){
                                            currentLiveChangeSourceTimes=i;
                                            break;
                                        }
                                    }
                                    myHandler.removeCallbacks(nextrun);
                                    nofo_out.setVisibility(View.GONE);
                                    setUrl(item.getPlayUrl(), newIsCollect);
                                }

                                @Override
                                public void strback(String title) {
                                    ToastUtils.show(title);
                                    // "适应屏幕" maps to SCREEN_SCALE_ORIGINAL, "原始比例" to
                                    // SCREEN_SCALE_DEFAULT, and the two ratio labels to their
                                    // matching constants; if the player is playing it is released
                                    // and started again.
                                    if (title.equals("适应屏幕")) {
                                        livePlayerManager.changeLivePlayerScale(mvideoview, VideoView.SCREEN_SCALE_ORIGINAL);
                                    } else if (title.equals("原始比例")) {
                                        livePlayerManager.changeLivePlayerScale(mvideoview, VideoView.SCREEN_SCALE_DEFAULT);
                                    } else if (title.equals("4 : 3")) {
                                        livePlayerManager.changeLivePlayerScale(mvideoview, VideoView.SCREEN_SCALE_4_3);
                                    } else if (title.equals("16 : 9")) {
                                        livePlayerManager.changeLivePlayerScale(mvideoview, VideoView.SCREEN_SCALE_16_9);
                                    }
                                    if (mvideoview.isPlaying()) {
                                        mvideoview.release();
                                        mvideoview.start();
                                    }
                                }
                            });
                            playerShowDialog.show();
                            return true;
                        case KeyEvent.KEYCODE_0:
                        case KeyEvent.KEYCODE_1:
                        case KeyEvent.KEYCODE_2:
                        case KeyEvent.KEYCODE_3:
                        case KeyEvent.KEYCODE_4:
                        case KeyEvent.KEYCODE_5:
                        case KeyEvent.KEYCODE_6:
                        case KeyEvent.KEYCODE_7:
                        case KeyEvent.KEYCODE_8:
                        case KeyEvent.KEYCODE_9: {
                            // Android's digit key codes are consecutive, so subtracting KEYCODE_0
                            // gives the digit: KEYCODE_5 (12) minus KEYCODE_0 (7) is 5.
                            changeNum(String.valueOf(keyCode - KeyEvent.KEYCODE_0));
                            return true;
                        }
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            shownavigation(0);
                            return true;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            isupnaviation = true;
                            if (!isReverse) {
                                UPKeyEvent();
                            } else {
                                DOWNKeyEvent();
                            }
                            return true;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            isupnaviation = true;
                            if (!isReverse) {
                                DOWNKeyEvent();
                            } else {
                                UPKeyEvent();
                            }
                            return true;
                        case KeyEvent.KEYCODE_BACK:
                            GetOutDialog getOutDialog = new GetOutDialog(this, 0, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MainActivity.this.finish();
                                }
                            });
                            getOutDialog.show();
                            return true;
                    }
                }
            }
        }else {//停播
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode){
                    case KeyEvent.KEYCODE_BACK:
                        GetOutDialog getOutDialog = new GetOutDialog(this, 0, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainActivity.this.finish();
                            }
                        });
                        getOutDialog.show();
                        return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * newIsCollect is true while the channel came from favourites, which makes up and down walk
     * the favourites instead of the channel tree.
     */
    private boolean newIsCollect;
    private int newLPosition, newRPosition, newMPosition;
    int oldLeftPosition,oldmiddlePosition,oldrightPosition;
    private int groupIndex;
    /**
     * When set, the up and down keys swap their actions.
     */
    private boolean isReverse;

    /**
     * Moves to the previous channel after snapshotting the current one. In favourites it walks the
     * reversed favourites list backwards with wrap-around and needs at least two entries.
     * Otherwise it steps back in the channel list, then to the previous middle item or left entry,
     * and getRightId(-2) selects the last channel of the list it lands on.
     */
    private void UPKeyEvent() {
        isupnaviation = true;
        oldrightBean = bean;
        oldLeftPosition = newLPosition;
        oldmiddlePosition = newMPosition;
        oldrightPosition = newRPosition;
        if (newIsCollect) {
            ColletInfo mcolletBean = Hawk.get(Config.colletsson);
            if (mcolletBean != null) {
                LinkedHashMap<String, RNavigationBean> colletmap = mcolletBean.getColletMap();
                if (colletmap != null) {
                    List<RNavigationBean> list = new ArrayList<>(colletmap.values());
                    if (list.size() > 1) {
                        // Favourites are held in a LinkedHashMap, so reversing its values puts the
                        // last inserted first; DOWNKeyEvent reverses the same way, so both keys
                        // agree on order.
                        Collections.reverse(list);
                        newRPosition--;
                        if (newRPosition < 0) {
                            newRPosition = list.size() - 1;
                        }
                        bean = list.get(newRPosition);
                        int newid = bean.getId();
                        navigationLayout.setbean(bean);
                        navigationLayout.setbean(bean);
                        getUrl(newid, newIsCollect);
                    } else if (list.size() == 0) {
                        ToastUtils.show("收藏列表已清空");
                    } else {
                        ToastUtils.show("收藏夹只有一个频道");
                    }
                } else {
                    ToastUtils.show("收藏列表已清空");
                }
            } else {
                ToastUtils.show("收藏列表已清空");
            }
        }else {

            newRPosition--;
            if (newRPosition >= 0) {
                int newid2 = newRightList.get(newRPosition).getId();
                bean=newRightList.get(newRPosition);
                navigationLayout.setbean(bean);
                getUrl(newid2, newIsCollect);
            } else {
                int newid = 0;
                // oldLeftPosition was just copied from newLPosition, so both indexes name the same
                // entry here. A left entry without sub items moves to the previous left entry.
                if (newnavigationBeans.get(oldLeftPosition).getItems() == null || newnavigationBeans.get(newLPosition).getItems().size() <= 0) {
                    //组二级有没有
                    newLPosition--;
                    // Stepping onto a fixed entry or below index 1 wraps to the last entry: from
                    // the first real entry at 2, index 1 is fixed (-101), so the last entry is
                    // used.
                    if (newLPosition > 0) {
                        if (newnavigationBeans.size() > newLPosition && (newnavigationBeans.get(newLPosition).getId() == -100 || newnavigationBeans.get(newLPosition).getId() == -101)) {
                            newLPosition = newnavigationBeans.size() - 1;
                        }
                    } else {
                        newLPosition = newnavigationBeans.size() - 1;
                    }

                    // When the new left entry has sub items, its last sub item is chosen so moving
                    // up continues from the bottom of that group.
                    if (newLPosition < newnavigationBeans.size() && newnavigationBeans.get(newLPosition).getItems() != null && newnavigationBeans.get(newLPosition).getItems().size() > 0) {
                        newMPosition = newnavigationBeans.get(newLPosition).getItems().size() - 1;
                        newid = newnavigationBeans.get(newLPosition).getItems().get(newMPosition).getId();
                    } else {
                        newid = newnavigationBeans.get(newLPosition).getId();
                    }
                } else {
                    // A left entry with sub items steps to the previous sub item first and only
                    // then to the previous left entry, again wrapping past the fixed entries.
                    newMPosition--;
                    if (newMPosition >= 0) {
                        newid = newnavigationBeans.get(newLPosition).getItems().get(newMPosition).getId();
                    } else {
                        newLPosition--;
                        if (newnavigationBeans.get(newLPosition).getId() == -101 || newnavigationBeans.get(newLPosition).getId() == -100) {
                            newLPosition = newnavigationBeans.size() - 1;
                        }

                        if (newnavigationBeans.get(newLPosition).getItems() != null && newnavigationBeans.get(newLPosition).getItems().size() > 0) {
                            newMPosition = newnavigationBeans.get(newLPosition).getItems().size() - 1;
                            newid = newnavigationBeans.get(newLPosition).getItems().get(newMPosition).getId();
                        } else {
                            newid = newnavigationBeans.get(newLPosition).getId();
                        }
                    }
                }
                // -2 makes getRightId select the last channel of the loaded list.
                getRightId(newid, -2);
            }
        }
    }


    /**
     * Moves to the next channel after snapshotting the current one. Favourites wrap forward the
     * same way UPKeyEvent wraps backward. Otherwise it steps forward in the channel list, then to
     * the next middle item or left entry, wrapping to the first real entry, and getRightId(0)
     * selects channel 0 because newRPosition was reset.
     */
    private void DOWNKeyEvent() {
        isupnaviation = true;
        oldrightBean = bean;
        oldLeftPosition = newLPosition;
        oldmiddlePosition = newMPosition;
        oldrightPosition = newRPosition;
        if (newIsCollect) {
            ColletInfo mcolletBean = Hawk.get(Config.colletsson);
            if (mcolletBean != null) {
                LinkedHashMap<String, RNavigationBean> colletmap = mcolletBean.getColletMap();
                if (colletmap != null) {
                    List<RNavigationBean> list = new ArrayList<>(colletmap.values());
                    if (list.size() > 1) {
                        Collections.reverse(list);
                        newRPosition++;
                        if (newRPosition >= list.size()) {
                            newRPosition = 0;
                        }
                        int newid = list.get(newRPosition).getId();
                        bean = list.get(newRPosition);
                        navigationLayout.setbean(bean);

                        getUrl(newid, newIsCollect);
                    } else if (list.size() == 0) {
                        ToastUtils.show("收藏列表已清空");
                    } else {
                        ToastUtils.show("收藏夹只有一个频道");
                    }
                } else {
                    ToastUtils.show("收藏列表已清空");
                }
            } else {
                ToastUtils.show("收藏列表已清空");
            }
        }else {
            int newid = 0;
            // When browsing sits on a fixed entry, the next key jumps to the first real entry and
            // its first sub item, if it has any.
            if (newnavigationBeans.get(oldLeftPosition).getId() == -100 || newnavigationBeans.get(newLPosition).getId() == -101) {
                newRPosition = 0;
                for (int i = 0; i < newnavigationBeans.size(); i++) {
                    if ((newnavigationBeans.get(i).getId() == -100 || newnavigationBeans.get(i).getId() == -101)) {

                    } else {
                        newLPosition = i;
                        break;
                    }
                }
                if (newLPosition < newnavigationBeans.size() && newnavigationBeans.get(newLPosition).getItems() != null && newnavigationBeans.get(newLPosition).getItems().size() > 0) {
                    newMPosition = 0;
                    newid = newnavigationBeans.get(newLPosition).getItems().get(newMPosition).getId();
                } else {
                    newMPosition = 0;
                    newid = newnavigationBeans.get(newLPosition).getId();
                }
                getRightId(newid, 0);
            } else {
                newRPosition++;
                if (newRPosition < newRightList.size()) {
                    int newid2 = newRightList.get(newRPosition).getId();
                    bean=newRightList.get(newRPosition);
                    navigationLayout.setbean(bean);
                    getUrl(newid2, newIsCollect);
                }else {
                    // Past the end of the channel list: reset to the first channel of whatever
                    // group comes next.
                    newRPosition = 0;
                    if (newnavigationBeans.get(newLPosition).getItems() == null) {
                        //组二级没有
                        newLPosition++;
                        if (newLPosition > newnavigationBeans.size() - 1) {
                            for (int i = 0; i < newnavigationBeans.size(); i++) {
                                if ((newnavigationBeans.get(i).getId() == -100 || newnavigationBeans.get(i).getId() == -101)) {

                                } else {
                                    newLPosition = i;
                                    break;
                                }
                            }
                        }

                        if (newLPosition < newnavigationBeans.size() && newnavigationBeans.get(newLPosition).getItems() != null && newnavigationBeans.get(newLPosition).getItems().size() > 0) {
                            newMPosition = 0;
                            newid = newnavigationBeans.get(newLPosition).getItems().get(newMPosition).getId();
                        } else {
                            newid = newnavigationBeans.get(newLPosition).getId();
                        }
                    } else {
                        // At the last sub item, moves to the next left entry's first sub item.
                        // With M=2 of three sub items and L=4 in a five-entry list, L becomes 5,
                        // which is past the end, so the first real entry at index 2 with M=0 is
                        // used.
                        if (newMPosition >= newnavigationBeans.get(newLPosition).getItems().size() - 1) {
                            newMPosition = 0;
                            newLPosition++;
                        } else {
                            newMPosition++;
                        }
                        if (newLPosition >= newnavigationBeans.size()) {
                            for (int i = 0; i < newnavigationBeans.size(); i++) {
                                if ((newnavigationBeans.get(i).getId() == -100 || newnavigationBeans.get(i).getId() == -101)) {

                                } else {
                                    newLPosition = i;
                                    newMPosition = 0;
                                    break;
                                }
                            }
                        }

                        if (newLPosition < newnavigationBeans.size() && newnavigationBeans.get(newLPosition).getItems() != null && newnavigationBeans.get(newLPosition).getItems().size() > 0) {
                            newid = newnavigationBeans.get(newLPosition).getItems().get(newMPosition).getId();
                        } else {
                            newid = newnavigationBeans.get(newLPosition).getId();
                        }
                    }
                    getRightId(newid, 0);
                }
            }
        }
    }

    /**
     * Channels of the current left or middle entry; up and down step through it and getRightId
     * replaces it.
     */
    private List<RNavigationBean> newRightList;

    int nexttimes = 10;
    /**
     * Countdown shown on the no-signal layer, then the next channel. failsereq sets 10 and posts
     * after 1 s; runs show 9 down to 0 and the run that reaches -1 hides the layer and calls
     * DOWNKeyEvent, about 11 s after failsereq.
     */
    Runnable nextrun = new Runnable() {
        @Override
        public void run() {
            nexttimes--;
            if (nexttimes < 0) {
                nofo_out.setVisibility(View.GONE);
                myHandler.removeCallbacks(this);
                DOWNKeyEvent();
            } else {
                nofo_tx.setText(nexttimes + "秒后为您切换下一台频道");
                myHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Fetches the play sources for channel id and records the current left entry in
     * Config.playbean. Code 200 with at least one source stores them, resets rotation, shows the
     * banner for 2 s and plays the first source. failcode opens login, vipcode opens the pay
     * screen, and any other code or a network failure reverts to the previous channel; a favourite
     * with another error code is also removed from favourites.
     */
    private void getUrl(int id, boolean iscollect) {
        nofo_out.setVisibility(View.GONE);
        myHandler.removeCallbacks(nextrun);
        Config.playbean = newnavigationBeans.get(newLPosition);
        ALog.e("MainActivtiy", "position======" + newLPosition + ";" + newMPosition + ";" + newRPosition + ";urlid=" + id);
        GetRequest getRequest = MyHttp.get(this).api(new GetUrlBeanApi().setContentId(id));
        getRequest.request(new HttpCallback<HttpData<GetUrlBeanApi.UrlBean>>(this) {
            @Override
            public void onSucceed(HttpData<GetUrlBeanApi.UrlBean> data) {
                // urlBean is stored even for error codes; the source dialog receives whatever the
                // last answer held.
                super.onSucceed(data);
                urlBean = data.getData();
                if (data.getCode() == 200) {
                    if (data.getData() != null) {
                        if (data.getData().getItems().size() > 0) {
                            items = data.getData().getItems();
                            currentLiveChangeSourceTimes = 0;
                            urlItem=data.getData().getItems().get(0);
                            url = data.getData().getItems().get(0).getPlayUrl();
                            ALog.e("当前的值是：====", "url:" + data.getData().toString());
                            String title = data.getData().getItems().get(0).getTitle();
                            ALog.e("当前的值是：====", "title:" + bean.toString());
                            channelNumBottom.setText("" + bean.getCode());
                            channelName.setText(bean.getTitle());
                            mHandler.removeCallbacks(mCBRunnable);
                            channelsInfo.setVisibility(View.VISIBLE);
                            mHandler.postDelayed(mCBRunnable, 2000);
                            ALog.e("MainActivtiy", "position=====url=" + newLPosition + ";" + newMPosition + ";" + newRPosition + ";urlid=" + id + ";" + url);
                            setUrl(url, newIsCollect);
                        }
                    }
                } else if (data.getCode() == Config.failcode) {
                    ToastUtils.show("该频道需要登录才可观看");
                    LoginDialog loginDialog = new LoginDialog(MainActivity.this, new NeedVIPBack() {
                        @Override
                        public void isclick(int position) {
                            getUser_2();
                            getVIP();
                        }
                    });
                    loginDialog.dismiss();
                    loginDialog.show();
                    backToLastChannel();
                } else if (data.getCode() == Config.vipcode) {
                    ALog.e("当前的值是：====", "url:=============vipcode");
                    Toast.makeText(MainActivity.this, "该频道需要VIP才可观看", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MainActivity.this, VIPPayActivity.class);
                    startActivity(intent);
                    backToLastChannel();
                } else {
                    ALog.e("当前的值是：====", "url:=============geturl500");
                    backToLastChannel();
                    if (iscollect) {
                        saveinfo("" + id);
                    }
                    ToastUtils.show(data.getMessage() + "");
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                ToastUtils.show(e.getMessage() + "");
                ALog.e("当前的值是：====", "url:==============failse");
                backToLastChannel();
            }
        });
    }

    /** 返回到上次的: a refused or failed channel doesn't become the current one; the last one is reloaded. */
    private void backToLastChannel() {
        restoreLastChannel();
        // restoreLastChannel has just set Config.playbean to the restored left entry; reloading
        // its list makes getRightId select newRPosition and call getUrl for it.
        getRightId(Config.playbean.getId(), 0);
    }

    /** The last channel and its positions become the current ones again. */
    private void restoreLastChannel() {
        bean = oldrightBean;
        if (bean != null) {
            playerid = bean.getId() + "";
        }
        newLPosition = oldLeftPosition;
        newMPosition = oldmiddlePosition;
        newRPosition = oldrightPosition;
        // Config.playbean follows the restored left position so later requests and getUrl see the
        // same group.
        Config.playbean = newnavigationBeans.get(newLPosition);
    }

    /**
     * Runs once every source has failed: releases the player, shows "10" on the no-signal layer
     * and starts nextrun after 1 s, cancelling any earlier countdown.
     */
    private void failsereq() {
        if (mvideoview != null) {
            mvideoview.release();
        }
        nexttimes = 10;
        nofo_out.setVisibility(View.VISIBLE);
        nofo_tx.setText(nexttimes + "秒后为您切换下一台频道");
        myHandler.removeCallbacks(nextrun);
        myHandler.postDelayed(nextrun, 1000);
    }

    /**
     * Loads the channel list of left or middle entry newId and plays one channel: -2 selects the
     * last, other values keep newRPosition, and an index past the end falls back to 0
     * (newRPosition 7 with five channels gives 0). -1 marks the startup call, which also ends in
     * iscollect and skips the rollback on error.
     */
    private void getRightId(int newId, int islist) {
        nofo_out.setVisibility(View.GONE);
        myHandler.removeCallbacks(nextrun);
        MyConfig.getInstance().addHeader("token", APP.token);
        GetRequest getRequest = MyHttp.get(this).api(new RNavigationApi().setCode(newId));
        getRequest.request(new HttpCallback<HttpData<List<RNavigationBean>>>(this) {
            @Override
            public void onSucceed(HttpData<List<RNavigationBean>> data, boolean isto) {
                if (data != null && data.getCode() == 200) {
                    if (data.getData() != null) {
                        ALog.e("MainActivity", " ==111========:" + String.valueOf(data.getData()));
                        newRightList = data.getData();
                        if (islist == -2) {
                            newRPosition = newRightList.size() - 1;
                        }
                        navigationLayout.setrlist(newRightList);

                        if (newRightList.size() > newRPosition) {
                            bean = newRightList.get(newRPosition);
                        } else {
                            newRPosition = 0;
                            bean = newRightList.get(newRPosition);
                        }
                        navigationLayout.setbean(bean);

                        getUrl(newRightList.get(newRPosition).getId(), newIsCollect);

                    } else {
                        ToastUtils.show(data.getMessage() + "");
                    }
                } else if (data.getCode() == Config.failcode) {
                    LoginDialog loginDialog = new LoginDialog(MainActivity.this, new NeedVIPBack() {
                        @Override
                        public void isclick(int position) {
                            getUser_2();
                            getVIP();
                        }
                    });
                    loginDialog.show();
                } else if (data.getCode() == Config.vipcode) {
                    ALog.e("当前的值是：====", "url:======01=======vipcode");
                    Intent intent = new Intent(MainActivity.this, VIPPayActivity.class);
                    startActivity(intent);
                } else {
                    ALog.e("当前的值是：====", "url:=============getrightlist=500");
                    ToastUtils.show(data.getMessage() + "");
                    // Errors after a zap or a number entry bring back the previous channel's
                    // positions; a startup call has nothing earlier to bring back.
                    if (islist != -1) {
                        restoreLastChannel();
                    }
                }
                if (islist == -1) {
                    iscollect();
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                ToastUtils.show(e.getMessage() + "");
                if (islist != -1) {
                    restoreLastChannel();

                }
                if (islist == -1) {
                    iscollect();
                }
            }
        });
    }

    /**
     * With the show-favourites setting (bottombeanname[1]) on and "-101" not shielded, the panel
     * is told to offer favourites and, on the first load after the navigation request, opens on
     * them; otherwise it gets 0. istype is cleared so that opening happens once.
     */
    private void iscollect() {
        //首先判断是否显示收藏，如果显示收藏，则看收藏是否被屏蔽
        boolean isshow = SharedPreferencesUtil.getBoolean(this, Config.bottombeanname[1], false);
        if (isshow) {
            if (nmap == null || nmap.get("-101") == null || !nmap.get("-101")) {
                setnavigationdata(1);
                if (istype) {
                    shownavigation(-1);
                }
            } else {
                setnavigationdata(0);
            }
        } else {
            setnavigationdata(0);
        }
        istype = false;
    }

    /**
     * Without a stored check time the update check runs now. Otherwise the Hawk setting under
     * topbeanname[2] picks: each start, daily, weekly or monthly checks, while "手动检查" maps to 4,
     * which starts none. An empty setting checks now, and a value not in Config.getupdatelist()
     * starts none.
     */
    private void isupdate() {
        long updatelastinfotime = SharedPreferencesUtil.getLong(this, Config.updatetime, 0);
        if (updatelastinfotime == 0) {
            initUpdate();
        } else {
            String typeix = Hawk.get(Config.topbeanname[2], "");
            if (typeix != null && !"".equals(typeix)) {
                List<String> list = Config.getupdatelist();
                for (String s : list) {
                    if (typeix.equals(s)) {
                        int tmpposition = -1;
                        switch (s) {
                            case "每次检查":
                                tmpposition = 0;
                                break;
                            case "每天检查":
                                tmpposition = 1;
                                break;
                            case "每周检查":
                                tmpposition = 2;
                                break;
                            case "每月检查":
                                tmpposition = 3;
                                break;
                            case "手动检查":
                                tmpposition = 4;
                                break;
                        }
                        switch (tmpposition) {
                            case 0: {
                                initUpdate();
                                break;
                            }
                            case 1: {
                                timesup(updatelastinfotime, 1);
                                break;
                            }
                            case 2: {
                                timesup(updatelastinfotime, 7);
                                break;
                            }
                            case 3: {
                                timesup(updatelastinfotime, 30);
                                break;
                            }
                        }
                        break;
                    }
                }
            } else {
                initUpdate();
            }
        }
    }


    /**
     * Runs the update check when at least i days have passed since time; for i = 7 the threshold
     * is 7*24*60*60*1000 = 604,800,000 ms. The 24L keeps the product in long.
     */
    private void timesup(long time, int i) {
        long newtime = System.currentTimeMillis();
        long newstart = i * 24L * 60 * 60 * 1000;
        if (newtime - time >= newstart) {
            initUpdate();
        }
    }

    /**
     * Saves the check time before the request, so the interval counts from this attempt even if it
     * fails. It sends the version code, APP.mineIP and the device MAC, and on a 200 answer shows
     * an UpdateDialog.
     */
    private void initUpdate() {

        SharedPreferencesUtil.putLong(MainActivity.this, Config.updatetime, System.currentTimeMillis());
        String versionCode = Utils.getAppVersionCode(this) + "";
        String deviceMacAddress = SystemProperty.getDeviceMacAddress();
        ALog.e("MAin", "deviceMacAddress====" + deviceMacAddress);
        String ip = APP.mineIP;
        String versionName = Utils.getAppVersionName(this);
        UpdateVersionApi updateVersionApi = new UpdateVersionApi();
        updateVersionApi.setUpdateParams(versionCode, ip, deviceMacAddress);
        GetRequest getRequest = MyHttp.get(this).api(updateVersionApi);
        getRequest.request(new HttpCallback<HttpData<UpdateVersionApi.Bean>>(this) {
            @Override
            public void onSucceed(HttpData<UpdateVersionApi.Bean> data) {
                if (data.getCode() == 200) {
                    if (data.getData() != null) {
                        ALog.e("appVersionCode", data.getData().toString());
                        UpdateVersionApi.Bean bean = data.getData();
                        String downUrl = bean.getVersionApkDownUrl();
                        String md5Sing = bean.getVersionApkMd5();
                        String versionDesc = bean.getVersionDesc();
                        Integer versionCode = bean.getVersionCode();
                        //V1.0.0
                        StringBuilder v = new StringBuilder();
                        char[] vchar = versionCode.toString().toCharArray();
                        v.append("V");
                        for (int i = 0; i < vchar.length; i++) {
                            v.append(vchar[i]);
                            if (i != vchar.length - 1) {
                                v.append(".");
                            }
                        }

                        StringBuilder des = new StringBuilder();
                        // Each ";"-separated part of the description becomes its own line.
                        String[] split = versionDesc.split(";");
                        for (String s : split) {
                            des.append(s);
                            des.append("\n");
                        }

                        int updateType = bean.getIsMandatoryUpdate();//非0为强制更新
                        UpdateDialog updateDialog = new UpdateDialog(updateType, MainActivity.this);
                        updateDialog.setMyDes(des.toString());
                        updateDialog.setMyTitle("版本更新" + v.toString());
                        updateDialog.setOnClickBottomListener(new UpdateDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() { //开始下载
                                downAndIns(downUrl, md5Sing, updateDialog);
                            }

                            @Override
                            public void onNegtiveClick() { //取消

                            }

                        }).show();
                        // A non-zero mandatory flag starts the download at once while the dialog
                        // is still shown.
                        if (updateType != 0) { //强制更新，directly downloadAndInstaller;
                            downAndIns(downUrl,md5Sing,updateDialog);
                        }
                    }
                } else {
                    ToastUtils.show(data.getMessage());
                }
            }

            @Override
            public void onFail(Exception e) {
                ALog.e("Update","e========"+e.getMessage());
                ToastUtils.show(e.getMessage());
            }
        });
    }

    //download from server url,
    private void downAndIns(String downUrl, String md5Sing, UpdateDialog dialog) {
        // Downloads to a fixed file in the public Downloads folder, passing the expected MD5 to
        // the download library. Progress fills the dialog's bar and percentage text; on completion
        // the dialog closes and the install permission is requested.
        String diskCacheDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        String patch = diskCacheDir + "/NewliveUpdate.apk";
        File file = new File(patch);
        updateFile = file;
        MyHttp.download(this)
                .method(HttpMethod.GET)
                .file(file)
                .url(downUrl)
                .md5(md5Sing)
                .listener(new OnDownloadListener() {

                    @Override
                    public void onStart(File file) {
                        ToastUtils.show("开始更新");
                    }

                    @Override
                    public void onProgress(File file, int progress) {
                        if (dialog != null && dialog.update_item_progress != null) {
                            dialog.update_item_progress.setProgress(progress);
                        }
                        if (dialog != null && dialog.progresstx != null) {
                            dialog.progresstx.setText(progress + "%");
                        }
                    }

                    @Override
                    public void onComplete(File file) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        ALog.e("下载完成：", "" + file.getPath());
                        installAPP(MainActivity.this);
                    }

                    private void installAPP(Context context) {
                        XXPermissions.with(MainActivity.this)
                                .permission(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                                .request(new OnPermissionCallback() {
                                    @Override
                                    public void onGranted(List<String> permissions, boolean all) {
                                        // Installs only when every requested permission is
                                        // granted, after posting message 4 for the waiting toast;
                                        // a denial does nothing.
                                        if (all) {
                                            myHandler.sendEmptyMessage(4);
                                            AppInstallUtils.installPackage(context, patch);
                                        }
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions, boolean never) {

                                    }
                                });

                    }

                    @Override
                    public void onError(File file, Exception e) {
                        ToastUtils.show("下载出错：" + e.getMessage());
                    }

                    @Override
                    public void onEnd(File file) {

                    }

                }).start();
    }

    /**
     * Holds the activity through a WeakReference so queued messages do not keep it alive; messages
     * arriving after the activity is gone are ignored. Message 3 deletes the downloaded file and
     * message 4 shows the waiting toast.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<MainActivity> mActivity;

        MyHandler(MainActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case 3: //安装完成
                        if ( updateFile.isFile() && updateFile.exists()) {
                            updateFile.delete();
                        }
                        ToastUtils.show("更新完成");
                        break;
                    case 4:
                        ToastUtils.show("正在更新中,稍后自动安装,请耐心等待");
                        break;

                }
            }
        }
    }

    MyHandler myHandler = new MyHandler(this);

    @Override
    public void onAppInstalled() {
        String diskCacheDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        String patch = diskCacheDir + "/NewliveUpdate.apk";
        updateFile=new File(patch);
        ALog.e("Main","InstallReceiver==================2222=="+patch);
        if ( updateFile.isFile() && updateFile.exists()) {
            ALog.e("Main","InstallReceiver==================33333==");
            updateFile.delete();
        }

    }
}
