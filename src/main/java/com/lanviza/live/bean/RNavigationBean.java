/*
 * Carries one entry's data as a Serializable bean: three positions, an lbeanid, an id, a code,
 * four strings and an isMember value. The getters for lposition, rposition, cposition and lbeanid
 * turn an unset (null) field into 0. Every other getter returns its field as stored, so callers
 * may receive null from them. toString prints the raw fields, so it shows null where those four
 * getters would report 0.
 */
package com.lanviza.live.bean;

import java.io.Serializable;

public class RNavigationBean implements Serializable {
    private Integer lposition;
    private Integer rposition;
    private Integer cposition;
    private Integer lbeanid;
    private Integer id;
    private Integer code;
    private String title;
    private String reviewUrl;
    private String reviewDay;
    private String epg;

    /**
     * Falls back to 0 so callers can unbox without a null check; as a result, a stored 0 and an
     * unset value cannot be told apart.
     */
    public Integer getLbeanid() {
        return  lbeanid == null ? 0 : lbeanid;
    }

    public void setLbeanid(Integer lbeanid) {
        this.lbeanid = lbeanid;
    }

    public Integer getCposition() {
        return cposition == null ? 0 : cposition;
    }

    public void setCposition(Integer cposition) {
        this.cposition = cposition;
    }

    public Integer getLposition() {
        return lposition == null ? 0 : lposition;
    }

    public void setLposition(Integer lposition) {
        this.lposition = lposition;
    }

    public Integer getRposition() {
        return rposition == null ? 0 : rposition;
    }

    public void setRposition(Integer rposition) {
        this.rposition = rposition;
    }

    /**
     * Unlike the position getters there is no default here, so assigning the result to an int
     * throws NullPointerException when the id was never set.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReviewUrl() {
        return reviewUrl;
    }

    public void setReviewUrl(String reviewUrl) {
        this.reviewUrl = reviewUrl;
    }

    public String getReviewDay() {
        return reviewDay;
    }

    public void setReviewDay(String reviewDay) {
        this.reviewDay = reviewDay;
    }


    public String getEpg() {
        return epg;
    }

    public void setEpg(String epg) {
        this.epg = epg;
    }


    /**
     * Returns the field as stored, which may be null.
     */
    public Integer getIsMember() {
        return isMember;
    }

    public void setIsMember(Integer isMember) {
        this.isMember = isMember;
    }

    private Integer isMember;

    /**
     * Reads the fields directly rather than through the getters, so unset positions appear as
     * null, not 0.
     */
    @Override
    public String toString() {
        return "RNavigationBean{" +
                "lposition=" + lposition +
                ", rposition=" + rposition +
                ", cposition=" + cposition +
                ", lbeanid=" + lbeanid +
                ", id=" + id +
                ", code=" + code +
                ", title='" + title + '\'' +
                ", reviewUrl='" + reviewUrl + '\'' +
                ", reviewDay='" + reviewDay + '\'' +
                ", epg='" + epg + '\'' +
                ", isMember=" + isMember +
                '}';
    }
}
