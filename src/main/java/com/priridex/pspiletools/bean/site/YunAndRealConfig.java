package com.priridex.pspiletools.bean.site;

import com.google.gson.Gson;
import com.priridex.pspiletools.bean.template.BaseMeta;
import com.priridex.pspiletools.bean.template.DataType;
import com.priridex.pspiletools.bean.template.Element;
import com.priridex.pspiletools.bean.template.Node;
import com.priridex.pspiletools.bean.template.Plate;
import com.priridex.pspiletools.bean.template.SubNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A pile's two configurations side by side: the real one (what the pile reports) and the cloud
 * one (what the platform stores), both filled into the metadata.
 */
public class YunAndRealConfig {

    /** 实际配置 */
    private BaseMeta realConfig;

    /** 云端配置 */
    private BaseMeta yunConfig;

    public BaseMeta getRealConfig() {
        return realConfig;
    }

    public void setRealConfig(BaseMeta realConfig) {
        this.realConfig = realConfig;
    }

    public BaseMeta getYunConfig() {
        return yunConfig;
    }

    public void setYunConfig(BaseMeta yunConfig) {
        this.yunConfig = yunConfig;
    }

    /**
     * A new copy of the real config in which every node found in the cloud config has its
     * serverValue set to the cloud value (an enum's as an Integer) and clash set where the two
     * values differ. An object node compares its plain children the same way and its array rows
     * as a whole; it clashes when any of them differs. Each call gives a separate object.
     */
    public BaseMeta calculateClash() {
        // Only the copy is marked, so realConfig stays as it was. A null or uncopyable realConfig
        // ends in IllegalStateException.
        BaseMeta result = copy(realConfig);
        // With no cloud template, the copy comes back with no node marked.
        if (yunConfig == null || yunConfig.getTemplate() == null || result.getTemplate() == null) {
            return result;
        }
        // A later cloud node with the same key replaces an earlier one, so only the last of them
        // is compared.
        Map<String, Node> yunNodes = indexNodes(yunConfig);
        List<Plate> plates = result.getTemplate().getPlates();
        if (plates == null) {
            return result;
        }
        for (int i = 0; i < plates.size(); i++) {
            List<Node> nodes = plates.get(i).getNodes();
            if (nodes == null) {
                continue;
            }
            for (int j = 0; j < nodes.size(); j++) {
                Node node = nodes.get(j);
                // An unnamed node only matches an unnamed cloud node at the same plate and
                // position.
                Node yunNode = yunNodes.get(keyOf(node, i, j));
                // A node the cloud does not have keeps the serverValue and clash it was copied
                // with.
                if (yunNode == null) {
                    continue;
                }
                if (node.dataType() == DataType.OBJECT) {
                    compareObject(node, yunNode);
                } else {
                    // Clash is tested on the raw cloud value, not the converted one. An enum that
                    // is 2 here and "2.0" in the cloud gets serverValue 2 and no clash.
                    node.setServerValue(serverValueOf(node.dataType(), yunNode.getValue()));
                    node.setClash(!sameValue(node.getValue(), yunNode.getValue()));
                }
            }
        }
        return result;
    }

    /**
     * True when some node of the real config differs from the cloud config.
     */
    public boolean isClash() {
        // Each call copies and compares the whole config again. Only top-level nodes are checked;
        // an object node already carries its children's clash.
        BaseMeta result = calculateClash();
        if (result.getTemplate() == null || result.getTemplate().getPlates() == null) {
            return false;
        }
        for (Plate plate : result.getTemplate().getPlates()) {
            if (plate.getNodes() == null) {
                continue;
            }
            for (Node node : plate.getNodes()) {
                if (node.isClash()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static BaseMeta copy(BaseMeta meta) {
        try {
            // Any failure to copy becomes an unchecked IllegalStateException.
            return (BaseMeta) meta.deepClone();
        } catch (Exception e) {
            throw new IllegalStateException("can not copy the config", e);
        }
    }

    /** Nodes are matched by field name; a node without one by its place. */
    private static String keyOf(Node node, int plateIndex, int nodeIndex) {
        String fieldName = node.getFieldName();
        // For example, the third node of the first plate without a field name gets the key "#0:2".
        return fieldName.isEmpty() ? "#" + plateIndex + ":" + nodeIndex : fieldName;
    }

    private static Map<String, Node> indexNodes(BaseMeta meta) {
        Map<String, Node> index = new HashMap<>();
        List<Plate> plates = meta.getTemplate().getPlates();
        if (plates == null) {
            return index;
        }
        for (int i = 0; i < plates.size(); i++) {
            List<Node> nodes = plates.get(i).getNodes();
            if (nodes == null) {
                continue;
            }
            for (int j = 0; j < nodes.size(); j++) {
                index.put(keyOf(nodes.get(j), i, j), nodes.get(j));
            }
        }
        return index;
    }

    @SuppressWarnings("unchecked")
    private static void compareObject(Node node, Node yunNode) {
        List<SubNode> children = node.getChildren();
        List<SubNode> yunChildren = yunNode.getChildren();
        // Cloud plain children are indexed by field name; with duplicates, the last one wins.
        Map<String, SubNode> yunPlain = new HashMap<>();
        if (yunChildren != null) {
            for (SubNode yunChild : yunChildren) {
                if (yunChild.dataType() != DataType.ARRAY) {
                    yunPlain.put(yunChild.getFieldName(), yunChild);
                }
            }
        }
        boolean clash = false;
        if (children != null) {
            for (SubNode child : children) {
                // Array children are compared below as whole rows, not one by one.
                if (child.dataType() == DataType.ARRAY) {
                    continue;
                }
                SubNode yunChild = yunPlain.get(child.getFieldName());
                // A child the cloud lacks is neither marked nor counted as a clash.
                if (yunChild == null) {
                    continue;
                }
                child.setServerValue(serverValueOf(child.dataType(), yunChild.getValue()));
                boolean childClash = !sameValue(child.getValue(), yunChild.getValue());
                child.setClash(childClash);
                clash |= childClash;
            }
        }
        List<Map<String, String>> rows = arrayRows(children);
        List<Map<String, String>> yunRows = arrayRows(yunChildren);
        // Rows must match in order, but the order of elements inside a row does not matter (map
        // equality). Any difference marks every array child, not just the one that differs.
        if (!rows.equals(yunRows)) {
            clash = true;
            if (children != null) {
                for (SubNode child : children) {
                    if (child.dataType() == DataType.ARRAY) {
                        child.setClash(true);
                    }
                }
            }
        }
        // The HashMap gives no fixed order, so the keys in the JSON may come in any order, with
        // "rows" always last.
        Map<String, Object> serverValue = new LinkedHashMap<>();
        for (SubNode yunChild : yunPlain.values()) {
            serverValue.put(yunChild.getFieldName(), yunChild.getValue());
        }
        serverValue.put("rows", yunRows);
        // An object node's serverValue is a JSON string, unlike plain nodes, which get the cloud
        // value itself.
        node.setServerValue(new Gson().toJson(serverValue));
        node.setClash(clash);
    }

    /** The element values of the array children, row by row. */
    private static List<Map<String, String>> arrayRows(List<SubNode> children) {
        List<Map<String, String>> rows = new ArrayList<>();
        if (children == null) {
            return rows;
        }
        for (SubNode child : children) {
            if (child.dataType() != DataType.ARRAY || child.getElements() == null) {
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>();
            boolean empty = true;
            for (Element element : child.getElements()) {
                row.put(element.getFieldName(), element.getValue());
                // A row whose values are all "" (or that has no elements) is dropped. An empty row
                // on one side and none on the other therefore do not clash.
                empty &= element.getValue().isEmpty();
            }
            if (!empty) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The cloud value as the screens use it: an enum's as an Integer (for the highlight list). */
    private static Object serverValueOf(DataType dataType, Object yunValue) {
        // Numeric enum values are truncated toward zero: 2.0 or "2" gives 2, and "2.7" gives 2.
        // Non-numeric values are left as they are.
        if (dataType == DataType.ENUM) {
            Double number = toNumber(yunValue);
            if (number != null) {
                return number.intValue();
            }
        }
        return yunValue;
    }

    /**
     * Values are the same when both are empty, both are the same number (1, 1.0 and "1" alike) or
     * their texts are equal.
     */
    static boolean sameValue(Object a, Object b) {
        // null and "" are treated as equal.
        String textA = a == null ? "" : a.toString();
        String textB = b == null ? "" : b.toString();
        if (textA.equals(textB)) {
            return true;
        }
        Double numberA = toNumber(a);
        Double numberB = toNumber(b);
        // "1", 1, 1.0 and "01" all compare as equal.
        return numberA != null && numberB != null && numberA.doubleValue() == numberB.doubleValue();
    }

    private static Double toNumber(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        // Blank text is not a number, so "" and "0" differ.
        if (value instanceof String && !((String) value).trim().isEmpty()) {
            try {
                return Double.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
