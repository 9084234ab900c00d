package com.priridex.bluetoolslibrary.exceptions;

/**
 * Unchecked, since the look-ups throw it from methods without a throws clause. A message-only
 * exception carries code 0.
 */
public class BleException extends RuntimeException {

    private final int code;

    public BleException(String message) {
        // Code 0 marks a message-only exception, so getCode() cannot tell it apart from an
        // explicit code 0.
        this(0, message);
    }

    public BleException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
