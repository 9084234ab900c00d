/*
 * BleException with the fixed code 201 and a disconnect error message.
 */
package com.priridex.bluetoolslibrary.bluetools.exception;

import com.priridex.bluetoolslibrary.exceptions.BleException;

public class GattException extends BleException {
    public GattException() {
        super(201, "disconnect_error! ");
    }

}
