/*
 * Loads the blank template from the app's config_metadata.json asset before each test, edits it
 * the way the screens do, and checks the JSON built by getNodeKeyValue and getAllNodeKeyValue.
 * With false, values keep their JSON types; with true, every value is sent as a string. It also
 * checks how Node and SubNode map type names to DataType, and that deepClone and clone give copies
 * that share nothing with the original. Node lookups go through TemplateFillerTest's helpers on
 * the same meta.
 */
package com.priridex.pspiletools.bean.template;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priridex.pspiletools.util.TemplateFillerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** What a template sends (its node key values), the node types and the deep copies. */
@RunWith(RobolectricTestRunner.class)
public class TemplateTest {

    private BaseMeta meta;

    @Before
    public void blankFromMetadata() throws Exception {
        // Opening the asset needs Robolectric. Each test gets a freshly parsed meta, so edits
        // never carry over from one test to another.
        meta = new Gson().fromJson(new InputStreamReader(
                RuntimeEnvironment.getApplication().getAssets().open("config_metadata.json")), BaseMeta.class);
    }

    private Node node(String fieldName) {
        return TemplateFillerTest.node(meta, fieldName);
    }

    private List<SubNode> rateChildren() {
        return TemplateFillerTest.rateChildren(meta);
    }

    /** Edits as the screens do: an enum as Gson reads it, a number, one rate row. */
    private void edit() {
        // 2.0 is how Gson reads a bare enum number into an Object, yet the sent JSON must still
        // show 2.
        node("chargeMode").setValue(2.0);
        node("maxCurrent").setValue(20);
        // Child 2 of the rate config is the ratePrice array row; its elements are start, end and
        // rate, in that order, as the later reads of end and rate confirm.
        List<Element> row = rateChildren().get(2).getElements();
        row.get(0).setValue("0");
        row.get(1).setValue("480");
        row.get(2).setValue("0.35");
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    public void nodeKeyValueSendsTheSetNodesTheObjectChildrenAndTheRateRows() throws Exception {
        edit();
        // With false, numbers go out typed: chargeMode as 2 and maxCurrent as the JSON number 20.
        JsonObject sent = json(meta.getTemplate().getNodeKeyValue(false));
        assertEquals("2", sent.get("chargeMode").toString());
        assertEquals(20, sent.get("maxCurrent").getAsInt());
        // Unset nodes such as lockEnable are left out. The rateConfig object node is flattened:
        // its children, such as chargeType and serviceFee, appear at the top level, while
        // rateConfig itself does not.
        assertFalse(sent.has("lockEnable"));
        assertFalse(sent.has("rateConfig"));
        assertEquals("0", sent.get("chargeType").toString());
        assertEquals("0.8", sent.get("serviceFee").getAsString());
        JsonArray rows = sent.getAsJsonArray("ratePrice");
        assertEquals(1, rows.size());
        assertEquals("480", rows.get(0).getAsJsonObject().get("end").getAsString());

        // as text (pile sync): every value a string, the rows as JSON text; an empty row is dropped
        rateChildren().add((SubNode) rateChildren().get(2).deepClone());
        // The cloned row at index 3 is cleared, so it is an empty row; the text output must drop
        // it, which textRows having one entry checks.
        rateChildren().get(3).clearValue();
        // The quotes inside this rate value check that the row text stays valid when it is nested
        // as a string.
        rateChildren().get(2).getElements().get(2).setValue("0.35 \"峰\"");
        JsonObject text = json(meta.getTemplate().getNodeKeyValue(true));
        // With true, every value is a string, so 2.0 becomes "2" and 20 becomes "20".
        assertEquals("\"2\"", text.get("chargeMode").toString());
        assertEquals("\"20\"", text.get("maxCurrent").toString());
        // ratePrice is itself a string holding the JSON array, so it is parsed a second time.
        JsonArray textRows = JsonParser.parseString(text.get("ratePrice").getAsString()).getAsJsonArray();
        assertEquals(1, textRows.size());
        assertEquals("0.35 \"峰\"", textRows.get(0).getAsJsonObject().get("rate").getAsString());

        // the rows go under the array's own field name
        rateChildren().get(2).setFieldName("timeRates");
        JsonObject renamed = json(meta.getTemplate().getNodeKeyValue(false));
        // The old key is gone entirely rather than sent alongside the new one.
        assertFalse(renamed.has("ratePrice"));
        assertEquals(1, renamed.getAsJsonArray("timeRates").size());
    }

    @Test
    public void allNodeKeyValueSendsEveryNode() throws Exception {
        edit();
        node("lockEnable").setValue("false");
        JsonObject sent = json(meta.getTemplate().getAllNodeKeyValue(false));
        // getAllNodeKeyValue also sends nodes that were never set, such as pileName as an empty
        // string.
        assertEquals("", sent.get("pileName").getAsString());
        assertFalse(sent.get("lockEnable").getAsBoolean());
        assertEquals("2", sent.get("chargeMode").toString());
        assertEquals(1, sent.getAsJsonArray("ratePrice").size());
        assertEquals("0.35", sent.getAsJsonArray("ratePrice").get(0).getAsJsonObject().get("rate").getAsString());

        // a second array child gives a row of its own elements only
        SubNode other = (SubNode) rateChildren().get(2).deepClone();
        other.getElements().get(2).setFieldName("price");
        rateChildren().add(other);
        JsonArray rows = json(meta.getTemplate().getAllNodeKeyValue(false)).getAsJsonArray("ratePrice");
        assertEquals(2, rows.size());
        // The second row lacks rate because its third element is now named price.
        assertFalse(rows.get(1).getAsJsonObject().has("rate"));
    }

    @Test
    public void dataTypesFollowTheTypeNames() {
        // null and unknown names such as other fall back to STRING in both classes.
        String[] names = {"enum", "string", "boolean", "int", "datetime", "object", "double", "array", "other", null};
        // The two classes differ in two places: object is OBJECT for a Node but STRING for a
        // SubNode, and array is STRING for a Node but ARRAY for a SubNode.
        DataType[] nodeTypes = {DataType.ENUM, DataType.STRING, DataType.BOOLEAN, DataType.INTEGER, DataType.DATETIME,
                DataType.OBJECT, DataType.DOUBLE, DataType.STRING, DataType.STRING, DataType.STRING};
        DataType[] subNodeTypes = {DataType.ENUM, DataType.STRING, DataType.BOOLEAN, DataType.INTEGER, DataType.DATETIME,
                DataType.STRING, DataType.DOUBLE, DataType.ARRAY, DataType.STRING, DataType.STRING};
        for (int i = 0; i < names.length; i++) {
            Node node = new Node();
            node.setDataType(names[i]);
            SubNode subNode = new SubNode();
            subNode.setDataType(names[i]);
            assertEquals(names[i], nodeTypes[i], node.dataType());
            assertEquals(names[i], subNodeTypes[i], subNode.dataType());
        }
    }

    @Test
    public void deepCopiesShareNothing() throws Exception {
        // The copy is taken before edit(), so it must still show blank values afterwards.
        BaseMeta copy = (BaseMeta) meta.deepClone();
        edit();
        SubNode copiedRow = (SubNode) copy.getTemplate().getPlates().get(2).getNodes().get(0).getChildren().get(2);
        assertEquals("", copiedRow.getElements().get(1).getValue());
        // The copied node in plate 1 still reports isValueEnable false after the original was
        // edited.
        assertFalse(((Node) copy.getTemplate().getPlates().get(1).getNodes().get(0)).isValueEnable());

        SubNode row = (SubNode) rateChildren().get(2).deepClone();
        // Clearing the clone leaves the original row reading 480, so the two rows share no
        // elements.
        row.clearValue();
        assertEquals("480", rateChildren().get(2).getElements().get(1).getValue());
        assertTrue(row.getElements().get(1).getValue().isEmpty());
        // A shallow clone() still keeps the row's field name.
        assertEquals("ratePrice", ((SubNode) row.clone()).getFieldName());
    }
}
