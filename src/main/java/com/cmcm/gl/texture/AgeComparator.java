/*
 * Orders RenewableTextures by lastUsedTime, oldest first, with null as 0, so collectGarbage evicts
 * the least recently bound first.
 */
package com.cmcm.gl.texture;

import java.util.Comparator;

class AgeComparator implements Comparator {
    public int compareLastUsed(RenewableTexture o1, RenewableTexture o2) {
        return ((o1 != null) ? o1.lastUsedTime : 0) - ((o2 != null) ? o2.lastUsedTime : 0);
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareLastUsed((RenewableTexture)obj, (RenewableTexture)obj2);
    }
}
