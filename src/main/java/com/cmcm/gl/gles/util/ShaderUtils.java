/*
 * Compiles and links OpenGL ES 2.0 shader programs, reads raw resources as text, and turns pending
 * GL error flags into RuntimeExceptions. createProgram passes the vertex source and then the
 * fragment source through compileShader, attaches both shaders to a new program, links it, and
 * deletes the shader objects whether or not the link worked. The checkGlError and assertNoGlError
 * overloads each read one code with glGetError. When an error is set, they throw with the
 * operation name, the code and any extra integers or ErrorContext text. Every GL call here needs a
 * current GL context on the calling thread.
 */
package com.cmcm.gl.gles.util;

import android.content.Context;
import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ShaderUtils {

    /**
     * Returns 0 without throwing when glCreateShader fails, which leaves createProgram to react.
     * On a failed compile the info log is read before the shader is deleted, because the log goes
     * with the object. The exception carries the log, the source and the numeric shader type.
     */
    private static int compileShader (int type, String source) {
        int shaderHandle = GLES20.glCreateShader(type);

        if (shaderHandle != 0) {
            GLES20.glShaderSource(shaderHandle, source);
            GLES20.glCompileShader(shaderHandle);
            final int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
            if (compileStatus[0] == 0) {
                String errors = GLES20.glGetShaderInfoLog(shaderHandle);
                GLES20.glDeleteShader(shaderHandle);
                throw new RuntimeException("load shader error:" + errors + "  source:" + source + "   type:" + type);
            }
        }

        return shaderHandle;
    }

    public static int createProgram (String vertex, String fragment) {
        // Runs before any other work, so an error left pending by earlier GL calls is thrown here
        // under this name and is not blamed on the attach checks below.
        checkGlError("glCreateProgram");
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertex);
        // A zero here means only that glCreateShader failed, because compile failures have already
        // thrown inside compileShader.
        if (vertexShader == 0) {
            throw new RuntimeException("Could create shader program vertet error");
        }
        int pixelShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragment);
        if (pixelShader == 0) {
            throw new RuntimeException("Could create shader program fragment error");
        }

        int programHandle = GLES20.glCreateProgram();

        if (programHandle != 0) {
            GLES20.glAttachShader(programHandle, vertexShader);
            checkGlError("glAttachShader");
            GLES20.glAttachShader(programHandle, pixelShader);
            checkGlError("glAttachShader");
            GLES20.glLinkProgram(programHandle);

            final int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // GL_TRUE is 1, so any other status counts as a failed link; the program is then
            // deleted and 0 is returned, with no exception and no info log.
            if (linkStatus[0] != 1) {
                GLES20.glDeleteProgram(programHandle);
                programHandle = 0;
            }
        }
        // Attached shaders are only flagged for deletion; GL frees them with the program.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(pixelShader);
        return programHandle;
    }


    /**
     * Adds a newline after each line, so a file without a final newline gains one and CRLF endings
     * become plain \n; an empty resource gives an empty string. On an IOException the stack trace
     * is printed and the text read up to that point is returned.
     */
    public static String readRawResource(Context context, int resId) {
        InputStream is = context.getResources().openRawResource(resId);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;
        String result = "";
        try {
            while ((line = reader.readLine()) != null) {
                result += line;
                result += "\n";
            }
            is.close();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * glGetError returns and clears one flag per call, so when several errors are pending only the
     * first is reported here and the rest wait for later checks.
     */
    public static void checkGlError (String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError: " + error);
        }
    }

    public static void checkGlError (String op, int param1, int param2) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError: " + error + "   param1:" + param1 + "   param2:" + param2);
        }
    }

    public static void checkGlError (String op, int param1, int param2, int param3) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError: " + error + "   param1:" + param1 + "   param2:" + param2 + "  param3:" + param3);
        }
    }

    /**
     * describe() is called only once an error has been found, so building the context text costs
     * nothing on the normal path; data must be non-null in that case.
     */
    public static void checkGlError (String op, int param1, int param2, int param3, int param4, ErrorContext data) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError: " + error + "   param1: " + param1 + "   param2: " + param2 + "  param3:" + param3 + "    param4:" + param4 + "  callback: " + data.describe());
        }
    }

    public static void checkGlError (String op, int param1, int param2, ErrorContext errorContext) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError: " + error + "   param1: " + param1 + "   param2: " + param2 + "  callback: " + errorContext.describe());
        }
    }

    /**
     * Reading the flag clears it, so a checkGlError right after a true result will not report the
     * same error.
     */
    public static boolean hasGlError () {
        return GLES20.glGetError() != GLES20.GL_NO_ERROR;
    }

    /**
     * Behaves exactly like checkGlError with the same arguments.
     */
    public static void assertNoGlError (String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError: " + error);
        }
    }

    public static void assertNoGlError (String op, int param1, int param2) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError: " + error + "   param1:" + param1 + "   param2:" + param2);
        }
    }

    public static void assertNoGlError (String op, int param1, int param2, int param3) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError: " + error + "   param1:" + param1 + "   param2:" + param2 + "  param3:" + param3);
        }
    }

    public static void assertNoGlError (String op, int param1, int param2, ErrorContext errorContext) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError: " + error + "   param1: " + param1 + "   param2: " + param2 + "  callback: " + errorContext.describe());
        }
    }
}
