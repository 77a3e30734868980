/*
 * Groups a name, a destr string and an isopen flag as public mutable fields.
 */
package com.lanviza.live.bean;

public class SetBottomBean {
    public String name;
    public String destr;
    public boolean isopen;

}
