/*
 * Lists the value kinds a template node can take; type text the node classes do not know maps to
 * STRING.
 */
package com.priridex.pspiletools.bean.template;

/**
 * 节点类型 按照模板设计要求
 *  */
public enum DataType {
    STRING, ENUM, BOOLEAN, INTEGER, DATETIME, OBJECT, DOUBLE, ARRAY
}
