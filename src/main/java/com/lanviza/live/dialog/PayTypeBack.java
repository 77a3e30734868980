package com.lanviza.live.dialog;

/**
 * Reports the chosen payment type by position.
 */
public interface PayTypeBack {
    public void select(int pos);
}
