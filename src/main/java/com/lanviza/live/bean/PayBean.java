/*
 * Pairs a product spec id with a pay type as two nullable Integer fields. Both are set together
 * through the constructor and can be changed one at a time through the setters afterwards.
 */
package com.lanviza.live.bean;

public class PayBean {
    private Integer productSpecId;
    private Integer payType;

    public PayBean(Integer productSpecId, Integer payType) {
        this.productSpecId = productSpecId;
        this.payType = payType;
    }

    public Integer getProductSpecId() {
        return productSpecId;
    }

    public void setProductSpecId(Integer productSpecId) {
        this.productSpecId = productSpecId;
    }

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }
}
