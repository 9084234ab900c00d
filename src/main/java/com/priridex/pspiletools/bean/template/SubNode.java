/*
 * Holds one child field of an object-typed Node, with the same label, rule, value and flag
 * handling as Node, plus a visibility flag and, for ARRAY-typed children, a list of Element
 * entries. Its dataType() knows "array" but not "object", so a child can hold a list but not a
 * nested object. Template reads these children to put plain values straight into its key-value map
 * and to turn each ARRAY child's elements into one row. clearValue walks the Element list, so that
 * list must be set before it is called.
 */
package com.priridex.pspiletools.bean.template;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 说明:子节点 理论上子节点跟节点基本类似，为了区分开，暂时采用双类的方案
 * (Not generic: its callers use it raw, and a raw generic class would hide the element list's
 * type from them; values are plain Objects, as Gson reads them.)
 */
public class SubNode implements Serializable, Cloneable {
    /** 是否必填 */
    private boolean required;
    /** 描述 */
    private String desc;
    /** 用于定义枚举类型的值 */
    private Map<String, Object> enumData;
    /** 用于定义正则表达式 */
    private String regular;
    /** 类型 */
    private int type;
    /** 节点名称 */
    private String name;
    /** 节点键值字段名称 */
    private String fieldName;
    /** 节点值 */
    private Object value;
    /**
     * setValue sets this true for a non-null value and false for null; isValueEnable ignores it
     * for ARRAY children.
     */
    private boolean valueEnable = false;

    /** 服务端节点值 */
    private Object serverValue;

    private String dataType;

    /** 元素列表 */
    private List<Element> element;

    /**是否修改过*/
    private boolean isClash = false;

    /**是否修改出错*/
    private boolean isSyncError = false;

    /**是否可见*/
    private boolean isVisible = true;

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
     * Gives an empty string instead of null, so Template can call toString() on it without a null
     * check.
     */
    public Object getValue() {
        return value == null ? "" : value;
    }

    public void setValue(Object value) {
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

    public Map<String, Object> getEnumData() {
        return enumData;
    }

    public void setEnumData(Map<String, Object> enumData) {
        this.enumData = enumData;
    }

    /**
     * 获取节点类型
     *
     * @return DataType
     */
    public DataType dataType() {
        // A null dataType throws inside equals and is caught as STRING. Unlisted text, including
        // "object", also yields STRING.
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
            } else if (dataType.equals("double")) {
                return DataType.DOUBLE;
            } else if (dataType.equals("array")) {
                return DataType.ARRAY;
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
        // ARRAY children always report enabled, even with a null value; other types need both a
        // non-null value and the flag set.
        if (dataType() == DataType.ARRAY) {
            return true;
        }
        if (value == null) {
            return false;
        }
        return valueEnable;
    }

    public void setValueEnable(boolean valueEnable) {
        this.valueEnable = valueEnable;
    }

    public boolean isClash() {
        return isClash;
    }

    public void setClash(boolean clash) {
        isClash = clash;
    }

    public Object getServerValue() {
        return serverValue;
    }

    public void setServerValue(Object serverValue) {
        this.serverValue = serverValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SubNode node = (SubNode) o;

        // Equality and hashCode use only fieldName and the raw value, so two children with
        // different elements, flags or visibility can still be equal.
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

    /**
     * A shallow copy; a failure is caught and printed, and the method then returns null.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        SubNode node = null;
        try {
            node = (SubNode) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return node;
    }

    public List<Element> getElements() {
        return element;
    }

    public void setElements(List<Element> element) {
        this.element = element;
    }

    /** 深度拷贝，并将对象返回为Object类型，使用时要进行强转
     */
    public Object deepClone() throws Exception {
        // Round-trips this child through Java serialization, so the copy shares no objects with
        // the original. Every object it reaches, including each Element, must be Serializable, or
        // writeObject throws NotSerializableException.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(this);
        //将流序列化成对象
        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
        ObjectInputStream ois = new ObjectInputStream(bis);
        return ois.readObject();
    }

    /** 清除值 */
    public void clearValue() {
        // Writes the field directly rather than through setValue, so valueEnable keeps its old
        // state; isValueEnable still reports false afterwards unless the child is ARRAY. The
        // element list must be non-null, or the loop throws NullPointerException.
        value = null;
        for (Element element:getElements()) {
            element.clearValue();
        }
    }

    /**
     * Starts true, so a child counts as visible unless setVisible(false) is called.
     */
    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public SubNode() {
        // default Constructor
    }
}
