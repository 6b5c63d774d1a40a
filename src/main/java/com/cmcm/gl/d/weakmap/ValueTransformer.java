/*
 * Yields each entry's value for ValueView iteration; the entry holds values strongly.
 */
package com.cmcm.gl.d.weakmap;

import java.util.Map;

class ValueTransformer implements EntryTransformer {
    final ValueView view;

    ValueTransformer(ValueView valueView) {
        this.view = valueView;
    }

    public Object transform(Map.Entry entry) {
        return entry.getValue();
    }
}
