package com.cmcm.gl.texture;

import java.util.Comparator;

class AgeComparator implements Comparator {
    /**
     * This orders textures by lastUsedTime ascending, and a null texture counts as time zero.
     */
    public int compareLastUsed(RenewableTexture o1, RenewableTexture o2) {
        RenewableTexture p = o1;
        RenewableTexture t1 = (RenewableTexture)p;
        RenewableTexture t2 = (RenewableTexture)o2;
        return ((p != null) ? t1.lastUsedTime : 0) - ((t2 != null) ? t2.lastUsedTime : 0);
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareLastUsed((RenewableTexture)obj, (RenewableTexture)obj2);
    }
}
