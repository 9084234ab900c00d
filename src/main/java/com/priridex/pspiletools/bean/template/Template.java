/*
 * Holds a template's identity, text content and plates of nodes, and turns the nodes' values into
 * a flat JSON object keyed by field name. getNodeKeyValue emits only enabled nodes, plus the array
 * rows and child values of disabled object nodes, while getAllNodeKeyValue emits every node and
 * also parses booleans. Both walk the plates, then each plate's nodes, then an object node's
 * SubNode children, writing into one shared map, so a later field with the same key overwrites an
 * earlier one. With isToString set, values are written as text. Any exception inside makes either
 * method return the JSON form of an empty string instead.
 */
package com.priridex.pspiletools.bean.template;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明:模板
 */
public class Template implements Serializable,Cloneable {
    /** ID */
    String id;
    /** 模板名称 */
    String name;
    /** 模板内容 */
    String content;
    /** 用户ID */
    String userId;
    /** 备注 */
    String remark;
    /** 版块 */
    List<Plate> plates;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<Plate> getPlates() {
        return plates;
    }

    public void setPlates(List<Plate> plates) {
        this.plates = plates;
    }

    /**
     * 获取节点ID+value的值
     *
     * @return 节点的ID和value json
     */
    public <T> String getNodeKeyValue(boolean isToString) {
        try {
            // A raw HashMap lets Integer, String and List values share one map; its key order is
            // not fixed, so the JSON field order may vary.
            Map map = new HashMap();

            for (Plate plate : plates) {
                List<Node> nodes = plate.getNodes();
                for (Node node : nodes) {
                    // 判断是否使能
                    if (node.isValueEnable()) {
                        // A Double enum value is truncated by intValue(). For example, 2.0 or 2.7
                        // becomes the Integer 2, or the text "2" when isToString is set.
                        if (node.dataType() == DataType.ENUM && node.getValue() instanceof Double) {
                            map.put(node.getFieldName(), isToString ? Integer.valueOf(((Double) node.getValue()).intValue()).toString() : (T) Integer.valueOf(((Double) node.getValue()).intValue()));
                        } else if (node.dataType() == DataType.ENUM && node.getValue() instanceof String) {
                            // 为了防止枚举的string值为空，加一个空判断
                            if (!TextUtils.isEmpty((CharSequence) node.getValue()))
                                map.put(node.getFieldName(), isToString ? node.getValue().toString() : (T) Integer.valueOf(Integer.parseInt(node.getValue().toString())));
                                // 枚举第三种类型，非解析解
                        } else if (node.dataType() == DataType.ENUM && node.getValue() instanceof Integer) {
                            // In the branch above, a non-empty String enum such as "3" becomes the
                            // Integer 3 unless isToString is set; non-numeric text makes parseInt
                            // throw and sends the whole call to the catch. Integer enum values go
                            // in here unchanged.
                            map.put(node.getFieldName(), isToString ? node.getValue().toString() : (T) node.getValue());
                        } else
                            map.put(node.getFieldName(), isToString ? node.getValue().toString() : (T) node.getValue());
                    } else {
                        // A disabled node contributes only when it is an OBJECT with children; any
                        // other disabled node is left out of the map. An enabled OBJECT node is
                        // written above by its own value, and its children are not read.
                        if (node.dataType() == DataType.OBJECT && node.getChildren() != null) {
                            List<SubNode> subNodes = node.getChildren();
                            // Set from the first ARRAY child with a non-empty fieldName;
                            // getFieldName turns null into empty text, so an empty name is
                            // replaced by a later ARRAY child's name.
                            String fieldName = null;
                            List<Element> elements = new ArrayList<>();
                            List<Map<String, Object>> listMap = new ArrayList<>();
                            // result starts as the row list itself and is swapped for its JSON
                            // text only when isToString is set.
                            Object result = listMap;
                            for (SubNode subNode : subNodes) {
                                // elements is reused for each child, so it is cleared before the
                                // next child's elements are copied in.
                                elements.clear();
                                // Each ARRAY child becomes one row map from element fieldName to
                                // value. Elements with empty values are skipped, and a row left
                                // empty is not added; for example, elements a="1" and b="" give
                                // the row {a=1}.
                                if (subNode.dataType() == DataType.ARRAY) {
                                    if (TextUtils.isEmpty(fieldName))
                                        fieldName = subNode.getFieldName();
                                    // The child's element list must be non-null, or addAll throws
                                    // and the call ends in the catch.
                                    elements.addAll(subNode.getElements());
                                    if (!elements.isEmpty()) {
                                        Map<String, Object> oMap = new HashMap<>();
                                        for (Element e : elements) {
                                            if (!TextUtils.isEmpty(e.getValue()))
                                                oMap.put(e.getFieldName(), isToString ? e.getValue().toString() : e.getValue());
                                        }
                                        if (!oMap.isEmpty())
                                            listMap.add(oMap);
                                    }
                                } else {
                                    // A non-ARRAY child is written straight into the top-level map
                                    // under its own fieldName, not nested under the parent node,
                                    // with the same Double-to-int step for enums.
                                    if (subNode.dataType() == DataType.ENUM && subNode.getValue() instanceof Double) {
                                        map.put(subNode.getFieldName(), isToString ? Integer.valueOf(((Double) subNode.getValue()).intValue()).toString() : (T) Integer.valueOf(((Double) subNode.getValue()).intValue()));
                                    } else
                                        map.put(subNode.getFieldName(), isToString ? subNode.getValue().toString() : (T) subNode.getValue());
                                }

                            }
                            // As text, the rows are nested JSON, escaped as Gson writes it.
                            if (isToString)
                                result = new Gson().toJson(result);
                            // The rows are stored under the ARRAY child's fieldName, even when the
                            // list is empty.
                            if (fieldName != null)
                                map.put(fieldName, (T) result);
                        }
                    }
                }
            }
            return new Gson().toJson(map);
        } catch (Exception e) {
            // Any exception, such as from a null plates list or an unparsable enum string, is
            // printed and yields Gson's JSON for an empty string rather than an object.
            e.printStackTrace();
            return new Gson().toJson("");
        }
    }

    /**
     * 获取节点ID+value的值 包含无值属性
     *
     * @return 节点的ID和value json
     */
    public <T> String getAllNodeKeyValue(boolean isToString) {
        try {
            Map map = new HashMap();

            for (Plate plate : plates) {
                List<Node> nodes = plate.getNodes();
                for (Node node : nodes) {
                        // Every node is written whether or not it is enabled. An unset node yields
                        // getValue()'s empty string, except an ENUM node, whose empty text is
                        // skipped below.
                        if (node.dataType() == DataType.ENUM && node.getValue() instanceof Double) {
                            map.put(node.getFieldName(), isToString ? Integer.valueOf(((Double) node.getValue()).intValue()).toString() : (T) Integer.valueOf(((Double) node.getValue()).intValue()));
                        } else if (node.dataType() == DataType.ENUM && node.getValue() instanceof Integer) {
                            map.put(node.getFieldName(),isToString?node.getValue().toString():(T) node.getValue());
                        } else if (node.dataType() == DataType.ENUM && node.getValue() instanceof String) {
                            // 为了防止枚举的string值为空，加一个空判断
                            if (!TextUtils.isEmpty((CharSequence) node.getValue()))
                                map.put(node.getFieldName(), isToString ? node.getValue().toString() : (T) Integer.valueOf(Integer.parseInt(node.getValue().toString())));
                        } else if (node.dataType() == DataType.BOOLEAN) {
                            // A String boolean is parsed when isToString is false: "true" in any
                            // letter case gives true, and anything else, including an unset node's
                            // empty string, gives false.
                            if (node.getValue() instanceof String) {
                                map.put(node.getFieldName(), isToString ? node.getValue().toString() : (T) Boolean.valueOf(Boolean.parseBoolean(node.getValue().toString())));
                            }else
                                map.put(node.getFieldName(), isToString ? node.getValue().toString() : (T) node.getValue());
                        } else if (node.dataType() == DataType.OBJECT) {
                            // An OBJECT node with null children adds nothing.
                            if (node.getChildren() != null) {
                                List<SubNode> subNodes = node.getChildren();
                                String fieldName = null;
                                List<Element> elements = new ArrayList<>();
                                List<Map<String, Object>> listMap = new ArrayList<>();
                                Object result = listMap;
                                for (SubNode subNode : subNodes) {
                                    if (subNode.dataType() == DataType.ARRAY) {
                                        if (TextUtils.isEmpty(fieldName))
                                            fieldName = subNode.getFieldName();
                                        // Each ARRAY child gives its own row; the key is taken
                                        // from the first ARRAY child.
                                        elements.clear();
                                        elements.addAll(subNode.getElements());
                                        if (!elements.isEmpty()) {
                                            Map<String, Object> oMap = new HashMap<>();
                                            for (Element e : elements) {
                                                // Unlike getNodeKeyValue, every element is written,
                                                // including empty ones, and every non-empty element
                                                // list adds a row.
                                                oMap.put(e.getFieldName(), isToString ? e.getValue().toString() : e.getValue());
                                            }
                                            listMap.add(oMap);
                                        }
                                    } else {
                                        // Non-ARRAY children land in the top-level map under their
                                        // own fieldName, with Double enum values truncated to int.
                                        if (subNode.dataType() == DataType.ENUM && subNode.getValue() instanceof Double) {
                                            map.put(subNode.getFieldName(), isToString ? Integer.valueOf(((Double) subNode.getValue()).intValue()).toString() : (T) Integer.valueOf(((Double) subNode.getValue()).intValue()));
                                        } else
                                            map.put(subNode.getFieldName(), isToString ? subNode.getValue().toString() : (T) subNode.getValue());
                                    }

                                }
                                // Rows are stored only when at least one was built, so an object
                                // with no array data leaves its key out. The key is the first
                                // non-empty ARRAY child fieldName, or empty text if none had one.
                                if (!listMap.isEmpty()) {
                                    if (isToString)
                                        result = new Gson().toJson(result);
                                    map.put(fieldName, (T) result);
                                }
                            }
                        } else
                            map.put(node.getFieldName(), isToString ? node.getValue().toString() : (T) node.getValue());
                }
            }
            return new Gson().toJson(map);
        } catch (Exception e) {
            // Failures print the stack trace and return the same empty-string JSON as
            // getNodeKeyValue.
            e.printStackTrace();
            return new Gson().toJson("");
        }
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        // Copies the fields shallowly, then gives the copy its own plates list holding the same
        // Plate objects. Adding or removing plates on one does not affect the other, but changes
        // inside a plate are seen by both.
        Template template = null;
        try {
            template = (Template) super.clone();
            template.setPlates(new ArrayList<>());
            // With a null plates list, addAll throws; the catch prints it, and the copy is still
            // returned with an empty plates list.
            template.plates.addAll(plates);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return template;
    }

    public Template() {
        // default Constructor
    }
}
