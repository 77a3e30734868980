/*
 * Binds RNavigationBean items as list rows with a title, a code badge, a collect icon and an
 * animated marker. Fields set by setdata and setcollect decide what each row shows. Type -1 marks
 * every row as collected; otherwise the collects map is checked by id. isshownumber controls the
 * badge, and playerbeanid picks the row that gets the asset GIF. These fields are read at bind
 * time, so changing them affects only rows bound afterwards.
 */
package com.lanviza.live.persenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanviza.live.R;
import com.lanviza.live.bean.RNavigationBean;

import java.util.Map;

public class RNavigationPersenter extends Presenter {
    Context mContext;
    /**
     * When setdata sets this to -1, every bound row shows the collect icon whatever collects
     * holds.
     */
    int type;
    /**
     * Boxed, so it can be null; the bind code treats null the same as false.
     */
    Boolean isshownumber;
    /**
     * Id of the row to highlight, compared as text with each bean's id; null highlights no row.
     */
    String playerbeanid;

    public RNavigationPersenter(Context context) {
        mContext = context;
    }

    /**
     * Keyed by the bean id as a String and stored as given by setcollect.
     */
    Map<String, RNavigationBean> collects;

    public void setdata(int type, Boolean isshownumber, String playerbeanid) {
        this.type = type;
        this.isshownumber = isshownumber;
        this.playerbeanid = playerbeanid;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.presenter_rnavigation, null);
        return new ViewHolder(view);
    }

    public void setcollect(Map<String, RNavigationBean> navigationBeans) {
        collects = navigationBeans;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        if (item == null || !(item instanceof RNavigationBean)) {
            return;
        }
        RNavigationBean navigationBean = (RNavigationBean) item;
        RelativeLayout itemlayout = viewHolder.view.findViewById(R.id.navigation_itemlayout);
        TextView presenter_detailtitle = viewHolder.view.findViewById(R.id.presenter_title);
        TextView presenter_dect = viewHolder.view.findViewById(R.id.presenter_dect);
        TextView navigation_numbertx = viewHolder.view.findViewById(R.id.navigation_numbertx);
        ImageView gitplayerimg = viewHolder.view.findViewById(R.id.gitplayerimg);
        ImageView collectimg = viewHolder.view.findViewById(R.id.collectimg);
        presenter_detailtitle.setText(navigationBean.getTitle());
        if (type == -1) {
            collectimg.setVisibility(View.VISIBLE);
            collectimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.itemcollet));
        } else {
            if (collects != null) {
                // The lookup key is "" + id, so id 42 looks up "42"; keys in any other form never
                // match.
                RNavigationBean navigationBean1 = collects.get("" + navigationBean.getId());
                if (navigationBean1 != null) {
                    collectimg.setVisibility(View.VISIBLE);
                    collectimg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.itemcollet));
                } else {
                    collectimg.setVisibility(View.GONE);
                }
            } else {
                collectimg.setVisibility(View.GONE);
            }
        }
        navigation_numbertx.setText("" + navigationBean.getCode());
        // As written, the code badge is visible when isshownumber is null or false and removed
        // when it is true.
        if (isshownumber == null || !isshownumber) {
            navigation_numbertx.setVisibility(View.VISIBLE);
        } else {
            navigation_numbertx.setVisibility(View.GONE);
        }
        // Only getIsMember() equal to 1 gets the member colors. Any other value gets huicc and the
        // plain background, which also resets recycled rows.
        if (navigationBean.getIsMember() == 1) {
            presenter_detailtitle.setTextColor(mContext.getResources().getColor(R.color.color_vip));
            navigation_numbertx.setTextColor(mContext.getResources().getColor(R.color.color_vip));
            navigation_numbertx.setBackground(mContext.getResources().getDrawable(R.drawable.rnavigationnumbervipbg));
        } else {
            presenter_detailtitle.setTextColor(mContext.getResources().getColor(R.color.huicc));
            navigation_numbertx.setTextColor(mContext.getResources().getColor(R.color.huicc));
            navigation_numbertx.setBackground(mContext.getResources().getDrawable(R.drawable.rnavigationnumberbg));
        }
        // On the current row the badge is hidden: INVISIBLE keeps its space when the badge would
        // otherwise show, GONE otherwise. The GIF marker appears in its place.
        if (playerbeanid != null && playerbeanid.equals(navigationBean.getId() + "")) {
            if (isshownumber == null || !isshownumber) {
                navigation_numbertx.setVisibility(View.INVISIBLE);
            } else {
                navigation_numbertx.setVisibility(View.GONE);
            }
            gitplayerimg.setVisibility(View.VISIBLE);
            setgif(gitplayerimg, "gifselect.gif");
        } else {
            gitplayerimg.setVisibility(View.GONE);
        }

    }

    private void setgif(ImageView imageView, String gifname) {
        Glide.with(mContext).asGif().load("file:///android_asset/" + gifname).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(imageView);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
