/*
 * Holds the IDs of the piles to move and the ID of the site they go to. The fields are
 * package-private, so code in the same package can read them without the getters.
 */
package com.priridex.pspiletools.bean.site.request;

public class PileBatchMigrateReq {

    String[] pileIds;

    String siteIdDest;

    public PileBatchMigrateReq(String[] pileIds, String siteIdDest) {
        this.pileIds = pileIds;
        this.siteIdDest = siteIdDest;
    }

    public String[] getPileIds() {
        return pileIds;
    }

    public void setPileIds(String[] pileIds) {
        this.pileIds = pileIds;
    }

    public String getSiteIdDest() {
        return siteIdDest;
    }

    public void setSiteIdDest(String siteIdDest) {
        this.siteIdDest = siteIdDest;
    }
}
