/*
 * Live set view of a WeakMap's keys: size, contains and clear go straight to the map, and
 * iteration uses EntryIterator with KeyTransformer.
 */
package com.cmcm.gl.d.weakmap;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

class KeySetView extends AbstractSet {
    final WeakMap map;

    KeySetView(WeakMap weakMap) {
        this.map = weakMap;
    }

    public void clear() {
        this.map.clear();
    }

    public boolean contains(Object key) {
        return this.map.containsKey(key);
    }

    public Iterator iterator() {
        return new EntryIterator(this.map, new KeyTransformer(this));
    }

    public boolean remove(Object key) {
        // The boolean comes from the containsKey check, so the return of map.remove is not used.
        if (this.map.containsKey(key)) {
            this.map.remove(key);
            return true;
        }
        return false;
    }

    public int size() {
        return this.map.size();
    }

    public Object[] toArray() {
        // size() only presizes the list; the array holds exactly the keys the iterator yields.
        Collection arrayList = new ArrayList(size());
        Iterator it = iterator();
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
        return arrayList.toArray();
    }

    public Object[] toArray(Object[] array) {
        Collection arrayList = new ArrayList(size());
        Iterator it = iterator();
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
        return arrayList.toArray(array);
    }
}
