/*
 * Builds a full-screen navigation dialog by adding side-by-side views to mainnavigation_out. The
 * first is a grid of the caller's NavigationBean groups, the second a login and account panel, and
 * the third a grid of RNavigationBean items fetched over HTTP for the group at dlposition.
 * onCreate must run first because it looks up mainnavigation_out, the view the other two builders
 * add to. When the request succeeds, its callback passes the list to getrnavigationview, which
 * creates the item grid once and pads it so the items sit near the vertical centre. Panel buttons
 * either forward the click to the caller's listener and dismiss, or start the VIP pay or settings
 * activity.
 */
package com.lanviza.live.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lanviza.live.APP;
import com.lanviza.live.R;
import com.lanviza.live.activity.SettingActivity;
import com.lanviza.live.activity.VIPPayActivity;
import com.lanviza.live.api.RNavigationApi;
import com.lanviza.live.bean.NavigationBean;
import com.lanviza.live.bean.RNavigationBean;
import com.lanviza.live.persenter.NavigationPersenter;
import com.lanviza.live.persenter.RNavigationPersenter;
import com.lanviza.live.server.HttpData;
import com.lanviza.live.utils.ALog;
import com.lanviza.live.utils.FontDisplayUtil;
import com.qzx.tv.launcher.library_toast.ToastUtils;
import com.qzx.tv.library_http.MyHttp;
import com.qzx.tv.library_http.listener.HttpCallback;
import com.qzx.tv.library_http.listener.OnHttpListener;
import com.qzx.tv.library_http.request.GetRequest;

import java.io.Serializable;
import java.util.List;

public class LNavigationDialog extends Dialog implements OnHttpListener, View.OnClickListener {

    Context mContext;
    View.OnClickListener onclick;
    /**
     * Index into lnavigationlist of the group whose items are requested; the value 0 also makes
     * the login panel visible.
     */
    int dlposition;
    /**
     * Any value above 0 clears mainnavigation_out's background in onCreate.
     */
    int number;
    List<NavigationBean> lnavigationlist;


    /**
     * Null until the first successful load; getrnavigationview then creates it once and reuses it,
     * so later loads never add a second item column.
     */
    VerticalGridView rnavigation_gridview;
    LinearLayout mainnavigation_out;
    View loginview;
    /**
     * Refers to the same view as loginview; navigationloginshow toggles it and does nothing while
     * it is still null.
     */
    View navigationlogin_out;
    RelativeLayout userback_out;
    TextView loginbt;
    TextView openvipbt;
    LinearLayout settingbt;
    LinearLayout usefreebackbt;

    /**
     * Only stores the arguments; no view exists until onCreate runs when the dialog is first
     * shown.
     */
    public LNavigationDialog(Context context, int dlposition, List<NavigationBean> lnavigationlist, int number, View.OnClickListener onclick) {
        super(context, R.style.BottomDialog);
        mContext = context;
        this.number = number;
        this.onclick = onclick;
        this.dlposition = dlposition;
        this.lnavigationlist = lnavigationlist;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lnavigation);
        setCanceledOnTouchOutside(true);
        Window mWindow = getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        // Setting both dimensions to MATCH_PARENT makes the dialog window fill the screen.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mWindow.setAttributes(params);

        mainnavigation_out = findViewById(R.id.mainnavigation_out);

        if (number > 0) {
            mainnavigation_out.setBackground(null);
        }
        // The first column lists the caller's groups; the login panel and the channels of the
        // group at dlposition follow it.
        VerticalGridView gridview = new VerticalGridView(mContext);
        // The group column is 180dp wide, converted to pixels by dip2px, which is the same width
        // as the item column added later.
        gridview.setLayoutParams(new ViewGroup.LayoutParams(FontDisplayUtil.dip2px(mContext, 180), ViewGroup.LayoutParams.MATCH_PARENT));
        gridview.setBackgroundColor(mContext.getResources().getColor(R.color.navigationbg));
        ArrayObjectAdapter navigationAdapter = new ArrayObjectAdapter(new NavigationPersenter(mContext));
        navigationAdapter.addAll(0, lnavigationlist);
        gridview.setAdapter(new ItemBridgeAdapter(navigationAdapter));
        mainnavigation_out.addView(gridview);
        // The login panel is added before the request starts, so it lands between the group column
        // and the item column, which is only added once the response arrives.
        navigationlogininitview();
        // dlposition must be a valid index into lnavigationlist; otherwise get throws
        // IndexOutOfBoundsException before any request is sent.
        getrnavigationdata(lnavigationlist.get(dlposition).getId());

    }

    /**
     * Inflates the account panel with no parent, appends it to mainnavigation_out and fills it
     * from APP.user. A signed-in user gets their name and a round avatar, and anyone else gets the
     * login button and its prompt text.
     */
    private void navigationlogininitview() {
        loginview = View.inflate(mContext, R.layout.navigationlogin, null);
        navigationlogin_out = loginview;

        mainnavigation_out.addView(loginview);
        userback_out = loginview.findViewById(R.id.userback_out);
        // The userback_out area starts hidden and is shown only while usefreebackbt holds focus,
        // through the focus listener set below.
        userback_out.setVisibility(View.GONE);
        loginbt = loginview.findViewById(R.id.loginbt);
        openvipbt = loginview.findViewById(R.id.openvipbt);
        settingbt = loginview.findViewById(R.id.settingbt);

        usefreebackbt = loginview.findViewById(R.id.usefreebackbt);
        TextView loginenjoytx = loginview.findViewById(R.id.loginenjoytx);
        TextView username = loginview.findViewById(R.id.username);
        ImageView userimg = loginview.findViewById(R.id.userimg);

        Animation loginbtscale = AnimationUtils.loadAnimation(mContext, R.anim.logintbtscale);
        loginbt.startAnimation(loginbtscale);
        // usefreebackbt gets no click listener, so onClick only ever receives loginbt, openvipbt
        // and settingbt.
        openvipbt.setOnClickListener(this);
        settingbt.setOnClickListener(this);

        usefreebackbt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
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

            username.setVisibility(View.VISIBLE);
            userimg.setVisibility(View.VISIBLE);
            username.setText(APP.user.getName());
            // CircleCrop crops the avatar to a circle, and DiskCacheStrategy.ALL keeps both the
            // downloaded image and the cropped result in Glide's disk cache.
            Glide.with(mContext).load(APP.user.getHeadImg()).apply(RequestOptions.bitmapTransform(new CircleCrop())).diskCacheStrategy(DiskCacheStrategy.ALL).into(userimg);

        } else {
            loginbt.setVisibility(View.VISIBLE);
            loginenjoytx.setVisibility(View.VISIBLE);
            username.setVisibility(View.GONE);
            userimg.setVisibility(View.GONE);
        }

        // Only dlposition 0 shows the login area.
        if (dlposition == 0) {
            navigationloginshow(true);
        } else {
            navigationloginshow(false);
        }

    }

    /**
     * Sets the panel to VISIBLE or GONE; a GONE view takes no space in mainnavigation_out, so the
     * item column moves up against the group column.
     */
    private void navigationloginshow(boolean showbl) {
        if (showbl) {
            if (navigationlogin_out != null) {
                navigationlogin_out.setVisibility(View.VISIBLE);
            }
        } else {
            if (navigationlogin_out != null) {
                navigationlogin_out.setVisibility(View.GONE);
            }
        }
    }



    /**
     * Requests the items for one group key. The cast to LifecycleOwner requires mContext to
     * implement it, such as an AndroidX activity, or it throws ClassCastException.
     */
    private void getrnavigationdata(int key) {
        GetRequest getRequest = MyHttp.get((LifecycleOwner) mContext);
        RNavigationApi rNavigationApi = new RNavigationApi();
        rNavigationApi.setCode(key);
        getRequest.api(rNavigationApi).request(new HttpCallback<HttpData<List<RNavigationBean>>>(LNavigationDialog.this) {
            @Override
            public void onSucceed(HttpData<List<RNavigationBean>> data, boolean b) {
                // Only a non-null response with code 200 and non-null data reaches
                // getrnavigationview; any other response is only logged and leaves the item column
                // as it was.
                if (data != null && data.getCode() == 200 && data.getData() != null) {
                    ALog.e("MainActivity", " ==111========:" + data.getCode());
                    getrnavigationview(data.getData());
                } else {
                    ALog.e("MainActivity", " ==========:" + (data != null ? data.getCode() : null));
                }
            }



            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                ALog.e("MainActivity", " tester sl.toString()=ipadress=00=000000=系统时间00=11=:" + e.getMessage());

                // The empty-string prefix turns a null exception message into the text "null", so
                // the toast always gets a string.
                ToastUtils.show("" + e.getMessage());
            }
        });

    }

    /**
     * Empty; the item request's result is handled by the anonymous HttpCallback in
     * getrnavigationdata instead.
     */
    @Override
    public void onSucceed(Object result) {

    }

    @Override
    public void onFail(Exception e) {

    }



    /**
     * Creates the item column on first use. For a non-empty list it then attaches a new adapter
     * and sets a top padding that roughly centres the items on screen.
     */
    private void getrnavigationview(List<RNavigationBean> rNavigationBeans) {
        if (rnavigation_gridview == null) {
            rnavigation_gridview = new VerticalGridView(mContext);
            rnavigation_gridview.setLayoutParams(new ViewGroup.LayoutParams(FontDisplayUtil.dip2px(mContext, 180), ViewGroup.LayoutParams.MATCH_PARENT));
            rnavigation_gridview.setBackgroundColor(mContext.getResources().getColor(R.color.navigationbg));
            mainnavigation_out.addView(rnavigation_gridview);
        }
        // A null or empty list leaves the column with whatever adapter it already had, so earlier
        // items stay visible.
        if (rNavigationBeans != null && rNavigationBeans.size() > 0) {
            RNavigationPersenter naviPresenter = new RNavigationPersenter(mContext);
            ArrayObjectAdapter mArrayAdapter = new ArrayObjectAdapter(naviPresenter);
            ItemBridgeAdapter itemBridgeAdaptery = new ItemBridgeAdapter(mArrayAdapter);

            rnavigation_gridview.setVerticalSpacing(FontDisplayUtil.dip2px(mContext, 15));
            rnavigation_gridview.setAdapter(itemBridgeAdaptery);
            int height = FontDisplayUtil.dip2px(mContext, 70);
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            int screenH = dm.heightPixels;
            // Leftover height is the screen height minus 70dp per item, and half of it becomes the
            // top padding. For example, with a 1080 px screen, 70dp at 105 px and 6 items, dh =
            // 1080 - 630 = 450, giving 225 px of padding. The 15dp spacing is not counted. When dh
            // is 0 or less, no padding is set and any earlier padding is kept.
            int dh = screenH - rNavigationBeans.size() * height;
            if (dh > 0) {
                rnavigation_gridview.setPadding(0, dh / 2, 0, 0);
            }
            // Each call sets a new adapter, so a reload replaces the items instead of adding to them.
            mArrayAdapter.clear();
            mArrayAdapter.addAll(0, rNavigationBeans);

        }
    }

    /**
     * loginbt hands the click to the caller's listener and closes the dialog, while the VIP and
     * settings buttons start their activities and leave the dialog open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginbt:
                onclick.onClick(v);
                dismiss();
                break;
            case R.id.openvipbt:
                Intent vipintent = new Intent(mContext, VIPPayActivity.class);
                mContext.startActivity(vipintent);
                break;
            case R.id.settingbt:
                Intent setintent = new Intent(mContext, SettingActivity.class);
                // The cast succeeds only if the list passed to the constructor implements
                // Serializable at runtime; otherwise it throws ClassCastException.
                setintent.putExtra("lnavigationlist", (Serializable) lnavigationlist);
                mContext.startActivity(setintent);
                break;
        }
    }
}
