/*
 * Maps the pile type numbers 0, 1 and 2 to the AC, DC and ACAndDC constants with descriptions.
 */
package com.priridex.bluetoolslibrary.constants;

import com.priridex.bluetoolslibrary.exceptions.BleException;

public enum PileType {
    AC(0, "交流"), DC(1, "直流"), ACAndDC(2, "交直流");

    private Integer type; //类型
    private String desc;//描述

    PileType(Integer type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    /**
     * Throws BleException without a throws clause, which compiles only because BleException is
     * unchecked. A null or unknown type, such as 3, ends there.
     */
    public static PileType getPileType(Integer type) {
        for (PileType pileType : PileType.values()) {
            if (pileType.getType().equals(type)) {
                return pileType;
            }
        }
        throw new BleException("不存在该类型的桩！");
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "PileType{" +
                "type=" + type +
                ", desc='" + desc + '\'' +
                '}';
    }
}
