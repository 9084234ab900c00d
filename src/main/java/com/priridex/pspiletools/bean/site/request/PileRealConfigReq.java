/*
 * Carries a pile ID and a string array. The getKeyList and setKeyList accessors read and write the
 * fieldJsonList field, so the two names refer to the same array.
 */
package com.priridex.pspiletools.bean.site.request;

public class PileRealConfigReq {

    private String pileId;

    private String[] fieldJsonList;

    public PileRealConfigReq(String pileId, String[] fieldJsonList) {
        this.pileId = pileId;
        this.fieldJsonList = fieldJsonList;
    }

    public String getPileId() {
        return pileId;
    }

    public void setPileId(String pileId) {
        this.pileId = pileId;
    }

    public String[] getKeyList() {
        return fieldJsonList;
    }

    public void setKeyList(String[] fieldJsonList) {
        this.fieldJsonList = fieldJsonList;
    }
}
