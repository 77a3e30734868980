/*
 * Binds NavigationBean items to a title row. The entry with id -100 shows an image and a 13dp
 * title, and when APP.user is set it shows the user's round-cropped head image and name instead.
 * Every other entry gets a 17dp title and no image. Items that are not NavigationBean are ignored.
 */
package com.lanviza.live.persenter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lanviza.live.APP;
import com.lanviza.live.R;
import com.lanviza.live.bean.NavigationBean;
import com.lanviza.live.utils.FontDisplayUtil;

public class NavigationPersenter extends Presenter {
    Context mContext;

    public NavigationPersenter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.presenter_navigation, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Returning early leaves a recycled row unchanged, so it keeps its previous title.
        if (item == null || !(item instanceof NavigationBean)) {
            return;
        }
        NavigationBean navigationBean = (NavigationBean) item;
        RelativeLayout itemlayout = viewHolder.view.findViewById(R.id.navigation_itemlayout);
        TextView presenter_detailtitle = viewHolder.view.findViewById(R.id.presenter_detailtitle);
        ImageView loginuserimg = viewHolder.view.findViewById(R.id.loginuserimg);

        presenter_detailtitle.setText(navigationBean.getTitle());
        if (navigationBean.getId()==-100) {
            loginuserimg.setVisibility(View.VISIBLE);
            // The local drawable is what the row keeps when APP.user is null.
            loginuserimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.loginuserimg));
            // The size is converted from dip to px, so it is set in px.
            presenter_detailtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontDisplayUtil.dip2px(mContext,13));
            if(APP.user!=null){
                // DiskCacheStrategy.ALL caches both the source and the transformed image on disk,
                // and the user name replaces the bean's title set above.
                Glide.with(mContext).load(APP.user.getHeadImg()).apply(RequestOptions.bitmapTransform(new CircleCrop())).diskCacheStrategy(DiskCacheStrategy.ALL).into(loginuserimg);
                presenter_detailtitle.setText(APP.user.getName());
            }
        } else {
            // The size is reset here because a recycled view may have been bound to the id -100
            // entry, which used 13dp.
            presenter_detailtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontDisplayUtil.dip2px(mContext,17));
            loginuserimg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
