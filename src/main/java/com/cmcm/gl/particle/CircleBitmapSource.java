/*
 * Bitmap source for a ParticleGrid's texture: each getBitmap call has the grid draw a new 32x32
 * circle.
 */
package com.cmcm.gl.particle;

import android.graphics.Bitmap;

import com.cmcm.gl.texture.BitmapSource;

class CircleBitmapSource extends BitmapSource {
    final ParticleGrid emitter;

    CircleBitmapSource(ParticleGrid grid) {
        this.emitter = grid;
    }

    @Override
    public Bitmap getBitmap() {
        return this.emitter.createCircleBitmap();
    }
}
