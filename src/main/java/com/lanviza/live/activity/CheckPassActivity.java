/*
 * Implements the sign-in screen. If the SharedPreferences flag istoken is already true, it goes
 * straight to MainActivity. Otherwise it binds the account and password fields and the activate
 * button. Clicking the button posts the username and password as JSON to LearningUserFormApi. A
 * reply with code 200 and a token stores the token and name in Hawk and in APP, sets the flag, and
 * opens MainActivity. The back key is intercepted and shows an exit dialog.
 */
package com.lanviza.live.activity;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.leanback.widget.FocusHighlight;

import com.google.gson.Gson;
import com.lanviza.live.APP;
import com.lanviza.live.MainActivity;
import com.lanviza.live.R;
import com.lanviza.live.activity.base.BaseActivity;
import com.lanviza.live.api.LearningUserFormApi;
import com.lanviza.live.dialog.GetOutDialog;
import com.lanviza.live.server.HttpData;
import com.lanviza.live.utils.ALog;
import com.lanviza.live.utils.Config;
import com.lanviza.live.utils.SharedPreferencesUtil;
import com.lanviza.live.utils.Utils;
import com.lanviza.live.widget.MyFocusHighlightHelper;
import com.orhanobut.hawk.Hawk;
import com.qzx.tv.launcher.library_toast.ToastUtils;
import com.qzx.tv.library_http.MyHttp;
import com.qzx.tv.library_http.body.JsonBody;
import com.qzx.tv.library_http.listener.HttpCallback;

/**
 * The activity listens for clicks on both fields and the button, and for focus changes on the
 * button only.
 */
public class CheckPassActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener {
    private EditText checkNumber;
    private EditText checkCode;
    private Button checkActive;
   TextView versiontx;
    @Override
    protected void intitData() {

        showdata();
    }

    /**
     * A zoom highlight at the extra-small factor, applied only to the activate button in
     * onFocusChange.
     */
    MyFocusHighlightHelper.BrowseItemFocusHighlight mBrowseItemFocusHighlight=new
            MyFocusHighlightHelper.BrowseItemFocusHighlight(FocusHighlight.ZOOM_FACTOR_XSMALL,
                    false);
    /**
     * Runs from intitData. When the istoken flag is set, the views are never bound and the
     * activity closes.
     */
    private void showdata() {
        if (SharedPreferencesUtil.getBoolean(this,"istoken",false)){
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }else {
            versiontx=findViewById(R.id.versiontx);
            checkNumber = (EditText)findViewById(R.id.check_number);
            checkCode = (EditText)findViewById(R.id.check_code);
            checkActive = (Button)findViewById(R.id.check_active);
            // With TYPE_NULL set, moving D-pad focus onto a field does not open the soft keyboard.
            // onClick switches the field to phone input and opens the keyboard only when the field
            // is clicked.
            checkCode.setInputType(InputType.TYPE_NULL); // 禁止虾米输入法
            checkNumber.setInputType(InputType.TYPE_NULL); // 禁止虾米输入法
            checkNumber.setOnClickListener(this);
            checkCode.setOnClickListener(this);
            checkActive.setOnClickListener(this);
            checkActive.setOnFocusChangeListener(this);

            // The account field gets focus first, so that is where D-pad navigation starts.
            checkNumber.requestFocus();
            versiontx.setText("V"+ Utils.getAppVersionName(this));
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity does not close by default. It
        // closes only through the dialog's button, which finishes the activity and ends the
        // process with System.exit(0).
        if(keyCode == KeyEvent.KEYCODE_BACK) { //监控/拦截/屏蔽返回键
            new GetOutDialog(this, 0, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckPassActivity.this.finish();
                    System.exit(0);
                }
            }).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayout() {
        return R.layout.acitivty_check_pass;
    }

    @Override
    protected void intitView() {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.check_code:
                // Only phone-style numeric entry is offered once the field is clicked.
                checkCode.setInputType(InputType.TYPE_CLASS_PHONE); // 恢复虾米输入法
                checkCode.requestFocus();
                // Both cases fetch the input method manager through checkNumber's context, which
                // is this activity.
                final InputMethodManager imm1 = (InputMethodManager) checkNumber.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.showSoftInput(checkCode, 0);
                break;
            case R.id.check_number:
                checkNumber.setInputType(InputType.TYPE_CLASS_PHONE); // 恢复虾米输入法
                checkNumber.requestFocus();
                final InputMethodManager imm2 = (InputMethodManager) checkNumber.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm2.showSoftInput(checkNumber, 0);
                break;
            case R.id.check_active:
                // An empty field shows a toast and breaks out of the switch before any request is
                // sent. A value made only of spaces still passes this check.
                String username=checkNumber.getText().toString();
                String password=checkCode.getText().toString();
                if (username.equals("")){
                    Toast.makeText(this,"账号不能为空",Toast.LENGTH_SHORT).show();
                    break;
                }
                if (password.equals("")){
                    Toast.makeText(this,"密码不能为空",Toast.LENGTH_SHORT).show();
                    break;
                }

                // Gson serializes the form object, and that JSON string becomes the POST body.
                LearningUserFormApi.LearningUserForm learningUserForm=new LearningUserFormApi.LearningUserForm();
                learningUserForm.setUsername(username);
                learningUserForm.setPassword(password);
                Gson gson=new Gson();
                String json=gson.toJson(learningUserForm);

                MyHttp.post(this)
                        .api(new LearningUserFormApi())
                        .body(new JsonBody(json))
                        .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onSucceed(HttpData<String> result) {
                        ALog.e("VipActivity", "new product===========" + result.getCode() + ";" + result.getMessage());
                        // The data string is the token, so success needs both code 200 and a
                        // non-empty token. A 200 reply without a token falls through to the toast
                        // with the server message.
                        if (result.getCode() == 200&&(result.getData()!=null&&!result.getData().isEmpty())) {
                            Toast.makeText(CheckPassActivity.this,""+result.getMessage(),Toast.LENGTH_SHORT).show();
                            // Saving the flag lets showdata skip this screen on the next launch.
                            SharedPreferencesUtil.putBoolean(CheckPassActivity.this,"istoken",true);
                            Hawk.put(Config.TOKENKEY,result.getData());
                            Hawk.put(Config.USERNAME,username);
                            APP.username=username;
                            // APP.token must be updated in memory too, because APP reads the
                            // stored token from Hawk only once, at process start.
                            APP.token=result.getData();
                            Intent intent=new Intent(CheckPassActivity.this,MainActivity.class);
                            startActivity(intent);
                            // Finishing here keeps the back key in MainActivity from returning to
                            // the sign-in screen.
                            finish();
                        } else {
                          ToastUtils.show(""+result.getMessage());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // If the exception has no message, the toast shows the text "null".
                        ToastUtils.show(""+e.getMessage());
                        ALog.e("VipActivity", "new onFail===========" + e.getMessage());
                    }
                });
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Only the activate button gets the zoom effect. The two fields receive no focus handling
        // here.
        if (view.getId()==R.id.check_active){
            if (mBrowseItemFocusHighlight != null) {
                mBrowseItemFocusHighlight.onItemFocused(view, b);
            }
        }
    }
}
