/*
 * Pairs a renderable node with the renderer that draws it, pooled through obtain and recycle;
 * recycle drops both references, so a pooled job keeps neither reachable.
 */
package com.cmcm.gl.engine.render.job;

import com.cmcm.gl.engine.render.node.Renderable;
import com.cmcm.gl.engine.render.renderer.Renderer;

public class RenderJob {
    private static RenderJobPool pool = new RenderJobPool();

    public Renderable node;
    public Renderer renderer;

    public static RenderJob obtain() {
        return (RenderJob) pool.acquire();
    }

    public static void recycle(RenderJob job) {
        job.node = null;
        job.renderer = null;
        pool.release(job);
    }
}
