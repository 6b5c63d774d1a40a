package com.cmcm.gl.texture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.scene.controller.FrameController;
import com.cmcm.gl.engine.scene.object3d.ObjectGroup;
import com.cmcm.gl.scene.object3d.PlaneObject;
import com.cmcm.gl.wallpaper.render.SceneRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextureLruTest {

    /**
     * Three 1 MiB textures used in three frames reach the 3 MiB limit: the two oldest go, down to
     * the 1 MiB kept, and the newest stays.
     */
    @Test
    public void oldestTexturesAreReleasedPastTheLimit() {
        RenewableTexture.init();
        // A 3 MiB limit, with use released down to 1 MiB, as the method comment states.
        RenewableTexture.setMemoryLimits(3, 1);
        AsyncBitmapTexture[] textures = new AsyncBitmapTexture[3];
        for (int i = 0; i < textures.length; i++) {
            // Each texture is used in its own frame, so the three have distinct ages and texture 0
            // is the oldest.
            FrameController.beginFrame();
            // 512 x 512 ARGB_8888 pixels take 512 * 512 * 4 = 1,048,576 bytes, exactly 1 MiB.
            textures[i] = new AsyncBitmapTexture(Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888));
            textures[i].onBind();
            TextureManager.collectGarbage();
            textures[i].prepare();
            textures[i].onUnbind();
        }
        FrameController.beginFrame();
        // This collection sees all 3 MiB in use and reaches the limit; the one inside the loop ran
        // before each prepare, when at most 2 MiB were counted.
        TextureManager.collectGarbage();
        assertEquals(0, textures[0].getTextureId());
        assertEquals(0, textures[1].getTextureId());
        assertNotEquals(0, textures[2].getTextureId());
        assertEquals(1.0f, RenewableTexture.getUsedMemoryMb(), 0.01f);
        // releaseAll stops counting a texture until it is bound again.
        RenewableTexture.releaseAll();
        assertEquals(0f, RenewableTexture.getUsedMemoryMb(), 0.01f);
        // Unbinding the released texture counts its 1 MiB again.
        textures[2].onUnbind();
        assertEquals(1.0f, RenewableTexture.getUsedMemoryMb(), 0.01f);
    }

    /**
     * Under SceneRenderer, which runs releaseAll every frame, a plane shows one of four 1 MiB
     * textures per frame against a 3 MiB limit: the oldest go first and the use falls under it.
     */
    @Test
    public void sceneRendererReleasesOldestTexturesPastTheLimit() {
        SceneRenderer renderer = new SceneRenderer(new FrameController(RuntimeEnvironment.getApplication()));
        RenewableTexture.setMemoryLimits(3, 1);
        PlaneObject plane = new PlaneObject(100, 100);
        ObjectGroup scene = new ObjectGroup();
        scene.addChild(plane);
        renderer.setScene(scene);
        AsyncBitmapTexture[] textures = new AsyncBitmapTexture[4];
        for (int i = 0; i < textures.length; i++) {
            textures[i] = new AsyncBitmapTexture(Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888));
        }
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        // One texture per frame: after four frames the first two, the oldest, are the ones
        // released.
        for (int i = 0; i < textures.length; i++) {
            plane.setTexture(textures[i]);
            renderer.onDrawFrame(null);
        }
        assertEquals(0, textures[0].getTextureId());
        assertEquals(0, textures[1].getTextureId());
        assertNotEquals(0, textures[2].getTextureId());
        assertNotEquals(0, textures[3].getTextureId());
        assertTrue(RenewableTexture.getUsedMemoryMb() < 3f);
    }
}
