/*
 * Removes LiveWallpaperScene's placeholder on the frame controller: stops the sprite's animation,
 * then detaches the sprite and the background layer.
 */
package com.telbenex.launcher.theme.livewallpaper;

class SceneRefreshTask implements Runnable {
    final LiveWallpaperScene owner;

    SceneRefreshTask(LiveWallpaperScene liveWallpaperScene) {
        this.owner = liveWallpaperScene;
    }

    @Override
    public void run() {
        this.owner.sprite.stopAnimation();
        this.owner.removeChild(this.owner.sprite);
        this.owner.removeChild(this.owner.backgroundLayer);
    }
}
