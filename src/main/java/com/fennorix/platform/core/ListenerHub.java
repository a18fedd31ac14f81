package com.fennorix.platform.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.fennorix.core.graphics.InputEvent;
import com.fennorix.platform.entry.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * Sensor listeners of the script: one callback per sensor type, unregistered while the activity is paused. The
 * values reach the callback on the game loop.
 */
public final class ListenerHub {

	private final Application app;

	private final SensorManager sensorManager;

	private final Map<Integer, SensorEventListener> listeners = new HashMap<Integer, SensorEventListener>();

	public ListenerHub(Application app) {
		this.app = app;
		this.sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * Sends the values of the sensor type to the callback, in place of the one registered before.
	 */
	public void register(final int sensorType, final InputEvent callback) {
		SensorEventListener old = listeners.remove(sensorType);
		if (old != null) {
			sensorManager.unregisterListener(old);
		}
		SensorEventListener listener = new SensorEventListener() {
			@Override
			public void onSensorChanged(SensorEvent event) {
				final float[] values = event.values.clone();
				app.a(new Runnable() {
					@Override
					public void run() {
						callback.onSensorChanged(sensorType, values);
					}
				});
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};
		listeners.put(sensorType, listener);
		registerSensor(sensorType, listener);
	}

	private void registerSensor(int sensorType, SensorEventListener listener) {
		Sensor sensor = sensorManager.getDefaultSensor(sensorType);
		if (sensor != null) {
			sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void pause() {
		for (SensorEventListener listener : listeners.values()) {
			sensorManager.unregisterListener(listener);
		}
	}

	public void resume() {
		for (Map.Entry<Integer, SensorEventListener> entry : listeners.entrySet()) {
			registerSensor(entry.getKey(), entry.getValue());
		}
	}
}
