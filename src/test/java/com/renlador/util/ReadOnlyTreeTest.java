/*
 * Checks ReadOnlyTreeMap and ReadOnlyTreeSet. They sort their source, copy from another read-only
 * instance, and give range views with an inclusive lower and an exclusive upper bound. Each change
 * tried here throws UnsupportedOperationException, including one made through an entry of the
 * entry set.
 */
package com.renlador.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ReadOnlyTreeTest {

    @Test
    void mapKeepsOrderAndGivesRanges() {
        // A HashMap gives no order, so the sorted keys must come from the tree itself.
        Map<String, Integer> source = new HashMap<>(Map.of("d", 4, "b", 2, "a", 1, "c", 3));
        ReadOnlyTreeMap<String, Integer> map = new ReadOnlyTreeMap<>(source);
        // The cast picks the constructor that takes an IReadOnlyMap rather than a plain Map.
        ReadOnlyTreeMap<String, Integer> copy = new ReadOnlyTreeMap<>((IReadOnlyMap<String, Integer>)map);

        assertEquals(List.of("a", "b", "c", "d"), List.copyOf(copy.keySet()));
        // subMap includes b and stops before d.
        assertEquals(Map.of("b", 2, "c", 3), copy.subMap("b", "d"));
        // headMap stops before c, while tailMap starts at c.
        assertEquals(List.of("a", "b"), List.copyOf(copy.headMap("c").keySet()));
        assertEquals(List.of("c", "d"), List.copyOf(copy.tailMap("c").keySet()));
        assertEquals("a", copy.firstKey());
        assertEquals("d", copy.lastKey());
    }

    @Test
    void setKeepsOrderAndGivesRanges() {
        ReadOnlyTreeSet<Integer> set = new ReadOnlyTreeSet<>(List.of(5, 1, 4, 2, 3));
        ReadOnlyTreeSet<Integer> copy = new ReadOnlyTreeSet<>((IReadOnlySet<Integer>)set);

        assertEquals(List.of(1, 2, 3, 4, 5), List.copyOf(copy));
        // subSet(2, 4) gives 2 and 3, since the upper bound is exclusive.
        assertEquals(List.of(2, 3), List.copyOf(copy.subSet(2, 4)));
        assertEquals(List.of(1, 2), List.copyOf(copy.headSet(3)));
        assertEquals(List.of(4, 5), List.copyOf(copy.tailSet(4)));
    }

    @Test
    void changesAreRefused() {
        ReadOnlyTreeMap<String, Integer> map = new ReadOnlyTreeMap<>(Map.of("a", 1));
        assertThrows(UnsupportedOperationException.class, () -> map.put("b", 2));
        assertThrows(UnsupportedOperationException.class, () -> map.remove("a"));
        assertThrows(UnsupportedOperationException.class, () -> map.entrySet().iterator().next().setValue(2));

        ReadOnlyTreeSet<Integer> set = new ReadOnlyTreeSet<>(Set.of(1));
        assertThrows(UnsupportedOperationException.class, () -> set.add(2));
        assertThrows(UnsupportedOperationException.class, () -> set.remove(1));
    }
}
