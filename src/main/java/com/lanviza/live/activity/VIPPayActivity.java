/*
 * Sells VIP membership on a TV screen. It loads a product list into a leanback grid and opens a
 * pay dialog when an item is clicked. Once a pay type is chosen, it posts an order whose QR code
 * the dialog shows. Three runnables on one main-thread Handler then share the work: one polls the
 * order status every second, one ends the order after five minutes, and one counts down after
 * payment. The activity finishes only after both that countdown and a VIP refresh are done, using
 * isfinish as a two-step latch.
 */
package com.lanviza.live.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;

import com.google.gson.Gson;
import com.lanviza.live.APP;
import com.lanviza.live.R;
import com.lanviza.live.api.CheckOrderApi;
import com.lanviza.live.api.PayOrderApi;
import com.lanviza.live.api.ProductApi;
import com.lanviza.live.api.UserApi;
import com.lanviza.live.api.VIPApi;
import com.lanviza.live.bean.PayBean;
import com.lanviza.live.dialog.LoginDialog;
import com.lanviza.live.dialog.NeedVIPBack;
import com.lanviza.live.dialog.PayTypeBack;
import com.lanviza.live.dialog.VipPayDialog;
import com.lanviza.live.persenter.VipItemClickBack;
import com.lanviza.live.persenter.VipItemPresenter;
import com.lanviza.live.server.HttpData;
import com.lanviza.live.utils.ALog;
import com.lanviza.live.utils.Config;
import com.qzx.tv.launcher.library_toast.ToastUtils;
import com.qzx.tv.library_http.MyConfig;
import com.qzx.tv.library_http.MyHttp;
import com.qzx.tv.library_http.body.JsonBody;
import com.qzx.tv.library_http.listener.HttpCallback;
import com.qzx.tv.library_http.listener.OnHttpListener;
import com.qzx.tv.library_http.request.GetRequest;
import com.qzx.tv.library_http.request.PostRequest;

import java.util.List;

public class VIPPayActivity extends AppCompatActivity implements OnHttpListener {
    VipPayDialog vipPayDialog;
    VerticalGridView pay_selectgridview;
    ArrayObjectAdapter objectAdapter;
    private Handler mHandler = new Handler();
    RelativeLayout progressbarout;
    TextView noproduct;
    /**
     * Number of countdown ticks sucrun has already run. It only ever grows, so any tick after the
     * third ends the countdown.
     */
    int successtimes;
    /**
     * Countdown tick after payment: it shows the seconds left, then loginsuccess decides whether
     * to tick again. With successtimes at 0, 1, 2 and 3, the dialog reads 3, 2, 1 and 0 seconds,
     * one second apart.
     */
    Runnable sucrun=new Runnable() {
        @Override
        public void run() {
            if(vipPayDialog!=null){
                vipPayDialog.setsuceesstime("【"+(3-successtimes)+"秒】后自动退出支付页面");
            }
            loginsuccess();
        }
    };
    /**
     * Latch shared by the end of the countdown and a successful VIP refresh. Whichever arrives
     * first sets it, and the second one finishes the activity, so neither closes the page alone.
     */
    boolean isfinish=false;
    /**
     * Set from the created order in getpayorder and sent by each status poll. It stays null until
     * an order succeeds.
     */
    String callbackCode;
    // Polls the order status until it is paid
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            // Each poll re-adds the token header to the shared config, so the request carries the
            // current APP.token.
            MyConfig.getInstance().addHeader("token", APP.token);
            ALog.e("vippay","vippaycode==="+callbackCode);
            PostRequest postRequest = MyHttp.post(VIPPayActivity.this);
            postRequest.api(new CheckOrderApi().setCallBackCode(callbackCode))
                    .request(new HttpCallback<HttpData<Integer>>(VIPPayActivity.this) {
                        @Override
                        public void onSucceed(HttpData<Integer> result) {
                            ALog.e("Login","result==onResume="+result.getCode()+";"+result.getMessage()+";"+result.getData());
                            if(result.getCode()==200){
                                // A data value of 2 is treated as paid. All three runnables are
                                // cleared first so no later poll or timeout can close the dialog.
                                // Then the countdown starts, and the overlay stays up until getVIP
                                // returns.
                                if(result.getData()!=null&&result.getData()==2){
                                    mHandler.removeCallbacks(sucrun);
                                    mHandler.removeCallbacks(runnable);
                                    mHandler.removeCallbacks(timelrung);
                                    if(vipPayDialog!=null) {
                                        vipPayDialog.setsuceess();
                                    }
                                    mHandler.postDelayed(sucrun,1000);
                                    progressbarout.setVisibility(View.VISIBLE);
                                    getVIP();
                                    Config.vippay=false;
                                    ToastUtils.show("支付成功！");
                                }else {
                                    // Any other status, including null data, reschedules the poll
                                    // one second later. Removing it first keeps at most one poll
                                    // queued.
                                    mHandler.removeCallbacks(sucrun);
                                    mHandler.removeCallbacks(runnable);
                                    mHandler.postDelayed(runnable,1000);
                                }
                            }else {
                                // A non-200 reply ends the order flow: polling, the timeout and
                                // the countdown are cancelled and the dialog is closed.
                                ToastUtils.show(result.getMessage()+",请重新打开支付界面");
                                mHandler.removeCallbacks(sucrun);
                                mHandler.removeCallbacks(runnable);
                                mHandler.removeCallbacks(timelrung);
                                if(vipPayDialog!=null) {
                                    vipPayDialog.dismiss();
                                }
                            }
                        }

                        @Override
                        public void onFail(Exception e) {
                            // A request failure stops polling and the timeout and closes the
                            // dialog, so the user must reopen the pay page.
                            super.onFail(e);
                            mHandler.removeCallbacks(runnable);
                            mHandler.removeCallbacks(timelrung);
                            ToastUtils.show(e.getMessage()+",请重新打开支付界面");
                            if(vipPayDialog!=null) {
                                vipPayDialog.dismiss();
                            }
                        }
                    });

        }
    };
    // Order timeout: closes the pay dialog and stops polling
    Runnable timelrung=new Runnable() {
        @Override
        public void run() {
            if(vipPayDialog!=null) {
                vipPayDialog.dismiss();
            }
            // Removing timelrung here also clears any second copy that an earlier order posted,
            // because removeCallbacks drops every pending post of that runnable.
            mHandler.removeCallbacks(sucrun);
            mHandler.removeCallbacks(timelrung);
            mHandler.removeCallbacks(runnable);
            ToastUtils.show("订单超时，请重新进入支付界面！");
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initview must run before initdata, because initdata uses the views that initview finds.
        setContentView(getLayout());
        initview();
        initdata();
    }

    protected int getLayout(){
        return R.layout.activity_vippay;
    }

    protected void initview(){
        pay_selectgridview=findViewById(R.id.pay_selectgridview);
        progressbarout=findViewById(R.id.progressbarout);
        noproduct=findViewById(R.id.noproduct);

    }

    protected void initdata(){
        pay_selectgridview.setVerticalSpacing(6);
        VipItemPresenter itemPresenter = new VipItemPresenter(this, new VipItemClickBack() {
            @Override
            public void itemback(ProductApi.Product.ItemsDTO item) {
                // Each click builds a new dialog and overwrites vipPayDialog, which the runnables
                // and callbacks read. The chosen pay type index is sent as the order type together
                // with the item id.
                vipPayDialog=new VipPayDialog(VIPPayActivity.this, item, new PayTypeBack() {
                    @Override
                    public void select(int index) {
                        getpayorder(item.getId(),index);
                    }
                });
                vipPayDialog.show();
                // Closing the dialog stops polling and the timeout but not sucrun, so a countdown
                // that has already started keeps running.
                vipPayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mHandler.removeCallbacks(timelrung);
                        mHandler.removeCallbacks(runnable);
                    }
                });
            }
        });
        objectAdapter = new ArrayObjectAdapter(itemPresenter);
        ItemBridgeAdapter itemBridgeAdapter = new ItemBridgeAdapter(objectAdapter);
        pay_selectgridview.setAdapter(itemBridgeAdapter);
        getdata();
    }

    private void getdata(){
        MyConfig.getInstance().addHeader("token", APP.token);
        GetRequest getRequest = MyHttp.get(VIPPayActivity.this);
        getRequest
                .api(new ProductApi())
                .request(new HttpCallback<HttpData<List<ProductApi.Product>>>(VIPPayActivity.this) {
                    @Override
                    public void onSucceed(HttpData<List<ProductApi.Product>> result) {
                        if (result.getCode() == 200&&result.getData()!=null) {
                            List<ProductApi.Product> products=result.getData();
                            // Only the first product's items are shown. An empty list or a null
                            // first entry leaves the grid and the no-product text as they were.
                            if(!products.isEmpty()&&products.get(0)!=null){
                                noproduct.setVisibility(View.GONE);
                                objectAdapter.clear();
                                objectAdapter.addAll(0,products.get(0).getItems());
                            }
                        } else if(result.getCode()==Config.failcode){
                            ToastUtils.show(result.getMessage());
                            login();
                        }else if(result.getCode()==500){
                            noproduct.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        ToastUtils.show(""+e.getMessage());
                    }
                });
    }

    private void login(){
        // After login, the user and VIP data are refreshed. A successful getVIP here also steps
        // the isfinish latch.
        LoginDialog loginDialog=new LoginDialog(VIPPayActivity.this, new NeedVIPBack() {
            @Override
            public void isclick(int index) {
                getUser_2();
                getVIP();
            }
        });
        loginDialog.show();
    }


    /**
     * Required by OnHttpListener and left empty; each request handles its own result in its
     * HttpCallback overrides.
     */
    @Override
    public void onSucceed(Object result) {

    }

    @Override
    public void onFail(Exception e) {

    }

    private void getUser_2(){
        // With no token there is no session to fetch, so the request is skipped.
        if(APP.token==null||"".equals(APP.token)){
            return;
        }
        MyConfig.getInstance().addHeader("token", APP.token);
        GetRequest getRequest = MyHttp.get(VIPPayActivity.this);
        getRequest
                .api(new UserApi())
                .request(new HttpCallback<HttpData<UserApi.User>>(VIPPayActivity.this) {
                    @Override
                    public void onSucceed(HttpData<UserApi.User> result) {
                        ALog.e("main","result==onResume="+result.getCode()+";"+result.getMessage()+";"+result.getData());
                        if (result.getCode() == 200 &&result.getData()!=null) {
                            APP.user=result.getData();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        ToastUtils.show(""+e.getMessage());
                    }
                });
    }

    /**
     * Shared exit path: it closes the dialog and clears all three runnables so none of them runs
     * against a finished activity.
     */
    private void finishthis() {
        if(vipPayDialog!=null){
            vipPayDialog.dismiss();
        }
        mHandler.removeCallbacks(sucrun);
        mHandler.removeCallbacks(runnable);
        mHandler.removeCallbacks(timelrung);
        finish();
    }

    /**
     * Advances the countdown. While successtimes is 3 or less, it reschedules sucrun one second
     * later. The fourth call, with successtimes at 4, stops ticking and steps the isfinish latch
     * instead.
     */
    private void loginsuccess() {
        successtimes++;
        if(successtimes>3){
            if(isfinish){
                finishthis();
            }else {
                isfinish=true;
            }
        }else {
            mHandler.removeCallbacks(sucrun);
            mHandler.postDelayed(sucrun,1000);
        }
    }
    /**
     * On success it stores APP.vip, hides the overlay and steps the isfinish latch. On
     * Config.failcode it cancels the order flow and asks for login. Any other code or a failure
     * leaves isfinish unchanged.
     */
    private void getVIP(){
        MyConfig.getInstance().addHeader("token", APP.token);
        GetRequest getRequest = MyHttp.get(VIPPayActivity.this);
        getRequest
                .api(new VIPApi())
                .request(new HttpCallback<HttpData<VIPApi.VIP>>(VIPPayActivity.this) {
                    @Override
                    public void onSucceed(HttpData<VIPApi.VIP> result) {
                        ALog.e("main","result==VIP="+result.getCode()+";"+result.getMessage()+";"+result.getData());
                        if (result.getCode() == 200 && result.getData() != null) {
                            APP.vip=result.getData();
                            progressbarout.setVisibility(View.GONE);
                            if(isfinish){
                                finishthis();
                            }else {
                                isfinish=true;
                            }
                        }else if(result.getCode()==Config.failcode){
                            mHandler.removeCallbacks(sucrun);
                            mHandler.removeCallbacks(runnable);
                            mHandler.removeCallbacks(timelrung);
                            if(vipPayDialog!=null) {
                                vipPayDialog.dismiss();
                            }
                            ToastUtils.show(result.getMessage());
                            login();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        ToastUtils.show(""+e.getMessage());
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending runnables touch this activity's views and dialog, so they are cleared when it is
        // destroyed.
        mHandler.removeCallbacks(sucrun);
        mHandler.removeCallbacks(timelrung);
        mHandler.removeCallbacks(runnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any loading overlay that was left visible when the activity returns to the
        // foreground.
        if(progressbarout!=null){
            progressbarout.setVisibility(View.GONE);
        }
    }

    private void getpayorder(Integer id,Integer type){
        MyConfig.getInstance().addHeader("token", APP.token);
        // The order body is the item id and the pay type index, serialized to JSON by Gson from
        // PayBean.
        PayBean payBean=new PayBean(id,type);
        String json=new Gson().toJson(payBean);
        ALog.e("VIPPlayActivity","getplayorder=====================================");
        PostRequest postRequest = MyHttp.post(VIPPayActivity.this);
        postRequest.api(new PayOrderApi()).body(new JsonBody(json)).request(new HttpCallback<HttpData<PayOrderApi.PayOrder>>(VIPPayActivity.this) {
            @Override
            public void onSucceed(HttpData<PayOrderApi.PayOrder> result) {
                if(result.getCode()==200){
                    if(result.getData()!=null&&!"".equals(result.getData())){
                        // The QR code is set and polling starts only if the dialog is still
                        // showing; if it was closed while the order was being created, nothing is
                        // scheduled. The first poll runs 1200 ms later, and the timeout fires
                        // after 300000 ms, which is five minutes.
                        if(vipPayDialog!=null&&vipPayDialog.isShowing()){
                            PayOrderApi.PayOrder payOrder=result.getData();
                            vipPayDialog.setpayqr(payOrder);
                            callbackCode=payOrder.getCallbackCode();
                            mHandler.postDelayed(runnable,1200);
                            mHandler.postDelayed(timelrung,300000);
                        }
                    }
                }else if(result.getCode()==Config.failcode){
                    // Config.failcode cancels polling and the timeout, closes the dialog and opens
                    // login before another order can be placed.
                    mHandler.removeCallbacks(runnable);
                    mHandler.removeCallbacks(timelrung);
                    if(vipPayDialog!=null) {
                        vipPayDialog.dismiss();
                    }
                    ToastUtils.show(result.getMessage());
                    login();
                }else {
                    ToastUtils.show(result.getMessage());
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                ToastUtils.show(""+e.getMessage());
            }
        });

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns RESULT_CANCELED with the launching intent and clears all runnables before
        // finishing. Returning true consumes the key so the default handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED, this.getIntent());
            mHandler.removeCallbacks(sucrun);
            mHandler.removeCallbacks(runnable);
            mHandler.removeCallbacks(timelrung);
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
