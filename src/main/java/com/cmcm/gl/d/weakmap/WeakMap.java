/*
 * A hash map with weakly held keys, keyed by hashCode and equals. Each access first removes the
 * entries whose keys the collector has queued, so get, containsKey, put, remove and size never see
 * them. Buckets are singly linked chains that new entries join at the head. The table doubles once
 * the count passes three quarters of its length. modCount changes on every insert, removal and
 * clear.
 */
package com.cmcm.gl.d.weakmap;

import java.lang.ref.ReferenceQueue;

/**
 * Hash map whose keys are held weakly: once a key is collected its entry is dropped on the next
 * access. Buckets are WeakEntry chains; the views and iterators of this package read table and
 * modCount directly.
 */
public class WeakMap {
    WeakEntry[] table = new WeakEntry[16];
    int modCount;
    private int size;
    private final ReferenceQueue queue = new ReferenceQueue();

    private int indexOf(int hash, int length) {
        // Masking the sign bit keeps the index non-negative: hash -1 becomes 0x7FFFFFFF, and
        // 0x7FFFFFFF % 16 is 15.
        return (hash & 0x7FFFFFFF) % length;
    }

    /**
     * Unlinks every entry whose key the collector has queued.
     */
    private void expunge() {
        Object ref;
        while ((ref = queue.poll()) != null) {
            removeEntry((WeakEntry) ref);
        }
    }

    private WeakEntry find(Object key) {
        // Stale entries are removed before the lookup, so a collected key is never returned.
        expunge();
        int hash = key == null ? 0 : key.hashCode();
        for (WeakEntry e = table[indexOf(hash, table.length)]; e != null; e = e.next) {
            // A null key uses hash 0 and is matched by the entry's isNullKey flag. For other keys
            // the cached hash is compared first; an entry whose key has been collected gets null
            // from get() and never equals a live key.
            if (key == null ? e.isNullKey : hash == e.hash && key.equals(e.get())) {
                return e;
            }
        }
        return null;
    }

    public Object get(Object key) {
        WeakEntry e = find(key);
        return e == null ? null : e.value;
    }

    public boolean containsKey(Object key) {
        return find(key) != null;
    }

    public boolean containsValue(Object value) {
        expunge();
        for (WeakEntry head : table) {
            for (WeakEntry e = head; e != null; e = e.next) {
                // An entry whose key has been collected but not yet queued is skipped, unless it
                // is the null-key entry.
                if ((e.get() != null || e.isNullKey) && (value == null ? e.value == null : value.equals(e.value))) {
                    return true;
                }
            }
        }
        return false;
    }

    public Object put(Object key, Object value) {
        WeakEntry e = find(key);
        if (e != null) {
            // If the key is already present, only the value is replaced, and the old value is
            // returned; size and modCount stay the same.
            return e.setValue(value);
        }
        modCount++;
        // Grows at three quarters full; chains are rebuilt from the fixed hashes.
        if (++size > table.length * 3 / 4) {
            WeakEntry[] old = table;
            table = new WeakEntry[old.length * 2];
            for (WeakEntry head : old) {
                for (WeakEntry next, c = head; c != null; c = next) {
                    next = c.next;
                    int i = indexOf(c.hash, table.length);
                    c.next = table[i];
                    table[i] = c;
                }
            }
        }
        // The bucket is computed after any growth, so the new entry goes into the current table.
        e = new WeakEntry(key, value, queue);
        int i = indexOf(e.hash, table.length);
        e.next = table[i];
        table[i] = e;
        return null;
    }

    public Object remove(Object key) {
        WeakEntry e = find(key);
        if (e == null) {
            return null;
        }
        removeEntry(e);
        return e.value;
    }

    void removeEntry(WeakEntry entry) {
        int i = indexOf(entry.hash, table.length);
        for (WeakEntry prev = null, e = table[i]; e != null; prev = e, e = e.next) {
            // Entries are matched by identity, so this unlinks exactly this entry. If it is no
            // longer in its chain, size and modCount stay as they are.
            if (e == entry) {
                if (prev == null) {
                    table[i] = e.next;
                } else {
                    prev.next = e.next;
                }
                modCount++;
                size--;
                return;
            }
        }
    }

    public int size() {
        expunge();
        return size;
    }

    public void clear() {
        table = new WeakEntry[table.length];
        size = 0;
        modCount++;
        // Drains the references of the dropped entries so that later expunges do not search for
        // them in the new table.
        while (queue.poll() != null) {
        }
    }
}
