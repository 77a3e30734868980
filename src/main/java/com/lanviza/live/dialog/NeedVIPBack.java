/*
 * Single callback reporting an integer choice, 0 or 1 in these dialogs.
 */
package com.lanviza.live.dialog;

public interface NeedVIPBack {
    public void isclick(int type);
}
