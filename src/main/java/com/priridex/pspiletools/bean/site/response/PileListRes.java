/*
 * Wraps the list of Pile objects returned for a listing request. The list is null until
 * setEquipResponseList is called.
 */
package com.priridex.pspiletools.bean.site.response;

import com.priridex.pspiletools.bean.site.Pile;

import java.util.List;

public class PileListRes {

    private List<Pile> equipResponseList;

    public List<Pile> getEquipResponseList() {
        return equipResponseList;
    }

    public void setEquipResponseList(List<Pile> equipResponseList) {
        this.equipResponseList = equipResponseList;
    }
}
