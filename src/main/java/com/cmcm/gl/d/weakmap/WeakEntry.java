/*
 * A map entry whose key is held by a weak reference registered with the given queue, while the
 * value is held strongly; entries in one bucket chain through next. The hash and null-key flag are
 * fixed at construction, so they stay usable after the key is collected.
 */
package com.cmcm.gl.d.weakmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Map;

final class WeakEntry extends WeakReference implements Map.Entry {
    WeakEntry next;
    /**
     * Tells a real null key apart from a collected one, since get() returns null for both.
     */
    boolean isNullKey;
    int hash;
    Object value;

    WeakEntry(Object key, Object value, ReferenceQueue referenceQueue) {
        super(key, referenceQueue);
        this.isNullKey = key == null;
        this.hash = this.isNullKey ? 0 : key.hashCode();
        this.value = value;
    }

    public boolean equals(Object o) {
        boolean result = false;
        if (!(o instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) o;
        Object key = super.get();
        boolean keysEqual = key == null ? key == entry.getKey() : key.equals(entry.getKey());
        if (keysEqual) {
            if (this.value == null) {
                if (this.value == entry.getValue()) {
                    result = true;
                }
            } else if (this.value.equals(entry.getValue())) {
                result = true;
            }
        }
        return result;
    }

    public Object getKey() {
        return super.get();
    }

    public Object getValue() {
        return this.value;
    }

    public int hashCode() {
        // Uses the stored key hash, so the result holds after the key is cleared; key hash 7 plus
        // value hash 3 gives 10.
        return this.hash + (this.value == null ? 0 : this.value.hashCode());
    }

    public Object setValue(Object newValue) {
        Object oldValue = this.value;
        this.value = newValue;
        return oldValue;
    }

    public String toString() {
        return String.valueOf(super.get()) + "=" + this.value;
    }
}
