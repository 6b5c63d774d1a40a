/*
 * Wraps Android SensorManager rotation helpers and small vector maths, and call dispatches to them
 * by method name for scripts. rotationVectorToDegrees writes into shared static arrays and returns
 * the same orientation array every time, so the next call overwrites a result a caller still
 * holds. The other public helpers fill and return the array the caller passes in.
 */
package com.engine.parser.script.functions;

import android.hardware.SensorManager;

import theme_engine.script.CommandParser.ScriptValue;
import theme_engine.script.ScriptFunction;

/**
 * The class handling sensor-related calculations.
 *
 */
public class SensorFunctions implements ScriptFunction {
    private final static String NAME_COVERT_ROTATION_VECTOR = "covertRotationVector";
    private final static String NAME_GET_ROTATION_MATRIX = "getRotationMatrixFromVector";
    private final static String NAME_REMAP_COORDINATE_SYSTEM = "remapCoordinateSystem";
    private final static String NAME_GET_ORIENTATION = "getOrientation";

    /**
     * Shared scratch matrix. Its 16 entries make getRotationMatrixFromVector produce a 4x4 matrix.
     */
    private final static float[] rotationMatrix = new float[16];
    /**
     * Receives azimuth, pitch and roll in radians; getOrientation fills only the first three
     * slots.
     */
    private final static float[] orientationRadians = new float[9];
    private final static float[] orientation = new float[]{0.0f, 0.0f, 0.0f};
    private static float[] identityMatrix = new float[]{1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f};
    private static float[] unitVector = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
    private static float[] defaultQuat = new float[]{1.0f, 0.0f, 0.0f, 1.0f};
    private static float[] tempQuat = new float[]{1.0f, 0.0f, 0.0f, 1.0f};
    /**
     * Scratch output for the cross product in signedAngleAround.
     */
    private static float[] crossProductOut = new float[]{1.0f, 0.0f, 0.0f, 1.0f};

    /*
     * Signed angle between two vectors, ignoring the given axis
     */
    static private float signedAngleAround(float[] vector1, float[] vector2, int idx) {
        // Zeroing the chosen axis component projects both vectors onto the plane perpendicular to
        // that axis. The original values are restored before returning, so the caller's arrays
        // come back unchanged.
        float original_axis_val1 = vector1[idx];
        float original_axis_val2 = vector2[idx];
        vector1[idx] = 0.0f;
        vector2[idx] = 0.0f;
        float unsigned_angle = angleBetween(vector1, vector2);
        crossProduct(vector1, vector2, crossProductOut);
        // The sign comes from the cross product along the ignored axis. For example, around Z,
        // turning from the x-axis to the y-axis gives a cross Z of +1, so the angle is +90.
        float signed_angle = (crossProductOut[idx] > 0.0f ? 1 : -1) * unsigned_angle;
        vector1[idx] = original_axis_val1;
        vector2[idx] = original_axis_val2;
        return signed_angle;
    }

    /*
     * Orientation angles in degrees from a rotation vector
     */
    static public float[] rotationVectorToDegrees(float[] vector) {
        SensorManager.getRotationMatrixFromVector(rotationMatrix, vector);
        // Maps device X to world X and device Y onto world Z before the orientation is read.
        SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, rotationMatrix);
        SensorManager.getOrientation(rotationMatrix, orientationRadians);
        // The order is swapped: slot 0 holds pitch and slot 1 holds azimuth, both in degrees,
        // while roll stays in slot 2.
        orientation[0] = (float) Math.toDegrees(orientationRadians[1]);
        orientation[1] = (float) Math.toDegrees(orientationRadians[0]);
        orientation[2] = (float) Math.toDegrees(orientationRadians[2]);
        return orientation;
    }

    /*
     * Remap camera coordinates from RotationMatrix
     */
    static public float[] remapCoordinates(float[] inMatrix, int axisX, int axisY, float[] outMatrix) {
        SensorManager.remapCoordinateSystem(inMatrix, axisX, axisY, outMatrix);
        return outMatrix;
    }

    /*
     * Rotation matrix from a rotation vector
     */
    static public float[] rotationVectorToMatrix(float[] matrix, float[] vector) {
        SensorManager.getRotationMatrixFromVector(matrix, vector);
        // Fills and returns the matrix, the first argument.
        return matrix;
    }

    /*
     * Cross Product of two vectors
     */
    static public float[] crossProduct(float[] vector1, float[] vector2, float[] vOut) {
        // Uses only the first three components. vOut must not be either input, because later lines
        // read values that earlier lines overwrite.
        vOut[0] = (vector1[1] * vector2[2]) - (vector1[2] * vector2[1]);
        vOut[1] = (vector2[0] * vector1[2]) - (vector2[2] * vector1[0]);
        vOut[2] = (vector1[0] * vector2[1]) - (vector1[1] * vector2[0]);
        return vOut;
    }

    /*
     * Rotation matrix to x,y,z
     */
    static public float[] orientationOf(float[] matrix, float[] orientation) {
        SensorManager.getOrientation(matrix, orientation);
        return orientation;
    }

    /*
     * Calculates the angle between two vectors
     */
    static private float angleBetween(float[] vector1, float[] vector2) {
        // Cosine of the angle is the dot product over the product of the lengths. A zero-length
        // vector, or rounding past ±1, makes acos return NaN, which becomes 0.
        double angle = Math.toDegrees(Math.acos(((vector1[0] * vector2[0]) + (vector1[1] * vector2[1]) + (vector1[2] * vector2[2])) / (((float) Math.sqrt((vector1[0] * vector1[0]) + (vector1[1] * vector1[1]) + (vector1[2] * vector1[2]))) * ((float) Math.sqrt((vector2[0] * vector2[0]) + (vector2[1] * vector2[1]) + (vector2[2] * vector2[2]))))));
        if (Float.isNaN((float) angle)) {
            return 0.0f;
        }
        return (float) angle;
    }

    @Override
    public ScriptValue call(String method, ScriptValue... params) {
        // Names are matched exactly as spelled in the constants, and unknown names return null.
        // Remap axes arrive as floats and are truncated to int.
        if (NAME_COVERT_ROTATION_VECTOR.equals(method)) {
            return new ScriptValue(rotationVectorToDegrees(params[0].floatArrayValue));
        } else if (NAME_GET_ROTATION_MATRIX.equals(method)) {
            return new ScriptValue(rotationVectorToMatrix(params[0].floatArrayValue, params[1].floatArrayValue));
        } else if (NAME_REMAP_COORDINATE_SYSTEM.equals(method)) {
            return new ScriptValue(remapCoordinates(params[0].floatArrayValue, (int) params[1].floatValue, (int) params[2].floatValue, params[3].floatArrayValue));
        } else if (NAME_GET_ORIENTATION.equals(method)) {
            return new ScriptValue(orientationOf(params[0].floatArrayValue, params[1].floatArrayValue));
        }
        return null;
    }
}
