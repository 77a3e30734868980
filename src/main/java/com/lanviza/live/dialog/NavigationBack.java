package com.lanviza.live.dialog;

import com.lanviza.live.bean.RNavigationBean;

import java.util.List;

/**
 * Callback from navigation dialogs reporting the selected item and its position context.
 */
public interface NavigationBack {
    public void clickback(boolean vip, int from, int pos, int firstpos, int second, int select, boolean fromxx, RNavigationBean item, List<RNavigationBean> list);

    public void onclick();

    public void setvisible();
}
