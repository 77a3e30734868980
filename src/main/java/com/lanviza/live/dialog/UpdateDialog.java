/*
 * Shows an update prompt that either waits for confirm or cancel or, when updateType is 1, opens
 * straight in progress mode with the buttons hidden. Confirming switches to the same progress
 * state at 0% before calling onPositiveClick. Cancelling dismisses the dialog and then calls
 * onNegtiveClick. The public progress bar and text are left for the caller to advance. Title and
 * description come from the chained setters and are applied by refreshView, which runs in onCreate
 * and again on each show.
 */
package com.lanviza.live.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanviza.live.R;
import com.lanviza.live.widget.ScaleConstraintLayout;

public class UpdateDialog extends Dialog {
    /**
     * 确定按钮
     */
    public  ScaleConstraintLayout submitButton;
    /**
     * 取消按钮
     */
    public  ScaleConstraintLayout cancelButton;
    /**
     * 点击事件
     */
    public OnClickBottomListener onClickBottomListener;
    /**
     * title
     */
    private String title;
    /**
     * 确定按钮文字
     */
    private String positive;
    /**
     * 取消按钮文字
     */
    private String negtive;
    /**
     * 提示内容
     */
    private String message;

    private boolean isSingle = false;




    /**
     * updateType must be set here because initView reads it during onCreate; 1 selects
     * progress-only mode, and any other value shows the buttons.
     */
    public UpdateDialog(int updateType ,Context context) {
        super(context, R.style.CustomDialog);
        this.updateType=updateType;
    }
    int updateType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_item_dialog);
        // Touches outside the dialog cannot close it; the back key still gets Dialog's default
        // handling, since onKeyDown only calls super.
        setCanceledOnTouchOutside(false);

        // The order matters: initView assigns the view fields that refreshView and initEvent then
        // use.
        initView();

        refreshView();

        initEvent();
    }

    private void initEvent() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set the click does nothing and the buttons stay visible.
                // Otherwise the view switches to progress mode first, so the listener starts from
                // a reset 0% display.
                if (onClickBottomListener!=null){
                    update_item_progress.setVisibility(View.VISIBLE);
                    progresstx.setVisibility(View.VISIBLE);
                    update_item_progress.setProgress(0);
                    progresstx.setText("0%");

                    submitButton.setVisibility(View.GONE);
                    dialogline.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.GONE);
                    onClickBottomListener.onPositiveClick();
                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismisses before notifying, and only when a listener is set; without one the
                // cancel button has no effect.
                if (onClickBottomListener!=null){
                    dismiss();
                    onClickBottomListener.onNegtiveClick();
                }

            }
        });
    }

    public interface OnClickBottomListener {
        /**
         * 点击确定按钮事件
         */
        void onPositiveClick();

        /**
         * 点击取消按钮事件
         */
        void onNegtiveClick();
    }


    /**
     * 初始化界面控件的显示数据
     */
    private void refreshView() {


            // Expects setMyDes and setMyTitle to be called before the dialog is shown. An empty
            // string leaves the layout's own text in place.
            if (!description.equals("")){
                mDesc.setText(description);
            }
            if (!title.equals("")){
                versionName.setText(title);
            }


    }

    /**
     * Public so the caller can show download progress while the dialog is open.
     */
    public ProgressBar update_item_progress;
    public TextView progresstx;
    private View dialogline;
    private TextView versionName,mDesc;
    private String description;

    /**
     * On the first show, super.show runs onCreate, which has already called refreshView. This
     * second call also applies a title or description set after the dialog was created.
     */
    @Override
    public void show() {
       super.show();
        refreshView();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        versionName=findViewById(R.id.launcher_name);
        submitButton = findViewById(R.id.confirm_button);
        cancelButton = findViewById(R.id.cancel_button);
        mDesc = findViewById(R.id.textView3);
        update_item_progress=findViewById(R.id.update_item_progress);
        dialogline=findViewById(R.id.dialogline);
        progresstx=findViewById(R.id.progresstx);

            // Produces the same layout as a confirm click, but without calling the listener.
            if(updateType==1){
                update_item_progress.setVisibility(View.VISIBLE);
                progresstx.setVisibility(View.VISIBLE);
                update_item_progress.setProgress(0);
                progresstx.setText("0%");
                submitButton.setVisibility(View.GONE);
                dialogline.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
            }

    }

    /**
     * Setters return this so they can be chained before show.
     */
    public UpdateDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public String getMessage() {
        return message;
    }


    public UpdateDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public UpdateDialog setMyDes(String description) {
        this.description=description;
        return this;
    }

    public UpdateDialog setMyTitle(String title) {
        this.title=title;
        return this;
    }

    public String getPositive() {
        return positive;
    }

    public UpdateDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public String getNegtive() {
        return negtive;
    }

    public UpdateDialog setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public UpdateDialog setSingle(boolean single) {
        isSingle = single;
        return this;
    }
}
