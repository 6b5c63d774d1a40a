/*
 * Maps screen touches onto the ripple grid: it computes once per grid the rectangle the centred
 * surface covers, ignores touches outside it, and converts the rest to cell units with y flipped
 * before calling applyRipple.
 */
package com.cmcm.gl.wallpaper.ripple;

import com.cmcm.gl.engine.wallpaper.display.ScreenSize;

class TouchHandler implements PointListener {
	final RippleSurface ripple;

	TouchHandler(RippleSurface rippleSurface) {
		this.ripple = rippleSurface;
	}

	@Override
	public void onPoint(float x, float y) {
		if (!ripple.boundsReady) {
			ripple.minX = (ScreenSize.width - ripple.getSurfaceWidth()) / 2;
			ripple.maxX = ripple.getSurfaceWidth() + (ScreenSize.width - ripple.getSurfaceWidth()) / 2;
			ripple.minY = (ScreenSize.height - ripple.getSurfaceHeight()) / 2;
			ripple.maxY = ripple.getSurfaceHeight() + (ScreenSize.height - ripple.getSurfaceHeight()) / 2;
			ripple.boundsReady = true;
		}
		
		if (x > ripple.minX && x < ripple.maxX && y > ripple.minY && y < ripple.maxY) {
			// For a 1080x1920 screen, a 1000x1800 surface and 30 px cells, x 540 gives 16.67 and y
			// 960 gives 30 of 60 cells.
			ripple.pressPoint.x = (x / ripple.cellSize) - 0.5f * ((ScreenSize.width - ripple.surfaceWidth) / ripple.cellSize);
			ripple.pressPoint.y = ripple.cellsY - (y / ripple.cellSize) + 0.5f * ((ScreenSize.height - ripple.surfaceHeight) / ripple.cellSize);

			ripple.applyRipple(ripple.pressPoint);
		}
		
	}

}
