package app.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.util.Iterator;
import java.util.Map.Entry;
import org.junit.Test;

public class OrderedMapTest {

    // Maps each key to its upper case.
    static OrderedMap map(String... keys) {
        OrderedMap map = new OrderedMap();
        for (String key : keys) {
            map.putIfAbsent(key, key.toUpperCase());
        }
        return map;
    }

    static Object key(Object entry) {
        return ((Entry) entry).getKey();
    }

    // The keys an iterator still returns, in order.
    static String keys(Iterator it) {
        StringBuilder keys = new StringBuilder();
        while (it.hasNext()) {
            keys.append(key(it.next()));
        }
        return keys.toString();
    }

    @Test
    public void keepsInsertionOrderAndTheFirstValueOfAKey() {
        OrderedMap map = map("c", "a", "b");
        assertEquals("C", map.putIfAbsent("c", "X"));
        assertEquals("[c=C, a=A, b=B]", map.toString());
        assertEquals("bac", keys(map.reverseIterator()));
    }

    // Removing the cursor steps past it, removing the stop moves the stop, from either end.
    @Test
    public void iteratorsSkipNodesRemovedDuringIteration() {
        OrderedMap map = map("a", "b", "c", "d", "e");
        Iterator forward = map.iterator();
        Iterator reverse = map.reverseIterator();
        assertEquals("a", key(forward.next()));
        assertEquals("e", key(reverse.next()));
        map.remove("b");
        map.remove("e");
        map.remove("a");
        assertEquals("cd", keys(forward));
        assertEquals("dc", keys(reverse));
    }

    // c is added after both iterators began: iterator() ends at its last node b, while
    // safeIterator, its current head a removed, starts again at the new head c.
    @Test
    public void onlySafeIteratorSeesLaterAdditions() {
        OrderedMap map = map("a", "b");
        Iterator fixed = map.iterator();
        Iterator safe = map.safeIterator();
        assertEquals("a", key(fixed.next()));
        assertEquals("a", key(safe.next()));
        map.putIfAbsent("c", "C");
        map.remove("b");
        map.remove("a");
        assertFalse(fixed.hasNext());
        assertEquals("c", keys(safe));
    }

    // Only keys must be non-null: entries with a null value hash and compare too.
    @Test
    public void nullValuesHashAndCompare() {
        OrderedMap a = new OrderedMap();
        OrderedMap b = new OrderedMap();
        a.putIfAbsent("k", null);
        b.putIfAbsent("k", null);
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertNotEquals(a, map("k"));
    }
}
