/*
 * Creates the ModelLoader for a model type; OBJ gives an ObjModelLoader for the context and model
 * id.
 */
package com.cmcm.gl.d.b.mesh;

import android.content.Context;

public  class ModelFactory {
    public static ModelLoader create(ModelType type, Context context, int modelId) {
        ModelLoader model = null;
        switch (type) {
            case OBJ:
                model = new ObjModelLoader(context, modelId);
        }

        return model;
    }
}
