package com.cmcm.gl.texture;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProviderTextureTest {

    private static Bitmap upload(boolean recycle) {
        RenewableTexture.init();
        final Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ProviderTexture texture = new ProviderTexture(recycle);
        texture.setProvider(new BitmapSupplier() {
            @Override
            public Bitmap getBitmap() {
                return bitmap;
            }
        });
        texture.prepare();
        assertTrue(texture.isReady());
        return bitmap;
    }

    @Test
    public void recyclesTheBitmapOnlyWhenAsked() {
        assertFalse(upload(false).isRecycled());
        assertTrue(upload(true).isRecycled());
    }
}
