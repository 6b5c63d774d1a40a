/*
 * Yields each entry's key, read from WeakEntry's current referent, for KeySetView iteration.
 */
package com.cmcm.gl.d.weakmap;

import java.util.Map;

class KeyTransformer implements EntryTransformer {
    final KeySetView view;

    KeyTransformer(KeySetView keySetView) {
        this.view = keySetView;
    }

    public Object transform(Map.Entry entry) {
        return entry.getKey();
    }
}
