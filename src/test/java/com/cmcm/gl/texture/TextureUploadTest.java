/*
 * Checks that each bitmap-backed texture kind gets a GL id and a size once prepared, and what
 * becomes of its source bitmap afterwards. Each case wraps a bitmap, supplier, source or resource
 * in a texture, calls prepare, and reads the result through getTextureId or getState. The cases
 * call markDirty, reloadIfNeeded and releaseBitmap between prepares to check when a texture
 * uploads or loads again. setUp initializes RenewableTexture before each test.
 */
package com.cmcm.gl.texture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cmcm.gl.engine.gles.GlTexture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import live.wallpaper.colorful.galaxy.R;

@RunWith(RobolectricTestRunner.class)
public class TextureUploadTest {

    @Before
    public void setUp() {
        RenewableTexture.init();
    }

    /**
     * Blank ARGB_8888 bitmap of the given size.
     */
    private static Bitmap bitmap(int w, int h) {
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void bitmapTexturesUploadThroughTheManager() {
        AsyncBitmapTexture async = new AsyncBitmapTexture(bitmap(8, 4));
        async.prepare();
        GlTexture state = async.getState();
        // After prepare the state holds a nonzero id, is loaded, and carries the bitmap's 8 by 4
        // size.
        assertNotEquals(0, state.getTextureId());
        assertTrue(state.isLoaded());
        assertEquals(8, state.getWidth());
        assertEquals(4, state.getHeight());

        GenerationBitmapTexture generation = new GenerationBitmapTexture(bitmap(4, 4));
        generation.prepare();
        assertNotEquals(0, generation.getTextureId());

        ReloadableBitmapTexture reloadable = new ReloadableBitmapTexture(bitmap(2, 2));
        reloadable.prepare();
        reloadable.reloadIfNeeded();
        // reloadIfNeeded right after a prepare drops the texture, leaving id 0 and not loaded
        // until the next prepare uploads it again.
        assertEquals(0, reloadable.getTextureId());
        assertTrue(!reloadable.getState().isLoaded());
        reloadable.prepare();
        assertNotEquals(0, reloadable.getTextureId());

        final Bitmap provided = bitmap(16, 16);
        BitmapSupplier supplier = new BitmapSupplier() {
            @Override
            public Bitmap getBitmap() {
                return provided;
            }
        };
        ProviderTexture provider = new ProviderTexture();
        provider.setProvider(supplier);
        provider.prepare();
        assertEquals(16, provider.getState().getWidth());
        // Neither the default ProviderTexture nor one built with false recycles the supplier's
        // bitmap, which is why the same bitmap can be handed to both.
        assertTrue("kept without recycle", !provided.isRecycled());
        ProviderTexture keeping = new ProviderTexture(false);
        keeping.setProvider(supplier);
        keeping.prepare();
        assertTrue("kept when asked", !provided.isRecycled());
    }

    @Test
    public void sourceBitmapIsRecycledAfterUpload() {
        final Bitmap decoded = bitmap(4, 4);
        AsyncBitmapTexture texture = new AsyncBitmapTexture(new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                return decoded;
            }
        });
        texture.prepare();
        assertTrue(texture.getState().isLoaded());
        // A bitmap coming from a BitmapSource is recycled once prepare has uploaded it.
        assertTrue(decoded.isRecycled());
    }

    @Test
    public void cachedSourceLoadsAgainAfterReleaseAndADetachedOneIsNotRead() {
        final CachedBitmapSource cached = new CachedBitmapSource();
        cached.setLoader(new BitmapLoader() {
            @Override
            public void load() {
                // Each load puts a fresh 2 by 2 bitmap into the cached source, and getLoadCount
                // counts these loads.
                cached.setBitmap(bitmap(2, 2));
            }
        });
        AsyncBitmapTexture texture = new AsyncBitmapTexture(cached);
        texture.prepare();
        texture.markDirty();
        texture.prepare();
        // markDirty followed by prepare loads a second time.
        assertEquals(2, texture.getLoadCount());
        texture.markDirty();
        texture.releaseBitmap();
        texture.prepare();
        // After releaseBitmap the source is not read again, so the following prepare leaves the
        // load count at 2.
        assertEquals(2, texture.getLoadCount());
    }

    @Test
    public void resourceAndCubeMapTexturesUpload() {
        Context context = RuntimeEnvironment.getApplication();
        ResourceTexture resource = ResourceTexture.get(context, R.drawable.eng_res_depth_map);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        bounds.inScaled = false;
        // Decoding only the bounds, with inScaled off, gives the resource's unscaled pixel width
        // to compare against.
        BitmapFactory.decodeResource(context.getResources(), R.drawable.eng_res_depth_map, bounds);
        assertEquals(bounds.outWidth, resource.getWidth());
        resource.prepare();
        assertNotEquals(0, resource.getTextureId());
        assertEquals(bounds.outWidth, resource.getState().getWidth());

        // 24 colours in six groups of four, for which the loaded state reports width 2.
        ColorArrayTexture cube = new ColorArrayTexture(context, new int[6 * 4]);
        cube.prepare();
        assertTrue(cube.getState().isLoaded());
        assertEquals(2, cube.getState().getWidth());
    }
}
