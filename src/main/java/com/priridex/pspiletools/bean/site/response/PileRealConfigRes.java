package com.priridex.pspiletools.bean.site.response;

/**
 * Response holding the config JSON the pile itself reports for the keys asked.
 */
public class PileRealConfigRes {

    /**
     * This is JSON held as a string and needs its own parse.
     */
    private String configJson;

    public String getConfigJson() {
        return configJson;
    }

    public void setConfigJson(String configJson) {
        this.configJson = configJson;
    }
}
