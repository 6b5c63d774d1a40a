package com.cmcm.gl.engine.camera;

import com.cmcm.gl.engine.geometry.Vector3;

/**
 * Camera of the renderers: eye position, look-at target and up axis, near and far planes, and the
 * frustum height at the near plane. The renderers set near, far, height and position.z; the
 * target stays at the origin and +y stays up.
 */
public class Camera {
    public Vector3 position = new Vector3(0f, 0f, 0f);
    public Vector3 target = new Vector3(0f, 0f, 0f);
    /**
     * The eye starts at the origin, on the target, so position.z must be moved off 0 before the
     * view is built from it.
     */
    public Vector3 up = new Vector3(0f, 1f, 0f);
    public float near;
    public float far;
    public float height;
}
