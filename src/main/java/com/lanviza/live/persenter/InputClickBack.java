/*
 * Callback that receives the text of a row picked in a presenter.
 */
package com.lanviza.live.persenter;

public interface InputClickBack {
    void click(String con);
}
