/*
 * Carries a set of pile IDs together with one configuration JSON string for all of them. Both come
 * from the constructor and can be replaced through the setters, and the array is stored as passed,
 * not copied.
 */
package com.priridex.pspiletools.bean.site.request;

public class PileBatchSyncConfigReq {

    private String[] pileIds;

    private String configJson;

    public PileBatchSyncConfigReq(String[] pileIds, String configJson) {
        this.pileIds = pileIds;
        this.configJson = configJson;
    }

    public String[] getPileIds() {
        return pileIds;
    }

    public void setPileIds(String[] pileIds) {
        this.pileIds = pileIds;
    }

    public String getConfigJson() {
        return configJson;
    }

    public void setConfigJson(String configJson) {
        this.configJson = configJson;
    }
}
