/*
 * Argument-free BleException carrying code 1 and a timeout message.
 */
package com.priridex.bluetoolslibrary.bluetools.exception;

import com.priridex.bluetoolslibrary.exceptions.BleException;

public class TimeoutException extends BleException {
    public TimeoutException() {
        super(1, "Timeout Exception Occurred! ");
    }
}
