/*
 * Lists each message type with its four-hex-digit code, a description, and whether it is a request
 * or a response. getCommandTypeEnum turns a received code back into a constant. Codes come in
 * pairs: the request ends in an odd hex digit and its response takes the next value, for example
 * 0401 and 0402, or 0409 and 040A.
 */
package com.priridex.bluetoolslibrary.constants;

import com.priridex.bluetoolslibrary.exceptions.BleException;

public enum CommandType {
    REQ_AUTH("0101", "桩:鉴权请求", MsgType.Request),
    RESP_AUTH("0102", "手机:鉴权响应", MsgType.Response),

    REQ_GET_TIME("0201", "桩:获取时间", MsgType.Request),
    RESP_GET_TIME("0202", "手机:获取时间响应", MsgType.Response),
    REQ_NOTIFY_STOP_CHARGE("0203", "桩:停止充电通知", MsgType.Request),
    RESP_NOTIFY_STOP_CHARGE("0204", "手机:停止充电通知响应", MsgType.Response),
    REQ_NOTIFY_FAULT("0205", "桩:主动上报故障", MsgType.Request),
    RESP_NOTIFY_FAULT("0206", "手机:主动上报故障响应", MsgType.Response),
    REQ_SWING_CARD("0207", "桩:刷卡", MsgType.Request),
    RESP_SWING_CARD("0208", "手机:刷卡响应", MsgType.Response),

    REQ_START_CHARGE("0301", "手机:开启充电", MsgType.Request),
    RESP_START_CHARGE("0302", "桩:开启充电响应", MsgType.Response),
    REQ_STOP_CHARGE("0303", "手机:停止充电", MsgType.Request),
    RESP_STOP_CHARGE("0304", "桩:停止充电响应", MsgType.Response),

    REQ_QUERY_CHARGE_DETAIL("0401", "手机:查询充电详情", MsgType.Request),
    RESP_QUERY_CHARGE_DETAIL("0402", "桩:查询充电详情响应", MsgType.Response),
    REQ_QUERY_FAULT("0403", "手机:查询故障详情", MsgType.Request),
    RESP_QUERY_FAULT("0404", "桩:查询故障详情响应", MsgType.Response),
    REQ_QUERY_CHARGE_ORDER("0405", "手机:查询订单详情", MsgType.Request),
    RESP_QUERY_CHARGE_ORDER("0406", "桩:查询订单详情响应", MsgType.Response),
    REQ_QUERY_CARD_TOTAL("0407", "手NUM机:查询桩存储的卡数量", MsgType.Request),
    RESP_QUERY_CARD_TOTAL("0408", "桩:查询桩存储的卡数量响应", MsgType.Response),
    REQ_QUERY_CARD_NO("0409", "手机:查询存储的卡号", MsgType.Request),
    RESP_QUERY_CARD_NO("040A", "桩:查询存储的卡号响应", MsgType.Response),
    REQ_QUERY_METER_INFO("040B", "手机:查询电表信息", MsgType.Request),
    RESP_QUERY_METER_INFO("040C", "桩:查询电表信息响应", MsgType.Response),
    REQ_QUERY_THRESHOLD("040D", "手机:查询电流电压阀值", MsgType.Request),
    RESP_QUERY_THRESHOLD("040E", "桩:查询电流电压阀值响应", MsgType.Response),
    REQ_QUERY_INDICATOR_LIGHT_INFO("040F", "手机:查询指示灯信息", MsgType.Request),
    RESP_QUERY_INDICATOR_LIGHT_INFO("0410", "桩:查询指示灯信息响应", MsgType.Response),
    REQ_QUERY_PILE_INTERFACE_STATUS("0411", "手机:查询桩接口状态", MsgType.Request),
    RESP_QUERY_PILE_INTERFACE_STATUS("0412", "桩:查询桩接口状态响应", MsgType.Response),
    REQ_QUERY_PILE_INFO("0413", "手机:查询桩的基础信息", MsgType.Request),
    RESP_QUERY_PILE_INFO("0414", "桩:查询桩的基础信息响应", MsgType.Response),

    REQ_SETUP_PASSWORD("0501", "手机:设置密码", MsgType.Request),
    RESP_SETUP_PASSWORD("0502", "桩:设置密码响应", MsgType.Response),
    REQ_SETUP_SN("0503", "手机:设置SN", MsgType.Request),
    RESP_SETUP_SN("0504", "桩:设置SN响应", MsgType.Response),
    REQ_REBOOT("0505", "手机:重启电桩", MsgType.Request),
    RESP_REBOOT("0506", "桩:重启电桩响应", MsgType.Response),
    REQ_SETUP_METER_INFO("0507", "手机:设置电表信息", MsgType.Request),
    RESP_SETUP_METER_INFO("0508", "桩:设置电表信息响应", MsgType.Response),
    REQ_SETUP_THRESHOLD("0509", "手机:设置电流电压阀值", MsgType.Request),
    RESP_SETUP_THRESHOLD("050A", "桩:设置电流电压阀值响应", MsgType.Response),
    REQ_SETUP_INDICATOR_LIGHT_INFO("050B", "手机:设置指示灯信息", MsgType.Request),
    RESP_SETUP_INDICATOR_LIGHT_INFO("050C", "桩:设置指示灯信息响应", MsgType.Response),
    REQ_SETUP_CARD("050D", "手机:设置IC卡", MsgType.Request),
    RESP_SETUP_CARD("050E", "桩:设置IC卡响应", MsgType.Response),
    REQ_SETUP_SWING_CARD_SECRET("050F", "手机:设置刷卡器密钥", MsgType.Request),
    RESP_SETUP_SWING_CARD_SECRET("0510", "桩:设置刷卡器密钥响应", MsgType.Response),

    REQ_SETUP_START_CAMERA("0513", "手机:开始矫正摄像头", MsgType.Request),
    RESP_SETUP_START_CAMERA("0514", "机器人:开始矫正摄像头响应", MsgType.Response),
    REQ_SETUP_STOP_CAMERA("0515", "手机:停止矫正摄像头", MsgType.Request),
    RESP_SETUP_STOP_CAMERA("0516", "机器人:停止矫正摄像头响应", MsgType.Response),

    REQ_FIRMWARE("0701", "手机:固件更新", MsgType.Request),
    RESP_FIRMWARE("0702", "桩:固件更新响应", MsgType.Response);

    /**
     * Stored as written in the constant. getCommandType returns it upper-cased, which is the form
     * lookups compare against.
     */
    private String commandType;
    private String commandDesc;
    private MsgType msgType;

    CommandType(String commandType, String commandDesc, MsgType msgType) {
        this.commandType = commandType;
        this.commandDesc = commandDesc;
        this.msgType = msgType;
    }

    /**
     * Scans every constant in declaration order and returns the first whose upper-cased code
     * equals the argument exactly. Matching is case-sensitive: 040A finds RESP_QUERY_CARD_NO, but
     * 040a finds nothing and throws. A null argument fails with NullPointerException on equals
     * before any constant matches.
     */
    public static CommandType getCommandTypeEnum(String commandType) throws BleException {
        for (CommandType type : CommandType.values()) { //values() 是一个隐藏的方法
            if (commandType.equals(type.getCommandType())) {
                return type;
            }
        }
        // An unknown code ends in BleException rather than null, so callers must handle the
        // exception for any code outside this table.
        throw new BleException("不存在该类型的报文");
    }

    /**
     * Upper-casing makes the returned code independent of how a setter stored it; a code set as
     * 050c still reads back as 050C.
     */
    public final String getCommandType() {
        return commandType.toUpperCase();
    }

    /**
     * Each constant is one shared instance, so these setters change it for every user of the enum.
     * A new code also changes what getCommandTypeEnum matches.
     */
    public void setCommandType(String commandType) {
        this.commandType = commandType;
    }

    public String getCommandDesc() {
        return commandDesc;
    }

    public void setCommandDesc(String commandDesc) {
        this.commandDesc = commandDesc;
    }

    public MsgType getMsgType() {
        return msgType;
    }

    public void setMsgType(MsgType msgType) {
        this.msgType = msgType;
    }
}
