/*
 * Keeps a static stack of pooled render states, and the top of that stack is the state that the
 * static add helpers write to. Each state takes a stencil clipper, a texture list and a drawable
 * list from shared pools. The order of calls is: initStack, then acquire or push, then add clips,
 * drawables and textures, then finish or pop. Popping attaches the state, which updates its
 * textures and drawables and queues it as pending. flushPending later detaches every queued state,
 * which releases its drawables and textures and notifies its listener, and recycle then returns
 * the parts and the state to their pools.
 */
package com.cmcm.gl.clip;

import com.cmcm.gl.d.render.RenderDebug;
import com.cmcm.gl.engine.render.node.DrawableNode;
import com.cmcm.gl.engine.drawable.Drawable;
import com.cmcm.gl.texture.Texture;
import com.cmcm.gl.texture.TextureManager;

import java.util.ArrayList;

public class RenderState {

    /**
     * Stays null until the first initStack call, so acquire, push and pop need initStack to run
     * first. The last element is always the state held in current.
     */
    private static ArrayList stack;
    private static RenderState current;
    /**
     * States that have been popped and attached but whose drawables and textures are still live,
     * until flushPending detaches them.
     */
    private static ArrayList pending = new ArrayList();

    /**
     * These four pools are static, so every RenderState shares them.
     */
    private static RenderStateFactory stateFactory = new RenderStateFactory();
    private static ClipperFactory clipperFactory = new ClipperFactory();
    private static TextureListFactory textureListFactory = new TextureListFactory();
    private static DrawableListFactory drawableListFactory = new DrawableListFactory() ;

    public StencilClipper clipper;
    public TextureList textures;
    public DrawableList drawables;

    /**
     * Set by setListener, invoked at the end of detach, and cleared by reset.
     */
    private Releasable listener;

    /**
     * After this call the state and its three parts are back in their pools, so the caller must
     * stop using them.
     */
    public static void recycle(RenderState renderState) {
        renderState.reset();
        stateFactory.release(renderState);
    }

    /**
     * Detaches the queued states in the order they were popped, then empties the queue.
     */
    public static void flushPending() {
        for (int i = 0; i < pending.size(); i++) {
            RenderState state = (RenderState) pending.get(i);
            state.detach();
        }

        pending.clear();
    }

    /**
     * The first call creates the stack. Each later call recycles any states still on it and leaves
     * it empty, but it does not reset current.
     */
    public static void initStack() {
        if (stack != null) {
            for (int i = 0; i < stack.size(); i++) {
                RenderState renderState = (RenderState) stack.get(i);
                recycle(renderState);
            }

            stack.clear();
        }
        else {
            stack = new ArrayList();
        }
    }

    public static void flushTextures() {
        TextureManager.flush();
    }

    /**
     * textures and drawables are released to their pools but are not set to null, unlike
     * clipper.
     */
    public void reset() {
        clipper.clear();
        clipperFactory.release(clipper);

        textures.clear();
        textureListFactory.release(textures);

        drawables.clear();
        drawableListFactory.release(drawables);

        clipper = null;
        listener = null;
    }

    /**
     * Must run before a state collects anything, because reset leaves clipper null. acquire calls
     * this for you.
     */
    public void prepare() {
        clipper = (StencilClipper) clipperFactory.acquire();
        textures = (TextureList) textureListFactory.acquire();
        drawables = (DrawableList) drawableListFactory.acquire();
    }

    /**
     * Takes a state from the pool, gives it fresh parts, and makes it the top of the stack.
     */
    public static void acquire() {
        current = (RenderState) stateFactory.acquire();
        current.prepare();
        stack.add(current);
    }

    /**
     * Does not call prepare, so the state must already hold its parts, as in reclaim.
     */
    public static void push(RenderState renderState) {
        current = renderState;
        stack.add(current);
    }

    /**
     * On an empty stack, remove(-1) throws IndexOutOfBoundsException. After removal, the new top
     * becomes current, or current becomes null if the stack is empty. The popped state is
     * attached, so it joins pending and is only released at the next flushPending.
     */
    public static RenderState pop() {
        RenderState last = (RenderState) stack.remove(stack.size() - 1);
        if (stack.size() == 0) {
            current = null;
        }
        else {
            current = (RenderState)stack.get(stack.size() - 1);
        }

        last.attach();
        return last;
    }

    public static void discard() {
        pop();
    }

    public void setListener(Releasable r) {
        listener = r;
    }

    /**
     * Textures get onBind and drawables get update before the state is queued for the later
     * detach.
     */
    public void attach() {
        textures.updateAll();
        drawables.update();
        pending.add(this);
    }

    /**
     * Releases the drawables first, then recycles the textures, and only then tells the listener.
     */
    public void detach() {
        // release all the drawables and textures

        drawables.releaseAll();
        textures.recycleAll();

        if (listener != null) {
            listener.onRelease();
        }
    }

    /**
     * Pushing first makes this state current again. renderAll then clears the whole stencil buffer
     * before rewriting this state's nodes into it.
     */
    public void reclaim() {
        push(this);
        // redraw this state's clips into the stencil buffer
        clipper.renderAll();
    }

    /**
     * The debug overlay is drawn before the state is popped; the state is detached, then goes back
     * to its pool.
     */
    public void finish() {
        // The shapes are drawn only when RenderDebug is enabled and debugMode is 4.
        if (RenderDebug.isEnabled()) {
            int debugMode = RenderDebug.debugMode;

            if (debugMode == 4) {
                clipper.drawShapes();
            }
        }

        // discard pops whatever state is on top and attaches it. flushPending detaches every
        // pending state, and recycle(this) then returns this state and its parts to the pools.
        discard();
        flushPending();
        recycle(this);
    }

    /**
     * These static helpers act on current and throw NullPointerException when no state has been
     * acquired or pushed.
     */
    public static void disableClip() {
        // This only switches off the GL stencil test, so the clipper keeps its nodes and stays
        // enabled.
        current.clipper.disable();
    }

    public static void addDrawable(Drawable drawable) {
        current.drawables.add(drawable);
    }

    public static void addClip(DrawableNode drawable) {
        current.clipper.addRect(drawable);
    }

    public static void applyClip(DrawableNode drawable) {
        current.clipper.clip(drawable);
    }

    public static void addTexture(Texture texture) {
        current.textures.add(texture);
    }
}
