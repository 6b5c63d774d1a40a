/*
 * Adds lazy, two-slot texturing to a scene object. The setters only store names or resource ids;
 * the GL texture for the slot picked by state is built on the first drawNode that needs it, from
 * the theme's model bitmap when a name is set and otherwise from a loaded resource bitmap, then
 * bound to the node once per state change. release frees any built textures before releasing the
 * node.
 */
package com.engine.parser.node;

import com.cmcm.gl.engine.gles.GlTexture;
import com.cmcm.gl.scene.util.BitmapLoader;
import com.cmcm.gl.engine.scene.controller.FrameController;
import com.cmcm.gl.scene.object3d.Object3d;
import com.cmcm.gl.texture.TextureManager;
import com.engine.parser.function.ThemeManager;

import java.util.Map;

import theme_engine.script.CommandParser.ScriptValue;

public class TexturedSceneObject extends SceneObject {
    private String textureName;
    private int textureId;
    private String secondTextureName;
    private int secondTextureId;
    /**
     * State last bound to the node; starting at -1 makes the first loaded texture bind.
     */
    private int appliedState = -1;
    /**
     * 0 picks the first slot; any other value picks the second.
     */
    private int state = 0;
    private GlTexture texture = new GlTexture(0, true);
    private GlTexture secondTexture = new GlTexture(0, true);
    private ThemeManager context2;

    public TexturedSceneObject(ThemeManager context) {
        super(context);
        context2 = context;
    }

    public TexturedSceneObject(ThemeManager context, Object3d node) {
        super(context, node);
        context2 = context;
    }

    public static TexturedSceneObject applyTextureAttributes(Map attributes, TexturedSceneObject node) {
        // The texture name is only stored here and loads on the next draw; this method reads
        // attributes without its own null check.
        SceneObject.applyAttributes(attributes, node);

        if (attributes.containsKey(KEY_TEXTURE)) {
            node.setTextureName((String) attributes.get(KEY_TEXTURE));
        }

        return node;
    }

    @Override
    public ScriptValue call(String fname, ScriptValue... params) {

        // Only setSecondResName is handled here; every other name goes to SceneObject.call.
        if (CMD_SET_SECOND_RES_NAME.equals(fname)) {
            setSecondResName(params[0].stringValue);
        } else {
            return super.call(fname, params);
        }

        return null;
    }

    public void updateTexture() {
        GlTexture tex;
        String texName;
        int texId;

        if (state == 0) {
            tex = texture;
            texName = textureName;
            texId = textureId;
        } else {
            tex = secondTexture;
            texName = secondTextureName;
            texId = secondTextureId;
        }

        // Loads only while the slot has no GL id and something to load from; a name wins over an
        // id. Example: name null and id 5 loads resource 5 through BitmapLoader.
        if (tex.getTextureId() == 0 && (texId != 0 || texName != null)) {
            TextureManager.updateTextureWrap(
                    tex,
                    texName != null ? context2.getModelBitmap(texName) : BitmapLoader.load(FrameController.getContext(), texId),
                    true
            );
        }

        // Binds only on a state change and once the texture has an id, so a failed load keeps the
        // old texture bound and the load is retried next draw.
        if (appliedState != state && tex.getTextureId() != 0) {
            node.setTexture(tex);
            appliedState = state;
        }
    }

    public void setTextureName(String texName) {
        textureName = texName;
    }

    public void setSecondResName(String secondResName) {
        secondTextureName = secondResName;
    }

    @Override
    public void drawNode() {
        // The texture is refreshed before the alpha check in super.drawNode, so it loads even
        // while alpha is 0.
        updateTexture();
        super.drawNode();
    }

    public void setState(int state) {
        // Takes effect on the next drawNode through updateTexture.
        this.state = state;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public void setSecondTextureId(int secondTextureId) {
        this.secondTextureId = secondTextureId;
    }

    @Override
    public void release() {
        // Only slots that were built hold a GL texture to free.
        if (texture.getTextureId() != 0) {
            TextureManager.release(texture);
        }

        if (secondTexture.getTextureId() != 0) {
            TextureManager.release(secondTexture);
        }

        super.release();
    }
}
