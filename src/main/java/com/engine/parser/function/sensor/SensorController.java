/*
 * Carries sensor readings from the sensor callbacks to targets polled by update. onSensorChanged
 * stores a copy of each type's latest values in pending under its lock; update takes and removes
 * each type's entry and hands it to every target of that type. Several readings between two
 * updates therefore collapse into the last one, and a type with no new reading delivers nothing.
 * resume registers for each sensor present, pause unregisters, and release also drops undelivered
 * readings.
 */
package com.engine.parser.function.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.SparseArray;

import com.engine.parser.function.SensorTarget;

import java.util.ArrayList;

/**
 * Listens to the gravity and rotation-vector sensors while resumed and, once per update, hands
 * the latest reading of each sensor to the targets registered for its type (target.sensorType).
 */
public class SensorController implements SensorEventListener {
    /**
     * Only these two types are listened to, so a target whose sensorType is anything else never
     * receives values.
     */
    private static final int[] SENSOR_TYPES = {Sensor.TYPE_GRAVITY, Sensor.TYPE_ROTATION_VECTOR};
    private final SensorManager sensorManager;
    private final ArrayList<SensorTarget> targets = new ArrayList<SensorTarget>();
    /**
     * Latest values by sensor type, removed once handed on.
     */
    private final SparseArray<float[]> pending = new SparseArray<float[]>();

    public SensorController(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void register(SensorTarget target) {
        targets.add(target);
    }

    /**
     * Removes the first equal entry; an object that was never registered leaves the list
     * unchanged.
     */
    public void unregister(Object target) {
        targets.remove(target);
    }

    public void resume() {
        for (int type : SENSOR_TYPES) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            if (sensor != null) {
                // A sensor type the device lacks is skipped, and its targets simply get nothing.
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void pause() {
        sensorManager.unregisterListener(this);
    }

    public void release() {
        pause();
        synchronized (pending) {
            pending.clear();
        }
    }

    public void update() {
        for (int type : SENSOR_TYPES) {
            float[] values;
            // Reading and removing under one lock keeps a reading stored in between from being
            // lost or delivered twice.
            synchronized (pending) {
                values = pending.get(type);
                pending.remove(type);
            }
            if (values == null) {
                continue;
            }
            for (int i = 0; i < targets.size(); i++) {
                if (targets.get(i).sensorType == type) {
                    targets.get(i).onSensorValues(values);
                }
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized (pending) {
            // The platform may reuse the event's values array, so a copy is stored.
            pending.put(event.sensor.getType(), event.values.clone());
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
