/*
 * Shows the VIP opening screen from its layout and adds no behaviour of its own.
 */
package com.lanviza.live.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanviza.live.R;

public class VIPOpenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vipopen);
    }
}
