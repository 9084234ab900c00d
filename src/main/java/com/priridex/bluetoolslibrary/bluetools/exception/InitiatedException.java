/*
 * Argument-free BleException carrying code 101 and an initiation error message.
 */
package com.priridex.bluetoolslibrary.bluetools.exception;

import com.priridex.bluetoolslibrary.exceptions.BleException;

public class InitiatedException extends BleException {
    public InitiatedException() {
        super(101, "Initiated Exception Occurred! ");
    }
}
