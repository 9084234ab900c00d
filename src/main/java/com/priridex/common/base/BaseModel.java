package com.priridex.common.base;

/**
 * Marker for the model of a screen; BaseActivity creates it from its first type argument.
 */
public interface BaseModel {
}
