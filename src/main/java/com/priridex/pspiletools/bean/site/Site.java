package com.priridex.pspiletools.bean.site;

import java.util.List;

/**
 * A site (charging station) of the operator, with the piles loaded for it and the list's batch
 * selection.
 */
public class Site {

    private String siteId;

    private String siteName;

    private List<Pile> piles;

    private boolean checked;

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public List<Pile> getPiles() {
        return piles;
    }

    public void setPiles(List<Pile> piles) {
        this.piles = piles;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Checks or unchecks the site and every pile loaded for it.
     */
    public void setAllChecked(boolean checked) {
        // Only piles already loaded are set. With piles null only the site flag changes, and piles
        // set later keep their own flags.
        this.checked = checked;
        if (piles != null) {
            for (Pile pile : piles) {
                pile.setChecked(checked);
            }
        }
    }

    /**
     * The site name: the pick lists show a site by its toString.
     */
    @Override
    public String toString() {
        // A null name shows as an empty entry rather than "null".
        return siteName == null ? "" : siteName;
    }
}
