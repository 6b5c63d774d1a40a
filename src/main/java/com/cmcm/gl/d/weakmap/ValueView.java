/*
 * Live collection view of a WeakMap's values: size, contains and clear delegate to the map, and
 * iteration walks entries through EntryIterator with ValueTransformer.
 */
package com.cmcm.gl.d.weakmap;

import java.util.AbstractCollection;
import java.util.Iterator;

class ValueView extends AbstractCollection {
    final WeakMap map;

    ValueView(WeakMap weakMap) {
        this.map = weakMap;
    }

    public void clear() {
        this.map.clear();
    }

    public boolean contains(Object value) {
        return this.map.containsValue(value);
    }

    public Iterator iterator() {
        return new EntryIterator(this.map, new ValueTransformer(this));
    }

    public int size() {
        return this.map.size();
    }
}
