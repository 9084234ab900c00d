/*
 * Carries one pile ID and the ID of the site it is to move to. Both fields are package-private, so
 * code in this package can reach them without the getters.
 */
package com.priridex.pspiletools.bean.site.request;

public class PileMigrateReq {

    String pileId;

    String siteIdDest;

    public PileMigrateReq(String pileId, String siteIdDest) {
        this.pileId = pileId;
        this.siteIdDest = siteIdDest;
    }

    public String getPileId() {
        return pileId;
    }

    public void setPileId(String pileId) {
        this.pileId = pileId;
    }

    public String getSiteIdDest() {
        return siteIdDest;
    }

    public void setSiteIdDest(String siteIdDest) {
        this.siteIdDest = siteIdDest;
    }
}
