/*
 * Declares callbacks for navigation: a detailed click report with positions and items, a plain
 * click, and a visibility request.
 */
package com.lanviza.live.dialog;

import com.lanviza.live.bean.RNavigationBean;

import java.util.List;

public interface NavigationBack {
    public void clickback(boolean iscollect, int lposition, int cposition, int rposition, int collectposition, int collettype, boolean cisshow, RNavigationBean item, List<RNavigationBean> list);

    public void onclick();

    public void setvisible();
}
