/*
 * Tests JsonMapper on a class with public fields only: parsing into boxed numbers, booleans,
 * strings and an Object list; writing primitive and String arrays and lists while leaving null
 * fields out; and optFirstDouble falling back across keys.
 */
package com.market.easymod.floating.helper;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class JsonMapperTest {

    /**
     * Every field is a reference type except the int array, so unset fields stay null and the
     * toJson test can check that null ones are left out.
     */
    public static class Item {
        public Integer count;
        public Long id;
        public Double price;
        public Boolean on;
        public int[] sizes;
        public List<Object> tags;
        public Item next;
        public String[] labels;
        public String name;
    }

    @Test
    public void fromJsonFillsBoxedAndListFields() {
        Item item = JsonMapper.fromJson(
                "{\"count\":3,\"id\":4,\"price\":1.5,\"on\":true,\"tags\":[\"a\",2],\"name\":\"n\"}", Item.class);
        assertEquals(Integer.valueOf(3), item.count);
        assertEquals(Long.valueOf(4), item.id);
        assertEquals(Double.valueOf(1.5), item.price);
        assertEquals(Boolean.TRUE, item.on);
        assertEquals(Arrays.<Object>asList("a", 2), item.tags);
        assertEquals("n", item.name);
    }

    @Test
    public void toJsonWritesArraysAndListsAndSkipsNullObjects() {
        Item item = new Item();
        item.sizes = new int[]{1, 2};
        item.tags = Arrays.<Object>asList("a", 2);
        item.labels = new String[]{"x"};
        item.name = "n";
        // The expected key order is the fields' declaration order; count, id, price, on and next
        // are null and are absent.
        assertEquals("{\"sizes\":[1,2],\"tags\":[\"a\",2],\"labels\":[\"x\"],\"name\":\"n\"}",
                JsonMapper.toJsonObject(item).toString());
    }

    @Test
    public void optFirstDoubleSkipsMissingKeys() throws Exception {
        // "a" is missing, so the value under "b" is returned; a delta of 0 requires an exact
        // match.
        assertEquals(2.5, JsonMapper.optFirstDouble(new JSONObject("{\"b\":2.5}"), "a", "b"), 0);
    }
}
