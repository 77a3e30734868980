/*
 * Starts MainActivity once the device finishes booting, but only when the boolean preference
 * stored under the key Config.bottombeanname[0] is true; a preference that was never set counts as
 * false.
 */
package com.lanviza.live.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanviza.live.MainActivity;
import com.lanviza.live.utils.Config;
import com.lanviza.live.utils.SharedPreferencesUtil;

public class MyBroadcastReceiver extends BroadcastReceiver {


    private final String ACTION_BOOT= Intent.ACTION_BOOT_COMPLETED;


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("TAG", intent.getAction());
        if (ACTION_BOOT.equals(intent.getAction())) {
            if (SharedPreferencesUtil.getBoolean(context,Config.bottombeanname[0],false)){
                Intent intent1 = new Intent(context, MainActivity.class);
                // The context a receiver gets is not an activity, so startActivity needs the
                // new-task flag to launch MainActivity from it.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            }
        }
    }




}
