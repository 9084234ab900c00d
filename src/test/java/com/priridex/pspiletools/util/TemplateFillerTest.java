package com.priridex.pspiletools.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priridex.common.basebean.BaseResponse;
import com.priridex.pspiletools.bean.template.BaseMeta;
import com.priridex.pspiletools.bean.template.Node;
import com.priridex.pspiletools.bean.template.Plate;
import com.priridex.pspiletools.bean.template.SubNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** TemplateFiller fills the metadata with a configuration, node type by node type. */
@RunWith(RobolectricTestRunner.class)
public class TemplateFillerTest {

    /** The metadata filled from json, parsed as the models parse a configuration. */
    private static BaseMeta fill(String json) throws Exception {
        // Gson reads the numbers in a Map of Objects as Double, the way the models see a
        // configuration.
        Map<String, Object> values = new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
        // The code and message are passed through to the response unchanged.
        BaseResponse<BaseMeta> response = TemplateFiller.fillFromAssets(RuntimeEnvironment.getApplication(), values, 200, "ok");
        assertEquals(200, response.code);
        assertEquals("ok", response.msg);
        return response.data;
    }

    /**
     * Searches every plate, and fails with the field name when no node has it.
     */
    public static Node node(BaseMeta meta, String fieldName) {
        for (Plate plate : meta.getTemplate().getPlates()) {
            for (Node node : plate.getNodes()) {
                if (node.getFieldName().equals(fieldName)) {
                    return node;
                }
            }
        }
        throw new AssertionError(fieldName);
    }

    @SuppressWarnings("unchecked")
    public static List<SubNode> rateChildren(BaseMeta meta) {
        // Children 0 and 1 are fixed (chargeType, serviceFee). Rate rows follow from index 2.
        return node(meta, "rateConfig").getChildren();
    }

    @Test
    public void fillsEachNodeType() throws Exception {
        BaseMeta meta = fill("{chargeMode:'2', lockEnable:'false', maxCurrent:32, ratedPower:'7.0',"
                + " systemTime:'2024-5-1 8:0', pileName:'INCORRECT', serialNumber:'', chargeType:'1', serviceFee:'0.6'}");
        // Enum nodes hold Doubles: '2' becomes 2.0. maxCurrent 32 stays an Integer, and ratedPower
        // stays the text "7.0".
        assertEquals(2.0, node(meta, "chargeMode").getValue());
        assertEquals(Boolean.FALSE, node(meta, "lockEnable").getValue());
        assertEquals(32, node(meta, "maxCurrent").getValue());
        assertEquals("7.0", node(meta, "ratedPower").getValue());
        assertEquals("2024-5-1 8:0", node(meta, "systemTime").getValue());
        // "INCORRECT" and "" clear a value: it is not sent
        assertFalse(node(meta, "pileName").isValueEnable());
        assertFalse(node(meta, "serialNumber").isValueEnable());
        assertTrue(node(meta, "maxCurrent").isValueEnable());
        assertEquals(1.0, rateChildren(meta).get(0).getValue());
        assertEquals("0.6", rateChildren(meta).get(1).getValue());

        // an enum given as a number is kept; an empty enum string reads as 0
        assertEquals(1.0, node(fill("{chargeMode:1}"), "chargeMode").getValue());
        assertEquals(0.0, node(fill("{chargeMode:''}"), "chargeMode").getValue());
    }

    @Test
    public void expandsTheRateRowsFromAListOrItsJsonText() throws Exception {
        String rows = "[{start:'0',end:'420',rate:'0.3'},{start:'420',end:'1440',rate:'0.9'}]";
        for (BaseMeta meta : new BaseMeta[]{fill("{ratePrice:" + rows + "}"),
                fill("{ratePrice:\"" + rows.replace("'", "\\\"") + "\"}"), fill("{ratePrice:'" + rows.replace("'", "") + "'}")}) {
            List<SubNode> children = rateChildren(meta);
            // Two fixed children plus two rate rows gives 4.
            assertEquals(4, children.size());
            SubNode second = children.get(3);
            assertEquals("ratePrice", second.getFieldName());
            assertEquals("420", second.getElements().get(0).getValue());
            // 420 minutes is "7:0" and 1440 is "24:0". Minutes are not zero-padded.
            assertEquals("7:0", second.getElements().get(0).getTextValue());
            assertEquals("24:0", second.getElements().get(1).getTextValue());
            assertEquals("0.9", second.getElements().get(2).getValue());
            // each row is its own copy
            assertEquals("0", children.get(2).getElements().get(0).getValue());
        }
        // no rows: the node keeps its other children and no rate row
        List<SubNode> none = rateChildren(fill("{serviceFee:'0.6'}"));
        assertEquals(2, none.size());
        assertEquals("serviceFee", none.get(1).getFieldName());
        // also when the rows come first: the children after them are still filled
        BaseMeta first = fill("{ratePrice:[{start:'0'}]}");
        // Rotating moves the rate row to the front, so the filler has to go past it to reach
        // serviceFee.
        Collections.rotate(rateChildren(first), 1);
        Map<String, Object> fee = Collections.<String, Object>singletonMap("serviceFee", "0.7");
        TemplateFiller.fillTemplate(first, fee, 200, "ok", RuntimeEnvironment.getApplication());
        // The map has no ratePrice, so the rate row is dropped and chargeType and serviceFee
        // remain.
        assertEquals(2, rateChildren(first).size());
        assertEquals("0.7", rateChildren(first).get(1).getValue());
    }

    @Test
    public void formatsMinutesAsHoursAndMinutes() {
        // 135 minutes is 2 h 15 min, giving "2:15". Empty or non-numeric text gives "".
        assertEquals("2:15", TemplateFiller.formatTime("135"));
        assertEquals("", TemplateFiller.formatTime(""));
        assertEquals("", TemplateFiller.formatTime("abc"));
    }
}
