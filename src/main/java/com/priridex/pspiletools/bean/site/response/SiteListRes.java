/*
 * Wraps the list of Site objects returned for a listing request. The list is null until
 * setStationResponseList is called.
 */
package com.priridex.pspiletools.bean.site.response;

import com.priridex.pspiletools.bean.site.Site;

import java.util.List;

public class SiteListRes {

    private List<Site> stationResponseList;

    public List<Site> getStationResponseList() {
        return stationResponseList;
    }

    public void setStationResponseList(List<Site> stationResponseList) {
        this.stationResponseList = stationResponseList;
    }
}
