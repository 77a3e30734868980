/*
 * Shows StoreBeanApi.DataBean entries as app cards with a rounded icon, a scrolling name, a size
 * in megabytes and an installed label. onCreateViewHolder inflates the card and copies the card's
 * focus into the selected state of its content layout. The nested ViewHolder finds its child views
 * once, so onBindViewHolder can fill them directly.
 */
package com.lanviza.live.persenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lanviza.live.R;
import com.lanviza.live.api.StoreBeanApi;

public class SearchStorePresenter extends Presenter {
    private static final String TAG = "TypeStorePresenter";

    private StoreBeanApi.DataBean appContent;

    private Context mContext;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The context comes from the first parent seen and is reused for later inflation and Glide
        // calls.
        if (mContext == null) {
            mContext = parent.getContext();
        }

        // Passing the parent with false applies the parent's layout params without attaching the
        // view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_store_installed, parent, false);

        view.setOnFocusChangeListener((new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus on the outer view is copied into the content layout's selected state, so
                // its selected-state styling follows focus.
                View contentView = v.findViewById(R.id.store_app_content);
                contentView.setSelected(hasFocus);
            }
        }));
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        if (item instanceof StoreBeanApi.DataBean) {
            // The last bound item is kept in a field shared by all rows; only the rest of this
            // call reads it.
            appContent = (StoreBeanApi.DataBean) item;
            // The cast holds because onCreateViewHolder returns this class's ViewHolder.
            ViewHolder vh = (ViewHolder) viewHolder;
            // Storing the holder as a tag lets code that holds only the content view get back to
            // its row.
            vh.constraintLayout.setTag(viewHolder);
            vh.constraintLayout.setVisibility(View.VISIBLE);

            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(15));
            Glide.with(mContext).load(appContent.getApkImgUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL).apply(requestOptions)
                    .into(vh.storeAppIcon);


            // A marquee needs the text selected, single-line and ellipsized as MARQUEE; a repeat
            // limit of Integer.MAX_VALUE keeps it scrolling.
            vh.storeAppName.setSelected(true);
            vh.storeAppName.setText(appContent.getApkName());
            vh.storeAppName.setMarqueeRepeatLimit(Integer.MAX_VALUE);
            vh.storeAppName.setFocusable(true);
            vh.storeAppName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            vh.storeAppName.setSingleLine();
            vh.storeAppName.setFocusableInTouchMode(true);
            vh.storeAppName.setHorizontallyScrolling(true);
            // The size gets an M suffix, so a size that prints as 12.3 becomes "12.3M".
            vh.storeAppSize.setText(appContent.getApkSize() + "M");
            String installText;

            // Apps that are not installed get a single space rather than empty text.
            installText = appContent.isHasInstall() ? "已安装" : " ";

            vh.isInstall.setVisibility(View.VISIBLE);
            vh.isInstall.setText(installText);

        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    public static class ViewHolder extends Presenter.ViewHolder {
        public final ImageView storeAppIcon;
        public final TextView storeAppName;
        public final TextView storeAppSize;
        public final TextView isInstall;
        public final ProgressBar mProgress;
        public final ConstraintLayout constraintLayout;

        public ViewHolder(View view) {
            super(view);
            storeAppIcon = view.findViewById(R.id.store_app_icon);
            storeAppName = view.findViewById(R.id.store_app_name);
            storeAppSize = view.findViewById(R.id.store_app_size);
            isInstall = view.findViewById(R.id.store_app_isInstall);
            constraintLayout = view.findViewById(R.id.store_app_content);
            mProgress = view.findViewById(R.id.pb_main_progress);
        }
    }
}
