/*
 * Holds one template field: its label, its rules (required, regex, enum choices, read-only), its
 * local and server values, its conflict and sync-error flags, and, for object-typed nodes, a list
 * of SubNode children. The dataType text decides the DataType, and setValueEnable uses that to
 * push the enable flag down to the children. setValue keeps valueEnable in step with whether a
 * value is present, and getValue hands back an empty string instead of null. Equality looks only
 * at fieldName and the stored value.
 */
package com.priridex.pspiletools.bean.template;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 说明:节点
 */
public class Node<T> implements Serializable, Cloneable {
    /** 是否必填 */
    private boolean required;
    /** 描述 */
    private String desc;
    /** 用于定义枚举类型的值 */
    private Map<String, T> enumData;
    /** 用于定义正则表达式 */
    private String regular;
    /** 类型 */
    private int type;
    /** 节点名称 */
    private String name;
    /** 节点键值字段名称 */
    private String fieldName;
    /** 节点值 */
    private T value;
    /**
     * setValue sets this to whether the value is non-null; setValueEnable can override it, but
     * isValueEnable still reports false while the value is null.
     */
    private boolean valueEnable = false;

    /** 服务端节点值 */
    private T serverValue;

    /**
     * Raw type text such as "int" or "object"; dataType() turns it into a DataType.
     */
    private String dataType;

    /** 子节点 */
    private List<SubNode> children;

    /**是否修改过*/
    private boolean isClash = false;

    /**是否修改出错*/
    private boolean isSyncError = false;

    /** 是否只读 */
    private boolean readOnly;

    /** 必填时名称后追加 " *" */
    public String getName() {
        return required ? name + " *" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * Returns an empty string while value is null, so calling toString() on the result needs no
     * null check.
     */
    public T getValue() {
        return value == null ? (T) "" : value;
    }

    public void setValue(T value) {
        if (value == null) {
            valueEnable = false;
        } else {
            valueEnable = true;
        }
        this.value = value;
    }

    public String getRegular() {
        return regular;
    }

    public void setRegular(String regular) {
        this.regular = regular;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Map<String, T> getEnumData() {
        return enumData;
    }

    public void setEnumData(Map<String, T> enumData) {
        this.enumData = enumData;
    }

    /**
     * 获取节点类型
     *
     * @return DataType
     */
    public DataType dataType() {
        // A null dataType makes equals throw, and the catch turns that into STRING. Any text not
        // listed, including "array", also gives STRING; for example, "float" gives STRING.
        try {
            if (dataType.equals("enum")) {
                return DataType.ENUM;
            } else if (dataType.equals("string")) {
                return DataType.STRING;
            } else if (dataType.equals("boolean")) {
                return DataType.BOOLEAN;
            } else if (dataType.equals("int")) {
                return DataType.INTEGER;
            } else if (dataType.equals("datetime")) {
                return DataType.DATETIME;
            } else if (dataType.equals("object")) {
                return DataType.OBJECT;
            }else if (dataType.equals("double")) {
                return DataType.DOUBLE;
            }
        } catch (Exception e) {
            return DataType.STRING;
        }
        return DataType.STRING;
    }

    public String getFieldName() {
        return fieldName == null ? "" : fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public boolean isValueEnable() {
        // A null value always reports disabled, even after setValueEnable(true).
        if (value == null) {
            return false;
        }
        return valueEnable;
    }

    public void setValueEnable(boolean valueEnable) {
        this.valueEnable = valueEnable;
        // For an OBJECT node the flag is copied to every child, so the children list must be set
        // by then, or the loop throws NullPointerException.
        if (dataType() == DataType.OBJECT) {
            for (SubNode subNode : getChildren()) {
                subNode.setValueEnable(valueEnable);
            }
        }
    }

    public boolean isClash() {
        return isClash;
    }

    public void setClash(boolean clash) {
        isClash = clash;
    }

    public T getServerValue() {
        return serverValue;
    }

    public void setServerValue(T serverValue) {
        this.serverValue = serverValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Node<?> node = (Node<?>) o;

        // Two nodes are equal when fieldName and the raw value match; name, type, flags and
        // children are ignored. hashCode uses the same two fields, so equal nodes hash alike.
        if (fieldName != null ? !fieldName.equals(node.fieldName) : node.fieldName != null) return false;
        return value != null ? value.equals(node.value) : node.value == null;
    }

    @Override
    public int hashCode() {
        int result = fieldName != null ? fieldName.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    public boolean isSyncError() {
        return isSyncError;
    }

    public void setSyncError(boolean syncError) {
        isSyncError = syncError;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Makes a shallow copy, so children, enumData and value are shared with the original; a
        // failure is printed and null is returned.
        Node node = null;
        try {
            node = (Node) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return node;
    }

    /**
     * 获取是否只读
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * 设置是否只读
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public List<SubNode> getChildren() {
        return children;
    }

    public void setChildren(List<SubNode> children) {
        this.children = children;
    }

    public Node() {
        // default Constructor
    }
}
