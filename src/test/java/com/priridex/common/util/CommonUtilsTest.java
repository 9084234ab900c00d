/*
 * Plain JUnit checks, without Robolectric, of three static helpers: RegexUtils.matches,
 * MapUtils.getKeyByValue and ListUtils.isSameList. Each test feeds in ordinary, boundary, null and
 * malformed inputs and asserts the boolean or key that comes back.
 */
package com.priridex.common.util;

import org.junit.Test;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Rules of the utils the screens lean on: a node's regex checks the whole input, an enum
 * node shows the key of its value (numbers read from JSON are doubles), and the pile list is only
 * redrawn when it changed.
 */
public class CommonUtilsTest {

    @Test
    public void regexMatchesTheWholeInputAndNoRuleAcceptsAll() {
        assertTrue(RegexUtils.matches("pile 1", "^.{1,20}$"));
        assertTrue(RegexUtils.matches("32", "\\d+"));
        // The trailing A must make the match fail, so the pattern has to cover the whole input,
        // not just part of it.
        assertFalse(RegexUtils.matches("32A", "\\d+"));
        assertFalse(RegexUtils.matches("", "^.{1,20}$"));
        // A null or empty pattern means there is no rule and any text passes, whereas a null input
        // fails.
        assertTrue(RegexUtils.matches("anything", null));
        assertTrue(RegexUtils.matches("anything", ""));
        assertFalse(RegexUtils.matches(null, "\\d+"));
        // The unclosed bracket makes the pattern invalid, and matches returns false instead of
        // throwing.
        assertFalse(RegexUtils.matches("32", "[0-9"));
    }

    @Test
    public void enumKeyIsFoundByItsValueWhateverTheNumberType() {
        Map<String, Object> modes = new LinkedHashMap<>();
        // The values are doubles, as a JSON parser yields them, while several lookups below pass
        // an Integer.
        modes.put("即插即充", 0.0);
        modes.put("刷卡充电", 1.0);
        modes.put("APP启动", 2.0);
        // Integer 1 finds the key stored with 1.0, so numbers are compared by value across boxed
        // types.
        assertEquals("刷卡充电", MapUtils.getKeyByValue(modes, 1));
        assertEquals("即插即充", MapUtils.getKeyByValue(modes, 0.0));
        assertNull(MapUtils.getKeyByValue(modes, 3));
        // A string never equals a numeric value, and a null value or a null map yields null.
        assertNull(MapUtils.getKeyByValue(modes, "1"));
        assertNull(MapUtils.getKeyByValue(modes, null));
        assertNull(MapUtils.getKeyByValue(null, 1));

        Map<String, Object> words = new LinkedHashMap<>();
        words.put("开", "on");
        words.put("关", "off");
        assertEquals("关", MapUtils.getKeyByValue(words, "off"));
    }

    @Test
    public void listsAreTheSameOnlyWithEqualElementsInOrder() {
        assertTrue(ListUtils.isSameList(Arrays.asList("p1", null), Arrays.asList("p1", null)));
        // The same elements in a different order do not count as the same list.
        assertFalse(ListUtils.isSameList(Arrays.asList("p1", "p2"), Arrays.asList("p2", "p1")));
        assertFalse(ListUtils.isSameList(Arrays.asList("p1"), Arrays.asList("p1", "p2")));
        assertFalse(ListUtils.isSameList(Arrays.asList("p1"), null));
        // Two null lists count as the same, while a null and a non-null list do not.
        assertTrue(ListUtils.isSameList(null, null));
    }
}
