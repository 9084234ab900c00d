/*
 * Enumerates fault and warning codes with a level and a description, and resolves a reported
 * number to its constant. The FAULT_ constants carry level 1, while the WARN_ constants and NORMAL
 * carry level 0.
 */
package com.priridex.bluetoolslibrary.constants;

import com.priridex.bluetoolslibrary.exceptions.BleException;

/**
 * 故障代码
 */
public enum FaultCode {
    FAULT_EMERGENCY_STOP(1, 1, "急停"),
    FAULT_OVER_VOLTAGE(2, 1, "过压"),
    FAULT_UNDER_VOLTAGE(3, 1, "欠压"),
    FAULT_OVER_CURRENT(4, 1, "欠流"),
    FAULT_ELECTROMAGNETIC_LOCK(5, 1, "电磁锁异常"),
    FAULT_SEAT_OVER_TEMPERATURE(6, 1, "枪座过温"),
    FAULT_METER(7, 1, "电表异常"),
    FAULT_BOARD_OVER_TEMPERATURE(8, 1, "主板过温"),
    FAULT_GROUND(9, 1, "接地"),
    FAULT_LN_REVERSE(10, 1, "LN接反"),
    FAULT_COLLISION(11, 1, "碰撞"),


    FAULT_BATTERY_VOLTAGE(1000, 1, "电池电压异常"),
    FAULT_OPEN_CAMERA(1001, 1, "摄像头打开异常"),
    FAULT_OPEN_SERIAL_PORT_1(1002, 1, "串口1打开异常"),
    FAULT_OPEN_SERIAL_PORT_2(1003, 1, "串口2打开异常"),
    FAULT_RW_CONFIG(1004, 1, "配置文件读写异常"),


    WARN_INTERFACE_CONNECT(30001, 0, "枪连接异常"),
    WARN_DOOR_OPEN(30002, 0, "开门告警"),


    /**
     * Code 0 resolves here, so a zero code yields NORMAL rather than an exception.
     */
    NORMAL(0, 0, "正常");

    private int code;//代码
    private int level;//级别
    private String desc; //描述

    FaultCode(int code, int level, String desc) {
        this.code = code;
        this.level = level;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    /**
     * The constant is shared, so changing its code here changes what getFaultCode matches for
     * every caller.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Linear scan by code in declaration order. For example, 1003 returns
     * FAULT_OPEN_SERIAL_PORT_2, while a code absent from the table, such as 12, throws
     * BleException.
     */
    public static FaultCode getFaultCode(int code) throws BleException {
        for (FaultCode type : FaultCode.values()) { //values() 是一个隐藏的方法
            if (type.getCode() == code) {
                return type;
            }
        }
        throw new BleException("不存在该类型的故障或者告警");
    }
}
