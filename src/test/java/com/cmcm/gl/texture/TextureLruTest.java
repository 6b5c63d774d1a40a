package com.cmcm.gl.texture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.scene.controller.FrameController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextureLruTest {

    /**
     * Three 1 MiB textures used in three frames reach the 3 MiB limit: the two oldest go, down to
     * the 1 MiB kept, and the newest stays.
     */
    @Test
    public void oldestTexturesAreReleasedPastTheLimit() {
        RenewableTexture.init();
        RenewableTexture.setMemoryLimits(3, 1);
        AsyncBitmapTexture[] textures = new AsyncBitmapTexture[3];
        for (int i = 0; i < textures.length; i++) {
            FrameController.beginFrame();
            textures[i] = new AsyncBitmapTexture(Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888));
            textures[i].onBind();
            TextureManager.collectGarbage();
            textures[i].prepare();
            textures[i].onUnbind();
        }
        FrameController.beginFrame();
        TextureManager.collectGarbage();
        assertEquals(0, textures[0].getFlags());
        assertEquals(0, textures[1].getFlags());
        assertNotEquals(0, textures[2].getFlags());
        assertEquals(1.0f, RenewableTexture.getUsedMemoryMb(), 0.01f);
    }
}
