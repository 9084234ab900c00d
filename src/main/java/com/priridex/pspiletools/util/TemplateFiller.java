/*
 * Turns a template of plates and nodes into a filled response: fillFromAssets parses the bundled
 * JSON template and hands it to fillTemplate, which walks every node of every plate and sets its
 * value from dataMap by field name. OBJECT nodes get their children rebuilt, with ARRAY children
 * expanded into one cloned subnode per data row, and formatTime turns minute counts into
 * hour:minute text where an element asks for conversion. The template bean is changed in place and
 * returned as the data of a BaseResponse carrying the given code and message.
 */
package com.priridex.pspiletools.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.pspiletools.bean.template.BaseMeta;
import com.priridex.pspiletools.bean.template.DataType;
import com.priridex.pspiletools.bean.template.Element;
import com.priridex.pspiletools.bean.template.Node;
import com.priridex.pspiletools.bean.template.Plate;
import com.priridex.pspiletools.bean.template.SubNode;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 模版转化 数据填充
 */
public class TemplateFiller {


    /**
     * 从 asset 读取模版 配置，转化为 common response
     *
     * @param context
     */
    public static BaseResponse<BaseMeta> fillFromAssets(Context context, Map<String, ?> dataMap, int code, String msg) throws Exception {
        // Reads the bundled template asset and fills it with dataMap; the stream is closed and
        // a missing asset or bad JSON throws to the caller.
        Gson gson = new Gson();
        AssetManager assetManager = context.getAssets();
        BaseMeta baseMeta;
        try (InputStream inputStream = assetManager.open("config_metadata.json");
             InputStreamReader inputStreamReader = new InputStreamReader(inputStream)) {
            baseMeta = gson.fromJson(inputStreamReader, BaseMeta.class);
        }
        return fillTemplate(baseMeta, dataMap, code, msg, context);
    }


    /**
     * 填充指定的模版
     *
     * @param baseMeta：  模版 json bean
     * @param dataMap：   数据
     * @param code：      响应码
     * @param msg：       响应消息
     * @param context：   android context
     */
    public static BaseResponse<BaseMeta> fillTemplate(BaseMeta baseMeta, Map<String, ?> dataMap,
                                                      int code, String msg, Context context) throws Exception {
        // 遍历meta系统，填充配置信息
        List<Plate> plates = baseMeta.getTemplate().getPlates();
        for (Plate plate : plates) {
            List<Node> nodes = plate.getNodes();
            for (Node node : nodes) {
                if (node.dataType() == DataType.ENUM) {
                    if (dataMap.get(node.getFieldName()) instanceof String) {
                        try {
                            // An empty string becomes 0.0 and "12.5" becomes 12.5; a non-numeric
                            // string throws NumberFormatException, which is caught and printed, so
                            // the node keeps whatever value it had.
                            node.setValue(TextUtils.isEmpty((String) dataMap.get(node.getFieldName())) ? 0d : Double.valueOf((String) dataMap.get(node.getFieldName())));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // Non-string values, including null for an absent key, are stored
                        // unchanged.
                        node.setValue(dataMap.get(node.getFieldName()));
                    }
                    continue;
                }
                if (node.dataType() == DataType.OBJECT) {
                    Log.d("node", node.dataType().toString());
                    List<SubNode> list = node.getChildren();
                    // Collects the rebuilt children: ARRAY children are replaced by their per-row
                    // clones, and every other child is reused as is.
                    List<SubNode> adpChildren = new ArrayList<>();
                    for (SubNode subNode : list) {
                        // The unbraced outer if pairs with the else-if for ENUM below, because
                        // each inner if already has its own else.
                        if (subNode.dataType() == DataType.ARRAY)
                            if (dataMap.get(subNode.getFieldName()) instanceof List) {
                                // Each row map's values are cast to String further down, so a row
                                // holding a non-string value throws ClassCastException out of
                                // fillTemplate.
                                List<Map> maps = (List<Map>) dataMap.get(subNode.getFieldName());
                                for (Map map : maps) {
                                    // Cloning gives each row its own subnode and elements; filling
                                    // the template subnode directly would leave every row pointing
                                    // at one shared object holding the last row's values.
                                    SubNode adpSubNode = (SubNode) subNode.deepClone();
                                    adpSubNode.clearValue();
                                    List<Element> elements = adpSubNode.getElements();
                                    Set<String> mapKeys = map.keySet();
                                    // For each row key, every element with an equal field name is
                                    // filled; elements whose key is absent keep the cleared value,
                                    // and keys with no matching element are ignored.
                                    for (String mapKey : mapKeys) {
                                        for (Element e : elements) {
                                            if (e.getFieldName().equals(mapKey)) {
                                                e.setValue((String) map.get(mapKey));
                                                // Only elements that ask for conversion get the
                                                // hour:minute text, so a value of "90" shows as
                                                // "1:30"; the others show the raw string.
                                                e.setTextValue(e.shouldConvert() ? formatTime(e.getValue()) : e.getValue());
                                            }
                                        }
                                    }
                                    adpChildren.add(adpSubNode);
                                }
                            } else if (dataMap.get(subNode.getFieldName()) instanceof String) {
                                Gson gson = new Gson();
                                // Read as strings, so numeric values keep their text.
                                List<Map<String, String>> maps = gson.fromJson(
                                        (String) dataMap.get(subNode.getFieldName())
                                        , new TypeToken<List<Map<String, String>>>() {
                                        }.getType());
                                for (Map map : maps) {
                                    SubNode adpSubNode = (SubNode) subNode.deepClone();
                                    adpSubNode.clearValue();
                                    List<Element> elements = adpSubNode.getElements();
                                    Set<String> mapKeys = map.keySet();
                                    for (String mapKey : mapKeys) {
                                        for (Element e : elements) {
                                            if (e.getFieldName().equals(mapKey)) {
                                                e.setValue((String) map.get(mapKey));
                                                e.setTextValue(e.shouldConvert() ? formatTime(e.getValue()) : e.getValue());
                                            }
                                        }
                                    }
                                    adpChildren.add(adpSubNode);
                                }
                            } else {
                                // A missing or non-list ARRAY value gives no rows; the
                                // remaining children are still added and filled.
                                continue;
                            }
                        else if (subNode.dataType() == DataType.ENUM)
                            if (dataMap.get(subNode.getFieldName()) instanceof String) {
                                // Unlike the top-level ENUM case, parsing here is not caught, so a
                                // non-numeric string throws NumberFormatException out of
                                // fillTemplate.
                                adpChildren.add(subNode);
                                subNode.setValue(TextUtils.isEmpty((String) dataMap.get(subNode.getFieldName())) ? 0d : Double.parseDouble((String) dataMap.get(subNode.getFieldName())));
                            } else {
                                adpChildren.add(subNode);
                                subNode.setValue(dataMap.get(subNode.getFieldName()));
                            }
                        else {
                            // Any other child type takes the raw value, which is null when the key
                            // is absent.
                            adpChildren.add(subNode);
                            subNode.setValue(dataMap.get(subNode.getFieldName()));
                        }
                    }
                    // If nothing was collected, for example when the only children are ARRAY ones
                    // with no data, the node keeps the children it had in the template.
                    if (!adpChildren.isEmpty()) {
                        node.setChildren(adpChildren);
                    }
                } else {
                    if (dataMap.get(node.getFieldName()) instanceof String) {
                        // An empty string or the literal "INCORRECT" clears the node to null
                        // before any type conversion.
                        if (TextUtils.isEmpty((String) dataMap.get(node.getFieldName())) || dataMap.get(node.getFieldName()).equals("INCORRECT")) {
                            node.setValue(null);
                        } else if (node.dataType() == DataType.BOOLEAN) {
                            // Boolean.parseBoolean gives true only for "true" in any letter case;
                            // every other string becomes false.
                            node.setValue(Boolean.parseBoolean((String) dataMap.get(node.getFieldName())));
                        } else {
                            node.setValue(dataMap.get(node.getFieldName()));
                        }
                    } else if (node.dataType() == DataType.INTEGER) {
                        if (dataMap.get(node.getFieldName()) instanceof Double) {
                            // A Double is truncated toward zero, so 3.7 is stored as 3.
                            node.setValue(((Double) dataMap.get(node.getFieldName())).intValue());
                        } else {
                            node.setValue(dataMap.get(node.getFieldName()));
                        }
                    } else {
                        node.setValue(dataMap.get(node.getFieldName()));
                    }
                }
            }
        }
        // The returned data is the same baseMeta instance that was just filled, not a copy.
        BaseResponse<BaseMeta> response = new BaseResponse<>();
        response.code = code;
        response.msg = msg;
        response.data = baseMeta;
        return response;
    }

    /**
     * 分钟数转为 时:分
     */
    public static String formatTime(String s) {
        // Empty or null input returns an empty string.
        if (TextUtils.isEmpty(s))
            return "";
        try {
            int i = Integer.parseInt(s);
            int hours = (i / 60);
            int minutes = i % 60;
            // Minutes are not zero-padded: 125 gives hours 2 and minutes 5, returned as "2:5", and
            // 60 gives "1:0".
            return hours + ":" + minutes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when parsing fails, so non-numeric text such as "abc" also yields an empty
        // string.
        return "";
    }

}
