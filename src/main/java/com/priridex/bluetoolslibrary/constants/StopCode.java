/*
 * Lists stop reason codes with descriptions and resolves a reported number to its constant through
 * getStopCode.
 */
package com.priridex.bluetoolslibrary.constants;

import com.priridex.bluetoolslibrary.exceptions.BleException;

/**
 * 停止代码
 */
public enum StopCode {
    /**
     * Constant names spell the hex value, so _12 holds 0x12, which is 18 in decimal, not 12.
     */
    _00(0x00, "未知原因停止"),

    //0-6
    _01(0x01, "正常刷卡停止"),
    _02(0x02, "自动停止"),
    _03(0x03, "电量截止"),
    _04(0x04, "时间截止"),
    _05(0x05, "金钱截止"),
    _06(0x06, "余额不足停止"),

    //16-25
    _10(0x10, "急停"),
    _11(0x11, "车枪连接异常"),
    _12(0x12, "拔枪停止"),
    _13(0x13, "高电压停止"),
    _14(0x14, "低电压停止"),
    _15(0x15, "过流停止"),
    _16(0x16, "过温停止"),
    _17(0x17, "撞击停止"),
    _18(0x18, "掉电停止"),
    _19(0x19, "离线停止"),

    //64
    _40(0x40, "蓝牙关闭"),

    //99
    _63(0x63, "平台主动停止");

    private Integer code;
    private String desc;

    StopCode(Integer code, String desc) {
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
     * Linear Integer.equals scan. For example, 0x40 (64) gives _40, while 7 or 0x1A fall in the
     * gaps and throw BleException, as does null.
     */
    public static StopCode getStopCode(Integer statusCode) {
        for (StopCode type : StopCode.values()) {
            if (type.getCode().equals(statusCode)) {
                return type;
            }
        }
        throw new BleException("不存在该停止代码！");
    }
}
