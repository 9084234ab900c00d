package com.priridex.pspiletools.bean.site.response;

/**
 * Response of a config sync; on failure configJson is a JSON object naming the fields that failed
 * (field name to reason).
 */
public class PileSyncRes {

    /**
     * A JSON string rather than an object; the failed fields are only readable after a separate
     * parse.
     */
    private String configJson;

    public String getConfigJson() {
        return configJson;
    }

    public void setConfigJson(String configJson) {
        this.configJson = configJson;
    }
}
