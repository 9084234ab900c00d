/*
 * Holds a pile's configuration as JSON text and an int sync state. The sync state reads 0 until
 * setSyncState is called.
 */
package com.priridex.pspiletools.bean.site.response;

public class PileConfigRes {

    private String configJson;

    private int syncState;

    public String getConfigJson() {
        return configJson;
    }

    public void setConfigJson(String configJson) {
        this.configJson = configJson;
    }

    public int getSyncState() {
        return syncState;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }
}
