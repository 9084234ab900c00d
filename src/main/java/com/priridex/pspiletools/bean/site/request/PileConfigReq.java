/*
 * Carries the single pile ID for a configuration request; the only constructor needs that ID.
 */
package com.priridex.pspiletools.bean.site.request;

public class PileConfigReq {

    private  String pileId;

    public PileConfigReq(String pileId) {
        this.pileId = pileId;
    }

    public String getPileId() {
        return pileId;
    }

    public void setPileId(String pileId) {
        this.pileId = pileId;
    }
}
