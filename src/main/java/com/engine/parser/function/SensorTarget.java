package com.engine.parser.function;

/**
 * Told the readings of one sensor; sensorType (a Sensor.TYPE_ value) is assigned when the target
 * is registered.
 */
public abstract class SensorTarget {
    public int sensorType;

    /**
     * Every target of the same type shares one copied array per reading.
     */
    public abstract void onSensorValues(float[] values);
}
