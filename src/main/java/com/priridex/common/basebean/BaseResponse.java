package com.priridex.common.basebean;

import java.io.Serializable;

/**
 * The server's answer envelope: a code, a message and the data.
 * Codes: 200 success, -1 generic failure, -100 template name taken, 401 not logged in.
 */
public class BaseResponse<T> implements Serializable {
    public static final int SUCCESS_CODE = 200;

    public int code;
    public String msg;
    public T data;

    public boolean success() {
        // Only 200 counts as success; every other code, other 2xx included, is a failure.
        return code == SUCCESS_CODE;
    }

    @Override
    public String toString() {
        return "BaseResponse{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }
}
