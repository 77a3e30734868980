package com.lanviza.live.dialog;

/**
 * Reports the chosen payment type by its code (1 WeChat, 2 Alipay).
 */
public interface PayTypeBack {
    public void select(int paytype);
}
