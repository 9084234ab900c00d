package com.priridex.pspiletools.bean.site;

/**
 * A charging pile of a site, as the pile list answers it; checked is the list's batch selection.
 */
public class Pile {

    private String pileId;

    private String sn;

    private String siteId;

    /**
     * checked is not transient, so Gson writes and reads it with the other fields. It stays false
     * when the JSON has no such field.
     */
    private boolean checked;

    public String getPileId() {
        return pileId;
    }

    public void setPileId(String pileId) {
        this.pileId = pileId;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
