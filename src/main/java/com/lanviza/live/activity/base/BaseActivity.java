package com.lanviza.live.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.qzx.tv.library_http.listener.OnHttpListener;

/**
 * Base screen: inflates getLayout(), then runs intitView() and intitData(). While alive it
 * reports installed or replaced packages through onAppInstalled().
 */
public abstract class BaseActivity extends AppCompatActivity implements OnHttpListener {

    /**
     * Any package added or replaced on the device triggers this, not only this app's; the receiver
     * never reads the intent.
     */
    private BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onAppInstalled();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: URI, so without this scheme the filter matches
        // nothing.
        filter.addDataScheme("package");
        registerReceiver(installReceiver, filter);
        setContentView(getLayout());
        intitView();
        intitData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(installReceiver);
    }

    protected abstract int getLayout();

    protected abstract void intitView();

    protected abstract void intitData();

    /**
     * Called when a package has been added or replaced; empty by default.
     */
    public void onAppInstalled() {
    }

    /**
     * Empty defaults so subclasses override only the OnHttpListener callbacks they use.
     */
    @Override
    public void onSucceed(Object result) {

    }

    @Override
    public void onFail(Exception e) {

    }
}
