/*
 * Pairs one pile ID with the configuration JSON text for it, like the batch form but for a single
 * pile. Both values come from the constructor and may be replaced with setters.
 */
package com.priridex.pspiletools.bean.site.request;

public class PileSyncConfigReq {

    private String pileId;

    private String configJson;

    public PileSyncConfigReq(String pileId, String configJson) {
        this.pileId = pileId;
        this.configJson = configJson;
    }

    public String getPileId() {
        return pileId;
    }

    public void setPileId(String pileId) {
        this.pileId = pileId;
    }

    public String getConfigJson() {
        return configJson;
    }

    public void setConfigJson(String configJson) {
        this.configJson = configJson;
    }
}
