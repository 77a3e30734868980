/*
 * Builds a small test screen in code. It creates two focusable 100 by 40 pixel text views labelled
 * 1 and 2, gives them the navigation-button background, and adds both to the RelativeLayout
 * linout. Neither view gets any RelativeLayout rule, so both sit at the top-left of linout. The
 * only thing that moves the second view is the AniUtils.translate call with offsets 200 and 0.
 */
package com.lanviza.live;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanviza.live.utils.AniUtils;

public class DemoActivity extends AppCompatActivity {

    RelativeLayout linout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        linout=findViewById(R.id.linout);
        TextView tv1 = new TextView(this);
        tv1.setLayoutParams(new ViewGroup.LayoutParams(100, 40));
        tv1.setBackground(getResources().getDrawable(R.drawable.navigationbt_select));
        tv1.setTextColor(getResources().getColor(R.color.black));
        tv1.setText("1");
        // generateViewId returns an id that does not clash with other generated ids, so layout
        // rules could refer to it. No rules are set here.
        int id1 = View.generateViewId();
        tv1.setId(id1);
        tv1.setTextSize(26);
        tv1.setGravity(Gravity.CENTER);

        TextView tv2 = new TextView(this);
        tv2.setLayoutParams(new ViewGroup.LayoutParams(100, 40));
        tv2.setBackground(getResources().getDrawable(R.drawable.navigationbt_select));
        tv2.setTextColor(getResources().getColor(R.color.black));
        tv2.setGravity(Gravity.CENTER);
        tv2.setTextSize(26);
        tv2.setText("2");
        int id2 = View.generateViewId();
        tv2.setId(id2);

        // Making both views focusable lets the D-pad move between them, which the
        // navigation-button background needs in order to show a selected state.
        tv1.setFocusable(true);
        tv2.setFocusable(true);

        // The offset is applied before the view is attached to linout.
        AniUtils.translate(tv2,200,0);
        linout.addView(tv1);
        linout.addView(tv2);


    }
}
