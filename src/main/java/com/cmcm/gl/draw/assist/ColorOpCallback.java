/*
 * Draws the MeshNodes recorded by AssistColor. render computes the node's worldMatrix from the
 * transform and copies the two-sided flag. begin reads both to set culling and issue an indexed
 * draw of the mesh with the node's shader and color. So render must run for a node before its
 * begin.
 */
package com.cmcm.gl.draw.assist;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cmcm.gl.engine.render.node.MeshNode;
import com.cmcm.gl.engine.render.node.Renderable;
import com.cmcm.gl.engine.render.renderer.Renderer;
import com.cmcm.gl.d.render.RenderDebug;
import com.cmcm.gl.draw.transform.DrawTransform;

class ColorOpCallback implements Renderer {
    ColorOpCallback() {
    }

    @Override
    public void begin(int op, Renderable renderable) {
        MeshNode meshNode = (MeshNode) renderable;
        // begin draws every node it receives, with no visibility or alpha check.
        meshNode.shader.useProgram();
        meshNode.mesh.ensureUploaded();
        // twoSided is set in render from the transform; two-sided meshes need culling off so
        // their back faces still show.
        if (meshNode.twoSided) {
            RenderDebug.countTwoSide();
            GLES20.glDisable(GLES20.GL_CULL_FACE);
        } else {
            GLES20.glEnable(GLES20.GL_CULL_FACE);
        }
        meshNode.shader.setColorVector(meshNode.color.rgba);
        GLES20.glUniformMatrix4fv(meshNode.shader.matrixLocation, 1, false, meshNode.worldMatrix, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, meshNode.mesh.getPositionVbo());
        GLES20.glEnableVertexAttribArray(meshNode.shader.positionLocation);
        // Three floats per vertex, tightly packed, read from the position VBO bound above at byte
        // offset 0.
        GLES20.glVertexAttribPointer(meshNode.shader.positionLocation, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, meshNode.mesh.getIndexVbo());
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, meshNode.mesh.getIndexCount(), GLES20.GL_UNSIGNED_SHORT, 0);
        RenderDebug.logCommand(AssistColor.colorTag, 0, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20.glDisableVertexAttribArray(meshNode.shader.positionLocation);
        GLES20.glDisableVertexAttribArray(meshNode.shader.texCoordLocation);
    }

    @Override
    public void render(int op, Renderable renderable, DrawTransform drawTransform) {
        MeshNode meshNode = (MeshNode) renderable;
        // world = transform matrix × localMatrix, so the node's local transform applies first.
        Matrix.multiplyMM(meshNode.worldMatrix, 0, drawTransform.matrix, 0, meshNode.localMatrix, 0);
        // Effective alpha is the inherited alpha times the node's own paint alpha, stored in
        // globalAlpha.
        meshNode.globalAlpha = drawTransform.alpha * meshNode.paintAlpha;
        // Both branches assign, so a flag left on a reused pooled node is always overwritten.
        if (drawTransform.twoSided) {
            meshNode.twoSided = true;
        } else {
            meshNode.twoSided = false;
        }
    }
}
