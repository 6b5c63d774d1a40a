package com.telbenex.launcher.theme.livewallpaper;

import android.view.MotionEvent;

import com.cmcm.gl.wallpaper.render.OnTouchListener;
import com.engine.parser.script.input.TouchDispatcher;

/**
 * Forwards raw screen coordinates to the script touch dispatcher, truncated to int.
 */
class WallpaperTouchListener implements OnTouchListener {
    final CMLiveWallpaperService service;

    WallpaperTouchListener(CMLiveWallpaperService service) {
        this.service = service;
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Action codes 0, 1 and 2 are MotionEvent down, up and move; every other action, including
        // cancel and pointer events, is dropped.
        if (action == 0) {
            TouchDispatcher.onTouchDown((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
        } else if (action == 1) {
            TouchDispatcher.onTouchUp((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
        } else if (action == 2) {
            TouchDispatcher.onTouchMove((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
        }
    }
}
