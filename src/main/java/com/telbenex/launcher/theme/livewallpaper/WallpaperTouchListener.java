/*
 * Forwards wallpaper touch events to the script engine's TouchDispatcher as integer raw screen
 * coordinates, split into down, up and move calls.
 */
package com.telbenex.launcher.theme.livewallpaper;

import android.view.MotionEvent;

import com.cmcm.gl.wallpaper.render.OnTouchListener;
import com.engine.parser.script.input.TouchDispatcher;

class WallpaperTouchListener implements OnTouchListener {
    final CMLiveWallpaperService service;

    WallpaperTouchListener(CMLiveWallpaperService service) {
        this.service = service;
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Only down, up and move go on; cancel, pointer and every other action are dropped.
        if (action == MotionEvent.ACTION_DOWN) {
            // Raw coordinates are relative to the screen, not the view, and the int cast truncates
            // toward zero, so 10.9 becomes 10.
            TouchDispatcher.onTouchDown((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
        } else if (action == MotionEvent.ACTION_UP) {
            TouchDispatcher.onTouchUp((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
        } else if (action == MotionEvent.ACTION_MOVE) {
            TouchDispatcher.onTouchMove((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
        }
    }
}
