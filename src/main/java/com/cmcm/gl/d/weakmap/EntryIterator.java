/*
 * Walks a WeakMap's bucket table in index order, following each chain, and passes each live entry
 * to an EntryTransformer, so one walker can yield keys or values. hasNext finds the next live
 * entry and holds its key in nextKey, next consumes that entry, and remove deletes the entry last
 * returned. The map's modCount is captured at construction and checked by next and remove.
 */
package com.cmcm.gl.d.weakmap;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

class EntryIterator implements Iterator {
    /**
     * Entry returned by the last next(); set to null after remove, so a second remove without a
     * next throws IllegalStateException.
     */
    private WeakEntry lastEntry;
    private WeakEntry nextEntry;
    /**
     * Strong copy of nextEntry's key, which keeps the weakly held key alive between hasNext and
     * next.
     */
    private Object nextKey;
    final WeakMap map;
    /**
     * Next table slot to scan; it only grows, so each bucket is visited once.
     */
    private int index;
    final EntryTransformer transformer;
    private int expectedModCount;

    EntryIterator(WeakMap weakMap, EntryTransformer entryTransformer) {
        this.map = weakMap;
        this.index = 0;
        this.transformer = entryTransformer;
        this.expectedModCount = weakMap.modCount;
    }

    public boolean hasNext() {
        boolean result = true;
        // Scans again when no entry is pending or the pending key was cleared; a null-key entry
        // counts as live even though nextKey is null.
        if (this.nextEntry == null || (this.nextKey == null && !this.nextEntry.isNullKey)) {
            // Skip empty buckets and entries whose keys have already been collected
            while (true) {
                if (this.nextEntry == null) {
                    // Advances index past empty slots; if the table runs out, nextEntry stays null
                    // and the walk ends.
                    while (this.index < this.map.table.length && (this.nextEntry = this.map.table[this.index++]) == null) {
                    }
                    if (this.nextEntry == null) {
                        return false;
                    }
                }
                this.nextKey = this.nextEntry.get();
                if (this.nextKey != null || this.nextEntry.isNullKey) {
                    break;
                }
                this.nextEntry = this.nextEntry.next;
            }
        }
        return result;
    }

    public Object next() {
        if (this.expectedModCount != this.map.modCount) {
            throw new ConcurrentModificationException();
        } else if (hasNext()) {
            this.lastEntry = this.nextEntry;
            this.nextEntry = this.nextEntry.next;
            Object transform = this.transformer.transform(this.lastEntry);
            // Clearing nextKey makes the following hasNext read the key of the new nextEntry
            // again.
            this.nextKey = null;
            return transform;
        } else {
            throw new NoSuchElementException();
        }
    }

    public void remove() {
        if (this.expectedModCount != this.map.modCount) {
            throw new ConcurrentModificationException();
        } else if (this.lastEntry == null) {
            throw new IllegalStateException();
        } else {
            this.map.removeEntry(this.lastEntry);
            this.lastEntry = null;
            // The expected count is raised by one to account for this iterator's own removal.
            this.expectedModCount++;
        }
    }
}
