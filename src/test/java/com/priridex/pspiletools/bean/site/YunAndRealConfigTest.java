/*
 * Builds YunAndRealConfig instances from small JSON snippets, a real node list and a cloud node
 * list, each wrapped by meta into a single plate. The tests then check which nodes calculateClash
 * flags. Plain nodes are compared by value across number and text forms. Object nodes clash
 * through a plain child or a rate row. Each call returns an independent copy of the real config.
 */
package com.priridex.pspiletools.bean.site;

import com.google.gson.Gson;
import com.priridex.pspiletools.bean.template.BaseMeta;
import com.priridex.pspiletools.bean.template.Node;
import com.priridex.pspiletools.bean.template.SubNode;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** YunAndRealConfig.calculateClash / isClash: which nodes of the real config differ from the cloud's. */
public class YunAndRealConfigTest {

    /**
     * An array node with start, end and rate elements; String.format puts the rate value in place
     * of %s.
     */
    private static final String RATE_ROW = "{\"fieldName\":\"ratePrice\",\"dataType\":\"array\",\"element\":["
            + "{\"fieldName\":\"start\",\"value\":\"0\"},{\"fieldName\":\"end\",\"value\":\"1440\"},{\"fieldName\":\"rate\",\"value\":\"%s\"}]}";

    @Test
    public void plainNodesClashOnlyWhenTheirValuesDiffer() {
        // The real values are bare JSON numbers or a quoted string, while every cloud value is a
        // quoted string, so the comparison has to cross types.
        YunAndRealConfig config = config(
                node("maxCurrent", "int", "16") + "," + node("ratedPower", "double", "7") + "," + node("chargeMode", "enum", "1.0")
                        + "," + node("pileName", "string", "\"1号桩\""),
                node("maxCurrent", "int", "\"32\"") + "," + node("ratedPower", "double", "\"7.0\"") + "," + node("chargeMode", "enum", "\"1\""));
        List<Node> nodes = config.calculateClash().getTemplate().getPlates().get(0).getNodes();
        assertTrue(nodes.get(0).isClash());
        assertEquals("32", nodes.get(0).getServerValue());
        assertFalse(nodes.get(1).isClash());                  // 7 and "7.0" are the same number
        assertFalse(nodes.get(2).isClash());
        assertEquals(1, nodes.get(2).getServerValue());       // an enum's cloud value as an Integer (the highlight row)
        assertFalse(nodes.get(3).isClash());                  // not in the cloud config
        // One clashing node is enough to make the whole config clash.
        assertTrue(config.isClash());

        // A real 16 against a cloud "16" is the same number once converted, so there is no clash.
        YunAndRealConfig same = config(node("maxCurrent", "int", "16"), node("maxCurrent", "int", "\"16\""));
        assertFalse(same.isClash());
    }

    @Test
    public void anObjectNodeClashesOnAPlainChildOrOnItsRows() {
        // rate(serviceFee, rate) builds an object node with serviceFee at child 0 and the rate row
        // at child 1; here only the row's rate differs, 0.6 against 0.9.
        Node rows = objectNode(config(rate("0.8", "0.6"), rate("0.8", "0.9")));
        assertTrue(rows.isClash());
        assertTrue(((SubNode) rows.getChildren().get(1)).isClash());
        assertFalse(((SubNode) rows.getChildren().get(0)).isClash());

        // Here only serviceFee differs, 0.8 against 1.2, and the child keeps the cloud value as
        // its serverValue.
        Node child = objectNode(config(rate("0.8", "0.6"), rate("1.2", "0.6")));
        assertTrue(child.isClash());
        assertTrue(((SubNode) child.getChildren().get(0)).isClash());
        assertEquals("1.2", ((SubNode) child.getChildren().get(0)).getServerValue());

        assertFalse(config(rate("0.8", "0.6"), rate("0.8", "0.6")).isClash());
    }

    @Test
    public void eachCalculationIsASeparateCopyOfTheRealConfig() {
        YunAndRealConfig config = config(node("maxCurrent", "int", "16"), node("maxCurrent", "int", "32"));
        // Two calls give two separate trees, so a shown copy and a backup copy can exist side by
        // side.
        BaseMeta shown = config.calculateClash();
        BaseMeta backup = config.calculateClash();
        assertNotSame(shown, backup);
        Node edited = shown.getTemplate().getPlates().get(0).getNodes().get(0);
        edited.setValue("20");
        edited.setClash(false);
        Node kept = backup.getTemplate().getPlates().get(0).getNodes().get(0);
        // Gson reads the bare 16 into an Object field as the Double 16.0, which is why 16.0 is
        // expected.
        assertEquals(16.0, kept.getValue());
        assertTrue(kept.isClash());
        // The source real config keeps its value as well, so edits to a calculated copy never flow
        // back into YunAndRealConfig.
        assertEquals(16.0, config.getRealConfig().getTemplate().getPlates().get(0).getNodes().get(0).getValue());

    }

    /**
     * value is inserted as raw JSON: callers pass numbers bare and strings with their own quotes.
     */
    private static String node(String field, String type, String value) {
        return "{\"fieldName\":\"" + field + "\",\"dataType\":\"" + type + "\",\"value\":" + value + "}";
    }

    private static String rate(String serviceFee, String rate) {
        return "{\"fieldName\":\"rateConfig\",\"dataType\":\"object\",\"children\":["
                + node("serviceFee", "double", "\"" + serviceFee + "\"") + "," + String.format(RATE_ROW, rate) + "]}";
    }

    private static Node objectNode(YunAndRealConfig config) {
        return config.calculateClash().getTemplate().getPlates().get(0).getNodes().get(0);
    }

    private static YunAndRealConfig config(String realNodes, String yunNodes) {
        YunAndRealConfig config = new YunAndRealConfig();
        config.setRealConfig(meta(realNodes));
        config.setYunConfig(meta(yunNodes));
        return config;
    }

    private static BaseMeta meta(String nodes) {
        // Each snippet becomes a BaseMeta whose template holds one plate named p, which is why the
        // tests always read plate 0.
        return new Gson().fromJson("{\"template\":{\"plates\":[{\"name\":\"p\",\"nodes\":[" + nodes + "]}]}}", BaseMeta.class);
    }
}
