/*
 * BleException with code 301 whose message text is supplied by the caller.
 */
package com.priridex.bluetoolslibrary.bluetools.exception;

import com.priridex.bluetoolslibrary.exceptions.BleException;

public class OtherException extends BleException {
    public OtherException(String message) {
        super(301, message);
    }
}
