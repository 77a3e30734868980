/*
 * Shows the signed-in user's orders page by page in a leanback VerticalGridView, with
 * MyOrderItemPresenter rendering items held in an ArrayObjectAdapter. getdata requests the page in
 * pageNo. The next page is loaded when scrolling stops on the last item, or when the list does not
 * fill the screen 500 ms after a page is shown. Once an empty later page marks the end, a
 * GoTopBean may be appended. The fields pageNo, isloading, isgobottpom and isfull carry the paging
 * state between these paths. Reply codes are handled separately: a token failure opens a login
 * dialog that refreshes the user and VIP data, and the VIP code opens a dialog that leads to
 * VIPPayActivity.
 */
package com.lanviza.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanviza.live.APP;
import com.lanviza.live.R;
import com.lanviza.live.api.OrdersApi;
import com.lanviza.live.api.UserApi;
import com.lanviza.live.api.VIPApi;
import com.lanviza.live.bean.GoTopBean;
import com.lanviza.live.dialog.LoginDialog;
import com.lanviza.live.dialog.NeedVIPBack;
import com.lanviza.live.dialog.NeedVIPGDialog;
import com.lanviza.live.persenter.MyOrderItemPresenter;
import com.lanviza.live.server.HttpData;
import com.lanviza.live.utils.ALog;
import com.lanviza.live.utils.Config;
import com.lanviza.live.utils.FontDisplayUtil;
import com.qzx.tv.launcher.library_toast.ToastUtils;
import com.qzx.tv.library_http.MyConfig;
import com.qzx.tv.library_http.MyHttp;
import com.qzx.tv.library_http.listener.HttpCallback;
import com.qzx.tv.library_http.listener.OnHttpListener;
import com.qzx.tv.library_http.request.GetRequest;

import java.util.List;

public class MyOrderActivity extends AppCompatActivity implements OnHttpListener {

    /**
     * initview must run before initdata, because initdata configures orders_gridview.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        initview();
        initdata();
    }

    TextView nocontent_tx;
    VerticalGridView orders_gridview;
    ArrayObjectAdapter arrayObjectAdapter;
    ItemBridgeAdapter itemBridgeAdapter;
    MyOrderItemPresenter itemOnePresenter;

    protected void initview() {
        nocontent_tx = findViewById(R.id.nocontent_tx);
        orders_gridview = findViewById(R.id.playnotes_gridview);

    }

    /**
     * Set when a later page comes back empty. Nothing in this class clears it, so once the end is
     * reached, scrolling never requests more pages.
     */
    boolean isgobottpom = false;
    /**
     * The page number starts at 1. It is raised before a request and lowered again when a later
     * page fails, so the next attempt asks for the same page.
     */
    int pageNo = 1;
    /**
     * Set while a request is in flight. The scroll listener and the delayed fill check both skip
     * loading while it is true, so they cannot start overlapping requests.
     */
    boolean isloading = false;

    protected void initdata() {
        // The click listener passed to the presenter selects and scrolls to item 0.
        itemOnePresenter = new MyOrderItemPresenter(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                orders_gridview.setSelectedPosition(0);
                orders_gridview.scrollToPosition(0);
            }
        });
        arrayObjectAdapter = new ArrayObjectAdapter(itemOnePresenter);
        itemBridgeAdapter = new ItemBridgeAdapter(arrayObjectAdapter);
        orders_gridview.setItemSpacing(FontDisplayUtil.dip2px(this, 30));
        orders_gridview.setAdapter(itemBridgeAdapter);
        setscrolling();
        pageNo = 1;
        getdata();
    }


    private void setscrolling() {
        orders_gridview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE://当屏幕停止滚动
                        // Takes the last attached child and compares its adapter position with the
                        // final index. For example, with 10 items and the child at position 9
                        // visible, pageNo goes from 1 to 2 and the next page is requested.
                        View v = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                        int pos = recyclerView.getLayoutManager().getPosition(v);
                        if (!isgobottpom && !isloading) {
                            if (pos == recyclerView.getLayoutManager().getItemCount() - 1) { //最后一个view
                                pageNo++;
                                getdata();
                            }
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING://拖动屏幕
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING://惯性滚动
                        break;
                }
            }
        });
    }
    /**
     * Set by the delayed check when every item fits on screen. If that extra load then returns
     * nothing, the GoTopBean is not appended. For example, a first page of 3 visible items sets
     * isfull, page 2 comes back empty, and the list ends with no GoTopBean.
     */
    boolean isfull=false;
    private void getdata() {
        // The token header is set on the shared config before every call, because it can change
        // after a login from the dialog.
        MyConfig.getInstance().addHeader("token", APP.token);
        isloading = true;
        MyHttp.get(MyOrderActivity.this).api(new OrdersApi().setPageNo(pageNo)).request(new HttpCallback<HttpData<List<OrdersApi.Orders>>>(MyOrderActivity.this) {

            @Override
            public void onSucceed(HttpData<List<OrdersApi.Orders>> result) {
                isloading = false;
                // A non-200 reply on a later page rolls pageNo back before the codes are handled.
                if (result.getCode() != 200 && pageNo > 1) {
                    pageNo--;
                }
                if (result.getCode() == 200) {
                    ALog.e("Myorder", "Myorder===================11===" + pageNo + ";" + result.getData());
                    if (result.getData() != null && !result.getData().isEmpty()) {
                        nocontent_tx.setVisibility(View.GONE);
                        showdata(result.getData());
                    } else {
                        // An empty first page neither marks the end nor changes nocontent_tx.
                        if (pageNo != 1 && !isgobottpom) {
                            isgobottpom = true;
                            if (!isfull){
                                arrayObjectAdapter.add(new GoTopBean());
                            }
                        }
                    }
                } else if (result.getCode() == Config.failcode) {
                    //TOKEN 过期或为空
                    ToastUtils.show(result.getMessage());
                    // The login dialog's callback refreshes only the user and VIP data. The orders
                    // are not requested again from this path.
                    login();
                } else if (result.getCode() == Config.vipcode) {
                    // Choice 0 in the dialog opens the payment screen. Any other choice closes
                    // this activity.
                    new NeedVIPGDialog(MyOrderActivity.this, new NeedVIPBack() {
                        @Override
                        public void isclick(int type) {
                            if (type == 0) {
                                Intent intent = new Intent(MyOrderActivity.this, VIPPayActivity.class);
                                // Request code 195 is handled in onActivityResult: a completed
                                // payment reloads the orders, a cancelled one closes this screen.
                                startActivityForResult(intent, 195);//需要权限 跳支付页面
                            } else {
                                finish();
                            }
                        }
                    }).show();
                    ToastUtils.show(result.getMessage());
                } else {
                    ToastUtils.show(result.getMessage());
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                isloading = false;
                // A failed later page is rolled back so that it can be requested again.
                if (pageNo > 1) {
                    pageNo--;
                }
                ToastUtils.show("" + e.getMessage());
            }
        });
    }

    /**
     * Created together with the activity on the main thread, so the delayed fill check runs on the
     * UI thread.
     */
    Handler handler = new Handler();

    private void login() {
        // Whatever choice is made, the callback starts the user and VIP requests one after the
        // other without waiting, so they run at the same time.
        new LoginDialog(MyOrderActivity.this, new NeedVIPBack() {
            @Override
            public void isclick(int type) {
                getUser_2();
                getVIP();
            }
        }).show();
    }

    private void getVIP() {
        MyConfig.getInstance().addHeader("token", APP.token);
        ((GetRequest) MyHttp.get(MyOrderActivity.this).api(new VIPApi())).request(new HttpCallback<HttpData<VIPApi.VIP>>(MyOrderActivity.this) {

            @Override
            public void onSucceed(HttpData<VIPApi.VIP> result) {
                ALog.e("main", "result==VIP=" + result.getCode() + ";" + result.getMessage() + ";" + result.getData());
                // A VIP reply that is 200 but has no data leaves APP.vip unchanged. A token
                // failure here opens the login dialog again.
                if (result.getCode() == 200 && result.getData() != null) {
                    APP.vip = result.getData();
                } else if (result.getCode() == Config.failcode) {
                    //TOKEN 过期或为空
                    ToastUtils.show(result.getMessage());
                    login();
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                ToastUtils.show("" + e.getMessage());
            }
        });
    }

    private void getUser_2() {
        // No user request is sent while the token is null or empty.
        if (APP.token != null && !"".equals(APP.token)) {
            MyConfig.getInstance().addHeader("token", APP.token);
            MyHttp.get(MyOrderActivity.this).api(new UserApi()).request(new HttpCallback<HttpData<UserApi.User>>(MyOrderActivity.this) {

                @Override
                public void onSucceed(HttpData<UserApi.User> result) {
                    ALog.e("main", "result==onResume=" + result.getCode() + ";" + result.getMessage() + ";" + result.getData());
                    if (result.getCode() == 200 && result.getData() != null) {
                        APP.user = result.getData();
                    }
                }

                @Override
                public void onFail(Exception e) {
                    super.onFail(e);
                    ToastUtils.show("" + e.getMessage());
                }
            });
        }
    }

    private void showdata(List<OrdersApi.Orders> list) {
        // Page 1 replaces the whole list. Later pages are inserted at the current item count. For
        // example, page 2 with 10 orders after 10 existing ones goes in at index 10.
        if (pageNo == 1) {
            arrayObjectAdapter.clear();
            arrayObjectAdapter.addAll(0, list);
        } else {
            arrayObjectAdapter.addAll(orders_gridview.getLayoutManager().getItemCount(), list);
        }
        // After 500 ms, if every item is visible the screen is not full enough to scroll, so the
        // next page is loaded at once unless one is still loading; otherwise scrolling drives paging.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isloading && orders_gridview.getLayoutManager().getChildCount() == orders_gridview.getLayoutManager().getItemCount()) {
                    pageNo+=1;
                    isfull = true;
                    getdata();
                }else{
                    isfull = false;
                }
            }
        }, 500);

    }

    /**
     * Responses arrive through the HttpCallback objects created for each request. These listener
     * methods do nothing.
     */
    @Override
    public void onSucceed(Object result) {

    }

    @Override
    public void onFail(Exception e) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resultCode of -1 equals Activity.RESULT_OK and 0 equals RESULT_CANCELED. The reload
        // uses the current pageNo.
        if (requestCode == 195 && resultCode == -1) {
            //充值完成刷新资源
            getdata();
        } else if (resultCode == 0 && (requestCode == 195 || requestCode == 196)) {
            //权限不够 开通VIP
            finish();
        }
    }

    protected int getLayout() {
        return R.layout.activity_myorder;
    }

}
