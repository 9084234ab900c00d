package com.priridex.bluetoolslibrary.bluetools.exception;

/**
 * Code 301 with a caller-supplied message.
 */
public class OtherException extends BleException {
    public OtherException(String message) {
        super(301, message);
    }
}
