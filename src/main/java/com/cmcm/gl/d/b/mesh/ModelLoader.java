package com.cmcm.gl.d.b.mesh;

import android.content.Context;

import com.cmcm.gl.engine.scene.object3d.ObjectGroup;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a model resource into MeshBuilders and builds one mesh per part, all held in one group.
 */
public abstract class ModelLoader {
    protected final Context context;
    protected final int resourceId;

    public ModelLoader(Context context, int resourceId) {
        this.context = context;
        this.resourceId = resourceId;
    }

    /**
     * Parses the resource; returns the group of built meshes.
     */
    public ObjectGroup parse() {
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(resourceId);
            return parse(in);
        } catch (IOException e) {
            // Read and parse failures become unchecked exceptions that carry the resource id.
            throw new RuntimeException("Could not read model " + resourceId, e);
        } finally {
            if (in != null) {
                try {
                    // A failure while closing is ignored, so it cannot replace the parse result or
                    // the original exception.
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Implementations only read the stream; opening and closing happen in parse().
     */
    public abstract ObjectGroup parse(InputStream in) throws IOException;
}
