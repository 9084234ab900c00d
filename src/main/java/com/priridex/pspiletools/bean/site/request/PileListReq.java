package com.priridex.pspiletools.bean.site.request;

/**
 * Request body naming the site whose piles are listed.
 */
public class PileListReq {

    /**
     * Gson sends this field under the name siteId, so renaming the field changes the request.
     */
    private String siteId;

    public PileListReq(String siteId) {
        this.siteId = siteId;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }
}
