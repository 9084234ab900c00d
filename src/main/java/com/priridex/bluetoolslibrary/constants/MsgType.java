/*
 * Marks whether a CommandType constant is a request or a response.
 */
package com.priridex.bluetoolslibrary.constants;

public enum MsgType {
    Request, Response
}
