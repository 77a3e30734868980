/*
 * Holds one answer entry as a tag and its content, both read-only, with a toString that prints the
 * two fields.
 */
package com.lanviza.live.api;

public class DicData {

    private String tag;
    private String content;

    public String getTag() {
        return tag;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "DicData{tag='" + tag + "', content='" + content + "'}";
    }
}
