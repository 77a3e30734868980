/*
 * Holds the province of an answer, with a toString that prints it.
 */
package com.lanviza.live.api;

public class IpData {

    private String province;

    public String getProvince() {
        return province;
    }

    @Override
    public String toString() {
        return "IpData{province='" + province + "'}";
    }
}
