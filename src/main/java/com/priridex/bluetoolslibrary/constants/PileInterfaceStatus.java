/*
 * Maps each numeric interface status of a pile to a constant with a description; getPileStatus
 * does the reverse lookup.
 */
package com.priridex.bluetoolslibrary.constants;

import com.priridex.bluetoolslibrary.exceptions.BleException;

public enum PileInterfaceStatus {
    /**
     * 0xFF is 255, so a status of 255 resolves to PILE_FAULT.
     */
    PILE_FAULT(0xFF, "故障"), PILE_NOT_REGISTER(0, "未注册"),
    PILE_IDLE(1, "空闲"), PILE_ORDER(2, "预约"),
    PILE_CONNECT_ERROR(3, "连接错误"), PILE_CONNECT_NOT_CHARGE(4, "连接未充电"),
    PILE_CHARGING(5, "充电中");

    private Integer code;
    private String desc;

    PileInterfaceStatus(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Compares with Integer.equals, so a null code matches nothing and ends in BleException, as
     * does any value other than 0 to 5 or 255.
     */
    public static PileInterfaceStatus getPileStatus(Integer statusCode) {
        for (PileInterfaceStatus type : PileInterfaceStatus.values()) {
            if (type.getCode().equals(statusCode)) {
                return type;
            }
        }
        throw new BleException("不存在该状态代码！");
    }
}
