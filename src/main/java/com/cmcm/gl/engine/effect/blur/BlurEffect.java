/*
 * Holds one blur level: it owns two framebuffers at the target size and runs a horizontal then
 * vertical blur from a source texture into them through BlurPass. blur reallocates only when a
 * size changes. The blurred result ends in the first buffer, which getBuffer and getTextureId
 * expose. release frees both buffers and is also reached through dispose and finalization.
 */
package com.cmcm.gl.engine.effect.blur;

import com.cmcm.gl.engine.dispose.Disposable;
import com.cmcm.gl.engine.dispose.Disposer;
import com.cmcm.gl.engine.graphics.FrameBuffer;
import com.cmcm.gl.shader.ProgramHolder;

public class BlurEffect implements Disposable {

    private FrameBuffer inputBuffer;
    private FrameBuffer outputBuffer;

    private int srcWidth = 0;
    private int srcHeight = 0;

    private int dstWidth = 0;
    private int dstHeight = 0;

    private int pass = 0;


    /**
     * Both buffers take the destination size, not the source size; the source size is stored only
     * to detect changes.
     */
    private void allocate(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        release();

        this.srcWidth = srcWidth;
        this.srcHeight = srcHeight;

        this.dstWidth = dstWidth;
        this.dstHeight = dstHeight;

        inputBuffer = new FrameBuffer(this.dstWidth, this.dstHeight);
        outputBuffer = new FrameBuffer(this.dstWidth, this.dstHeight);
    }

    /**
     * Returns 0 before the first blur and after release.
     */
    public int getTextureId() {
        return inputBuffer != null ? inputBuffer.getTextureId() : 0;
    }

    public void setPass(int pass) {
        this.pass = pass;
    }

    /**
     * Uses integer division: a 400x300 input with ratio 4 gives 100x75, and a ratio of 0 throws
     * ArithmeticException.
     */
    public void blurAt(int textureId, int inputWidth, int inputHeight, int ratio) {
        blur(textureId, inputWidth, inputHeight, inputWidth / ratio, inputHeight / ratio);
    }


    public void blur(int textureId, int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        if (this.srcWidth != srcWidth
                || this.srcHeight != srcHeight
                || this.dstWidth != dstWidth
                || this.dstHeight != dstHeight) {
            allocate(srcWidth, srcHeight, dstWidth, dstHeight);
        }


        // inputBuffer is the final target: the horizontal pass writes into outputBuffer's texture
        // and the vertical pass writes back into inputBuffer's texture.
        BlurPass.blurTwoPass(
                ProgramHolder.horizontalBlurFilter,
                ProgramHolder.verticalBlurFilter,
                textureId, inputBuffer, outputBuffer, dstWidth, dstHeight);
    }


    public FrameBuffer getBuffer() {
        return inputBuffer;
    }

    public void release() {
        if (inputBuffer != null) {
            inputBuffer.release();
            inputBuffer = null;
        }

        if (outputBuffer != null) {
            outputBuffer.release();
            outputBuffer = null;
        }
    }

    public int getPass() {
        return pass;
    }

    @Override
    public void dispose() {
        release();
    }

    @Override
    protected void finalize() {
        Disposer.dispose(this);
    }
}
