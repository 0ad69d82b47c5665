/*
 * Feeds json-simple output to JSONUtil.getObjectFromJsonArray and checks that each property ends
 * up in its setter's own type.
 */
package com.torritix.wifi.manager.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONValue;
import org.junit.Test;

/** Map pages post json-simple values that must land in the bean's own types. */
public class JSONUtilTest {

    /**
     * Bean with Long, Integer, Double and String properties plus a nested Item, so that each
     * conversion path is used.
     */
    public static class Item {
        private Long id;
        private Integer x;
        private Double latitude;
        private String label;
        private Item parent;

        public Long getId() { return id; }
        public void setId(Long id) { this.id = id; }
        public Integer getX() { return x; }
        public void setX(Integer x) { this.x = x; }
        public Double getLatitude() { return latitude; }
        public void setLatitude(Double latitude) { this.latitude = latitude; }
        public String getLabel() { return label; }
        public void setLabel(String label) { this.label = label; }
        public Item getParent() { return parent; }
        public void setParent(Item parent) { this.parent = parent; }
    }

    @Test
    public void valuesAreConverted() throws Exception {
        JSONArray array = (JSONArray) JSONValue.parse(
                "[{\"id\":7,\"x\":\"12\",\"latitude\":31.5,\"label\":42,\"parent\":{\"id\":1},\"unknown\":1},{\"id\":\"\",\"x\":3}]");
        List<Item> items = JSONUtil.getObjectFromJsonArray(array, Item.class);
        assertEquals(2, items.size());
        assertEquals(Long.valueOf(7), items.get(0).getId());
        // The string "12" becomes Integer 12; below, the number 42 becomes the string "42".
        assertEquals(Integer.valueOf(12), items.get(0).getX());
        assertEquals(Double.valueOf(31.5), items.get(0).getLatitude());
        assertEquals("42", items.get(0).getLabel());
        // The nested object is not converted, so parent stays null.
        assertNull(items.get(0).getParent());
        // An empty string for a Long property gives null.
        assertNull(items.get(1).getId());
    }
}
