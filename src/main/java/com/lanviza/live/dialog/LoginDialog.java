/*
 * Runs a QR-code login: getqr requests a login code and draws it as a 500x500 bitmap, then the
 * dialog polls callback with the returned callbackCode until the server returns a token. All
 * timing goes through one Handler and three runnables that share fields: runnable repeats the
 * poll, timelrung ends the attempt after 300000 ms (five minutes), and successrun counts down
 * before closing. A non-empty token is saved to APP.token and to Hawk, the success panel replaces
 * the QR panel, and the NeedVIPBack receives 0. The back key, errors and the timeout clear the
 * pending poll and timeout before dismissing.
 */
package com.lanviza.live.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.lanviza.live.APP;
import com.lanviza.live.R;
import com.lanviza.live.api.CheckLoginApi;
import com.lanviza.live.api.LoginQRApi;
import com.lanviza.live.server.HttpData;
import com.lanviza.live.utils.ALog;
import com.lanviza.live.utils.Config;
import com.lanviza.live.utils.EncodingUtils;
import com.orhanobut.hawk.Hawk;
import com.qzx.tv.launcher.library_toast.ToastUtils;
import com.qzx.tv.library_http.MyHttp;
import com.qzx.tv.library_http.listener.HttpCallback;
import com.qzx.tv.library_http.listener.OnHttpListener;

public class LoginDialog extends Dialog implements OnHttpListener {

    /**
     * Bound to the Looper of the thread that builds the dialog, so every poll, timeout and
     * countdown step runs one at a time on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Poll step: each run makes one CheckLoginApi request, and that request's callback reposts
     * this runnable while the code is not yet confirmed.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            callback();

        }
    };
    /**
     * Seconds left on the success countdown; reset to 3 on each successful login and decremented
     * by successrun.
     */
    int successtimes = 3;
    /**
     * Posted 300000 ms after the QR code appears; if no token has arrived by then, it stops
     * polling and closes the dialog.
     */
    Runnable timelrung = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(runnable);
            mHandler.removeCallbacks(timelrung);
            ToastUtils.show("登录超时，请重新进入登录界面！");
            dismiss();
        }
    };
    /**
     * Countdown tick, first posted 1 s after login succeeds. Trace from 3: the ticks show 2, 1 and
     * 0, then the fourth tick drops the count to -1 and dismisses, so the dialog closes about 4 s
     * after success.
     */
    Runnable successrun = new Runnable() {
        @Override
        public void run() {
            // Cleared on every tick, so no poll or timeout can fire during the countdown.
            mHandler.removeCallbacks(runnable);
            mHandler.removeCallbacks(timelrung);
            successtimes--;
            if (successtimes < 0) {
                dismiss();

            } else {
                success_bottomtx.setText("【" + successtimes + "秒】后自动退出登录页面");
                // Removing before reposting keeps at most one tick queued.
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, 1000);
            }
        }
    };
    Context mContext;
    NeedVIPBack click;
    RelativeLayout wxlogin_out;
    RelativeLayout success_out;
    TextView success_bottomtx;
    ImageView qrcodeimg;
    ImageView login_errorimg;
    TextView login_errortx;
    /**
     * Identifies this login attempt; null until getqr succeeds, and sent with every poll.
     */
    String callbackCode;

    /**
     * The context is later cast to LifecycleOwner for the HTTP requests, so it must implement that
     * interface or the cast throws ClassCastException.
     */
    public LoginDialog(@NonNull Context context, NeedVIPBack click) {
        super(context, R.style.BottomDialog);
        this.mContext = context;
        this.click = click;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login);
        setCanceledOnTouchOutside(true);//点击外部消失
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        wxlogin_out = findViewById(R.id.wxlogin_out);
        success_bottomtx = findViewById(R.id.success_bottomtx);
        success_out = findViewById(R.id.success_out);


        qrcodeimg = findViewById(R.id.qrcodeimg);

        login_errorimg = findViewById(R.id.login_errorimg);
        login_errortx = findViewById(R.id.login_errortx);
        // Shows the QR view and hides the error views while the first request is in flight.
        show(true);
        getqr();
    }

    private void show(boolean b) {
        if (b) {
            qrcodeimg.setVisibility(View.VISIBLE);

            login_errorimg.setVisibility(View.GONE);
            login_errortx.setVisibility(View.GONE);
        } else {
            qrcodeimg.setVisibility(View.GONE);

            login_errorimg.setVisibility(View.VISIBLE);
            login_errortx.setVisibility(View.VISIBLE);
        }
    }

    private Bitmap showdata(String code) {
        return EncodingUtils.createQrcodeBitmap(code, 500, 500);

    }

    private void getqr() {
        MyHttp.get((LifecycleOwner) mContext)
                .api(new LoginQRApi())
                .request(new HttpCallback<HttpData<LoginQRApi.LoginQR>>(this) {

                    @Override
                    public void onSucceed(HttpData<LoginQRApi.LoginQR> result, boolean cache) {
                        // Only code 200 with non-null data starts polling; any other response
                        // shows the error views and schedules nothing, so no timeout runs either.
                        if (result.getCode() == 200) {
                            if (result.getData() != null) {
                                LoginQRApi.LoginQR re = result.getData();
                                qrcodeimg.setImageBitmap(showdata(re.getQrCodeUrl()));
                                callbackCode = re.getCallbackCode();
                                show(true);
                                // First poll after 1500 ms, then the five-minute timeout, both on
                                // mHandler.
                                mHandler.postDelayed(runnable, 1500);
                                mHandler.postDelayed(timelrung, 300000);
                            } else {
                                show(false);
                            }
                        } else {
                            show(false);

                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        show(false);
                        ALog.e("MainActivity", " devuser sl.toString()=ipadress=00=000000=系统时间00=11=:" + e.getMessage());
                        ToastUtils.show(e.getMessage() + "");
                    }

                });


    }

    /**
     * Only logs: the given listener is neither stored nor passed to Dialog, so it is never called.
     */
    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        ALog.e("MainActivity", " setOnDismissListener==============");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed so that all three runnables are removed before dismissing; otherwise a
        // queued poll or tick would still run after the dialog closes.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mHandler.removeCallbacks(runnable);
            mHandler.removeCallbacks(timelrung);
            mHandler.removeCallbacks(successrun);
            dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Empty: results are handled in the anonymous HttpCallback overrides, which only receive the
     * dialog as their listener.
     */
    @Override
    public void onSucceed(Object result) {

    }

    @Override
    public void onFail(Exception e) {

    }

    private void callback() {
        MyHttp.get((LifecycleOwner) mContext)
                .api(new CheckLoginApi().setCallBackCode(callbackCode))

                .request(new HttpCallback<HttpData<String>>(this) {

                    @Override
                    public void onSucceed(HttpData<String> result) {
                        ALog.e("Login", "result==onResume=" + result.getCode() + ";" + result.getMessage() + ";" + result.getData());
                        // Three outcomes: code 200 with a non-empty token is success; code 200
                        // with null or empty data means not yet confirmed, so it polls again after
                        // 1 s; any other code ends the attempt.
                        if (result.getCode() == 200) {
                            if (result.getData() != null && !"".equals(result.getData())) {
                                APP.token = result.getData();
                                Hawk.put(Config.TOKENKEY, APP.token);
                                // All queued work is removed before the fresh countdown starts, so
                                // only one tick chain runs.
                                mHandler.removeCallbacks(runnable);
                                mHandler.removeCallbacks(timelrung);
                                mHandler.removeCallbacks(successrun);
                                successtimes = 3;
                                wxlogin_out.setVisibility(View.GONE);
                                success_out.setVisibility(View.VISIBLE);
                                success_bottomtx.setText("【3秒】后自动退出登录页面");
                                mHandler.postDelayed(successrun, 1000);
                                // The caller hears of the login with type 0 at once, before the
                                // countdown closes the dialog.
                                click.isclick(0);
                            } else {
                                mHandler.removeCallbacks(runnable);
                                // Removed first, so at most one poll stays queued.
                                mHandler.postDelayed(runnable, 1000);
                            }
                        } else {
                            mHandler.removeCallbacks(runnable);
                            mHandler.removeCallbacks(timelrung);
                            ToastUtils.show(result.getMessage() + ",请重新进入登录界面");
                            dismiss();
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        // A failed poll ends the attempt instead of retrying.
                        super.onFail(e);
                        mHandler.removeCallbacks(runnable);
                        mHandler.removeCallbacks(timelrung);
                        ToastUtils.show(e.getMessage() + ",请重新进入登录界面");

                        dismiss();
                    }

                });
    }

    /**
     * Lets the owner stop the polling and the timeout from outside; successrun stays queued, so a
     * running countdown still dismisses the dialog.
     */
    public void setremoverun() {
        if (mHandler != null && runnable != null && timelrung != null) {
            mHandler.removeCallbacks(runnable);
            mHandler.removeCallbacks(timelrung);
        }
    }
}
