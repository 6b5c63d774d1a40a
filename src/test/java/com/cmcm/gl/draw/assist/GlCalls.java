/*
 * Stands in for GLES20 under Robolectric so tests can read back what the drawing code sent to GL
 * without a real context. Shader sources are stored per shader and joined per program as shaders
 * are attached. A location lookup searches that joined text and remembers the name it found, so
 * later uniform and pointer writes are filed by name. Each draw logs the current program's joined
 * source, and indexed draws also log the bound 2D texture, all in static state shared by every
 * caller.
 */
package com.cmcm.gl.draw.assist;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Test shadow of GLES20 that records what the draw ops hand to GL: a location is handed out only
 * for a uniform or attribute the program's shader sources declare (else -1), uniform writes are
 * kept by name, client-side float pointers by attribute name, and each draw call by program.
 */
@Implements(GLES20.class)
public class GlCalls extends ShadowGLES20 {
    public static final HashMap<String, float[]> uniforms = new HashMap<>();
    public static final HashMap<String, float[]> pointers = new HashMap<>();
    /** One entry per draw: the names of the current program's uniforms, joined. */
    public static final List<String> draws = new ArrayList<>();
    /** One entry per draw: the texture bound to GL_TEXTURE_2D. */
    public static final List<Integer> textures = new ArrayList<Integer>();
    /** Every value written to a u_alpha uniform, in order. */
    public static final List<Float> alphas = new ArrayList<>();
    /**
     * Maps a shader id to its source, and a negated program id to the sources of its attached
     * shaders joined in attach order; negating keeps program entries apart from shader entries in
     * the one map.
     */
    private static final HashMap<Integer, String> sources = new HashMap<>();
    /**
     * Location handed out by locate, mapped to the uniform or attribute name it was found for;
     * every write hook looks its key up here.
     */
    private static final HashMap<Integer, String> names = new HashMap<>();
    private static int current;
    private static int texture;
    /**
     * Starts at 1 and only grows, shared by uniforms and attributes, so no two successful lookups
     * return the same location.
     */
    private static int nextLocation = 1;

    public static int framebuffers;

    /**
     * Clears the recorded maps and lists and the framebuffer count; current, texture and
     * nextLocation keep their values, so locations go on counting up after a reset.
     */
    public static void reset() {
        uniforms.clear();
        pointers.clear();
        draws.clear();
        textures.clear();
        alphas.clear();
        sources.clear();
        names.clear();
        framebuffers = 0;
    }

    @Implementation
    protected static void glGenFramebuffers(int n, int[] ids, int offset) {
        // Counts the ids asked for, then lets the base shadow fill ids as usual.
        framebuffers += n;
        ShadowGLES20.glGenFramebuffers(n, ids, offset);
    }

    @Implementation
    protected static void glShaderSource(int shader, String source) {
        sources.put(shader, source);
    }

    @Implementation
    protected static void glAttachShader(int program, int shader) {
        // Appends the shader's source as it stands at this call, so glShaderSource must run before
        // glAttachShader for the text to be searchable.
        sources.put(-program, sources.getOrDefault(-program, "") + sources.get(shader));
    }

    @Implementation
    protected static void glUseProgram(int program) {
        current = program;
    }

    private static int locate(int program, String kind, String name) {
        String src = sources.getOrDefault(-program, "");
        // Matches a declaration such as "uniform float u_alpha;" for kind uniform and name
        // u_alpha: the kind, one type word, the name, then a semicolon. A name not declared, or a
        // program with nothing attached, gives -1.
        if (!Pattern.compile(kind + "\\s+\\w+\\s+" + name + "\\s*;").matcher(src).find()) {
            return -1;
        }
        // A new location is issued on every successful call, even for a name already looked up, so
        // asking twice for u_alpha gives two locations that both map to it.
        names.put(nextLocation, name);
        return nextLocation++;
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        return locate(program, "uniform", name);
    }

    @Implementation
    protected static int glGetAttribLocation(int program, String name) {
        return locate(program, "attribute", name);
    }

    @Implementation
    protected static void glUniform4fv(int location, int count, float[] v, int offset) {
        // Keeps only the four floats at offset, whatever count is; a later write to the same name
        // replaces this one.
        uniforms.put(names.get(location), new float[] {v[offset], v[offset + 1], v[offset + 2], v[offset + 3]});
    }

    @Implementation
    protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] v, int offset) {
        uniforms.put(names.get(location), java.util.Arrays.copyOfRange(v, offset, offset + 16));
    }

    @Implementation
    protected static void glUniform1f(int location, float x) {
        uniforms.put(names.get(location), new float[] {x});
        // Only writes whose location maps to the name u_alpha are logged, in call order.
        if ("u_alpha".equals(names.get(location))) {
            alphas.add(x);
        }
    }

    @Implementation
    protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer ptr) {
        // Duplicating leaves the caller's buffer position untouched while the floats from position
        // to limit are copied out.
        FloatBuffer b = ((FloatBuffer) ptr).duplicate();
        float[] data = new float[b.remaining()];
        b.get(data);
        pointers.put(names.get(index), data);
    }

    @Implementation
    protected static void glBindTexture(int target, int id) {
        // Other targets, such as cube maps, leave the recorded texture as it was.
        if (target == GLES20.GL_TEXTURE_2D) {
            texture = id;
        }
    }

    @Implementation
    protected static void glDrawElements(int mode, int count, int type, int offset) {
        draws.add(sources.get(-current));
        textures.add(texture);
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        // No texture is logged here, so textures can hold fewer entries than draws.
        draws.add(sources.get(-current));
    }
}
