/*
 * Ordered list of textures owned by one RenderState. updateAll calls onBind on each when the state
 * is attached. recycleAll unbinds them when the state is detached, and clear drops the references
 * before the list goes back to its pool.
 */
package com.cmcm.gl.clip;

import com.cmcm.gl.texture.Texture;
import com.cmcm.gl.texture.TextureManager;

import java.util.ArrayList;

public class TextureList {

    private ArrayList items = new ArrayList();

    public void updateAll() {
        for (int h = 0; h < items.size(); h++) {
            Texture renewableTexture = (Texture) items.get(h);
            renewableTexture.onBind();
        }
    }

    public void add(Texture texture) {
        items.add(texture);
    }

    /**
     * TextureManager.collectGarbage runs once for every texture, before that texture's prepare and
     * onUnbind. An empty list makes no calls at all, and the list is emptied at the end.
     */
    public void recycleAll() {
        for (int i = 0; i < items.size(); i++) {
            Texture texture = (Texture) items.get(i);
            TextureManager.collectGarbage();
            texture.prepare();
            texture.onUnbind();
        }

        items.clear();
    }

    /**
     * Drops the references without calling onUnbind. RenderState.reset relies on detach having run
     * recycleAll before this.
     */
    public void clear() {
        items.clear();
    }
}
