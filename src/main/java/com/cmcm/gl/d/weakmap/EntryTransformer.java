/*
 * Turns a map entry into the object an EntryIterator returns.
 */
package com.cmcm.gl.d.weakmap;

import java.util.Map;

interface EntryTransformer {
    public Object transform(Map.Entry entry);
}
