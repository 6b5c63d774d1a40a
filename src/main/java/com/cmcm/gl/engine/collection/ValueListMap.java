package com.cmcm.gl.engine.collection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A HashMap that also keeps its values in a List, in insertion order. Clearing the list leaves
 * the map as it is.
 */
public class ValueListMap<K, V> extends HashMap<K, V> {
    private final List<V> values = new ArrayList<V>();

    @Override
    public V put(K key, V value) {
        // The replaced value's first equal entry leaves the list, and the new value goes to the
        // end.
        V old = super.put(key, value);
        if (old != null) {
            values.remove(old);
        }
        values.add(value);
        return old;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<V> valueList() {
        return values;
    }
}
