/*
 * Groups a name and two int values, dra and draor, as public mutable fields.
 */
package com.lanviza.live.bean;

public class SetTopBean {
    public String name;
    public int dra;
    public int draor;

}
