package com.priridex.pspiletools.bean.template;

import java.io.Serializable;

/**
 * 说明:元素 One field of an array row (e.g. a rate row's start, end and rate). Values are kept as
 * strings; an element flagged shouldConvert holds minutes that are shown as hours:minutes in
 * textValue.
 */
public class Element implements Serializable {
    /** 元素名称 */
    private String name;
    /** 元素键值字段名称 */
    private String fieldName;
    /** 元素值 */
    private String value;
    /** 展示值 */
    private String textValue;
    /** 用于定义正则表达式 */
    private String regular;
    /** 值为分钟数，展示为 时:分 */
    private boolean shouldConvert;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFieldName() {
        // A missing field name reads as "", so elements without names share one key in a row map.
        return fieldName == null ? "" : fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /** A missing value reads as "". */
    public String getValue() {
        // Because of this, a null value and "" compare equal and both count as empty in a row.
        return value == null ? "" : value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** The shown value; a missing one reads as "". */
    public String getTextValue() {
        return textValue == null ? "" : textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public String getRegular() {
        return regular;
    }

    public void setRegular(String regular) {
        this.regular = regular;
    }

    /**
     * When true, value holds minutes and textValue shows them as time; for example, "90" is 1 hour
     * 30 minutes.
     */
    public boolean shouldConvert() {
        return shouldConvert;
    }

    public void setShouldConvert(boolean shouldConvert) {
        this.shouldConvert = shouldConvert;
    }

    /** 清除值 */
    public void clearValue() {
        // Both are cleared, so the element reads "" for each and counts as empty.
        value = null;
        textValue = null;
    }

    /**
     * Gson builds elements through this constructor.
     */
    public Element() {
        // default Constructor
    }
}
