package jp.sellalin.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.EOFException;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.sellalin.common.util.amf.AmfEncoderOption;
import jp.sellalin.common.util.amf.AmfObject;
import jp.sellalin.common.util.amf.beans.NoSuchPropertyException;
import jp.sellalin.common.util.amf.encoder.DictionaryEncoder;

import org.json.JSONArray;
import org.junit.Test;

/** The AMF3 codec: what AmfUtil.encode writes, AmfUtil.decode reads back. */
public class AmfUtilTest {

    public enum Color { RED, GREEN }

    public static class Item {
        private String name;
        private long count;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public long getCount() { return count; }
        public void setCount(long count) { this.count = count; }
    }

    public static class Order {
        public List<Item> items;
        public Map<String, Integer> stock;
        public Color color;
        public BigDecimal price;
        public Item first;
        public Item same;
    }

    public static class Point implements Externalizable {
        public int x;
        public int y;
        public String label = "";

        public Point() {
        }

        Point(int x, int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public void writeExternal(ObjectOutput out) throws IOException {
            out.writeInt(x);
            out.writeInt(y);
            out.writeUTF(label);
        }

        @Override
        public void readExternal(ObjectInput in) throws IOException {
            x = in.readInt();
            y = in.readInt();
            label = in.readUTF();
        }
    }

    private static Object roundTrip(Object value) {
        return AmfUtil.decode(AmfUtil.encode(value));
    }

    @Test
    public void scalarsAndContainersRoundTrip() {
        assertNull(roundTrip(null));
        assertEquals(Boolean.TRUE, roundTrip(true));
        assertEquals(Boolean.FALSE, roundTrip(false));
        assertEquals(-7, roundTrip(-7));
        assertEquals(268435455, roundTrip(268435455));
        // beyond 29 bits an int travels as a double
        assertEquals(268435456.0, roundTrip(268435456));
        assertEquals(3.5, roundTrip(3.5));
        assertEquals("h\u00e9llo \u4f60\u597d", roundTrip("h\u00e9llo \u4f60\u597d"));
        assertEquals("", roundTrip(""));
        Date date = new Date(1500000000123L);
        assertEquals(date, roundTrip(date));
        assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) roundTrip(new byte[] { 1, 2, 3 }));
        assertEquals(Arrays.asList(1, "a", 2.5), roundTrip(new ArrayList<Object>(Arrays.asList(1, "a", 2.5))));
        assertEquals("GREEN", roundTrip(Color.GREEN));

        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("b", 1);
        map.put("a", "x");
        AmfObject decoded = (AmfObject) roundTrip(map);
        assertEquals(Arrays.asList("b", "a"), new ArrayList<String>(decoded.keySet()));
        assertEquals("{\"b\":1,\"a\":\"x\"}", decoded.toString());
    }

    @Test
    public void referencesAndTraitsAreShared() throws Exception {
        Item item = new Item();
        item.setName("apple");
        item.setCount(3);
        Item other = new Item();
        other.setName("apple");
        List<Object> list = new ArrayList<Object>(Arrays.asList(item, item, other, "apple"));
        byte[] bytes = AmfUtil.encode(list);
        List<?> back = (List<?>) AmfUtil.decode(bytes);
        assertEquals(4, back.size());
        assertSame(back.get(0), back.get(1));
        assertTrue(back.get(0) != back.get(2));
        assertEquals("apple", ((Item) back.get(2)).getName());
        assertEquals("apple", back.get(3));
        // the second Item reuses the first one's traits and the repeated strings are references
        assertTrue(bytes.length < AmfUtil.encode(item).length * 2 + 20);
    }

    @Test
    public void decodesIntoBeansAndGenericTypes() {
        Map<String, Object> itemMap = new LinkedHashMap<String, Object>();
        itemMap.put("name", "pear");
        itemMap.put("count", 7);
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        order.put("items", new ArrayList<Object>(Arrays.asList(itemMap)));
        Map<String, Object> stock = new HashMap<String, Object>();
        stock.put("pear", "12");
        order.put("stock", stock);
        order.put("color", "RED");
        order.put("price", 2.5);
        order.put("first", itemMap);
        order.put("same", itemMap);

        Order decoded = AmfUtil.decode(AmfUtil.encode(order), Order.class);
        assertEquals(1, decoded.items.size());
        assertEquals("pear", decoded.items.get(0).getName());
        assertEquals(7L, decoded.items.get(0).getCount());
        assertEquals(Integer.valueOf(12), decoded.stock.get("pear"));
        assertEquals(Color.RED, decoded.color);
        assertEquals(0, new BigDecimal("2.5").compareTo(decoded.price));
        assertSame(decoded.first, decoded.same);

        List<Item> items = AmfUtil.decode(AmfUtil.encode(new ArrayList<Object>(Arrays.asList(itemMap))),
                TypeUtil.getParameterizedType(List.class, Item.class));
        assertEquals("pear", items.get(0).getName());
    }

    @Test
    public void externalizableAndDictionary() {
        Point sent = new Point(3, -4);
        sent.label = "caf\u00e9 \u4f60";
        Point p = (Point) roundTrip(sent);
        assertEquals(3, p.x);
        assertEquals(-4, p.y);
        assertEquals("caf\u00e9 \u4f60", p.label);

        AmfEncoderOption option = new AmfEncoderOption();
        option.putEncoder(HashMap.class, new DictionaryEncoder());
        Map<Object, Object> dict = new HashMap<Object, Object>();
        dict.put(1, "one");
        dict.put("two", 2);
        Map<?, ?> back = (Map<?, ?>) AmfUtil.decode(AmfUtil.encode(dict, option));
        assertEquals("one", back.get(1));
        assertEquals(2, back.get("two"));
    }

    @Test
    public void malformedInputIsRefused() {
        try {
            AmfUtil.decode(new byte[] { 0x12 });
            fail("unknown marker");
        } catch (RuntimeException expected) {
            assertTrue(expected.getCause() instanceof UnsupportedOperationException);
            assertTrue(expected.getMessage().contains("at root"));
        }
        byte[] whole = AmfUtil.encode("a longer string");
        try {
            AmfUtil.decode(Arrays.copyOf(whole, whole.length - 3));
            fail("truncated");
        } catch (RuntimeException expected) {
            Throwable cause = expected.getCause();
            assertTrue(String.valueOf(cause), cause instanceof EOFException || cause instanceof IOException);
        }
        Map<String, Object> unknown = new HashMap<String, Object>();
        unknown.put("weight", 1);
        try {
            AmfUtil.decode(AmfUtil.encode(unknown), Item.class);
            fail("missing property");
        } catch (RuntimeException expected) {
            assertTrue(expected.getCause() instanceof NoSuchPropertyException);
            assertTrue(expected.getMessage(), expected.getMessage().endsWith("at weight <= root"));
        }
    }

    @Test
    public void aDecodedNotificationListReadsAsJson() throws Exception {
        Map<String, Object> n = new LinkedHashMap<String, Object>();
        n.put("timeStamp", 1700000000L);
        n.put("body", "Your \"crops\" are ready");
        n.put("typeId", 3);
        n.put("isOpen", true);
        Object decoded = roundTrip(new ArrayList<Object>(Arrays.asList(n, n)));
        JSONArray array = new JSONArray(decoded.toString());
        assertEquals(2, array.length());
        assertEquals(1700000000L, array.getJSONObject(1).getLong("timeStamp"));
        assertEquals("Your \"crops\" are ready", array.getJSONObject(0).getString("body"));
    }
}
