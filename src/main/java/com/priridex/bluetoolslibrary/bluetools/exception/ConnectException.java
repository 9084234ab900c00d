/*
 * Argument-free BleException carrying code 201 and a disconnect error message.
 */
package com.priridex.bluetoolslibrary.bluetools.exception;

import com.priridex.bluetoolslibrary.exceptions.BleException;

public class ConnectException extends BleException {
    public ConnectException() {
        super(201, "disconnect_error! ");
    }
}
