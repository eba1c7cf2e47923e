/*
 * Detects a shake from the accelerometer. start registers this object as listener, and each
 * reading is compared against a per-axis threshold. The first reading beyond it vibrates the phone
 * and calls OnShakeCallback. Later readings are dropped until reset clears mShaked, and also while
 * setIgnoreSensor(true) holds. stop unregisters the listener.
 */
package com.welriza.paiker.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

/**
 * 摇一摇：加速度超过阈值即为一次摇动，震动并回调 onShake。摇动后不再回调，
 * 直到 reset()；setIgnoreSensor(true) 时暂不读取传感器。
 */
public class SensorUtil implements SensorEventListener {

	/** 任一方向的加速度（去掉重力前）超过此值算一次摇动 */
	private static final float SHAKE_THRESHOLD = 17f;

	private SensorManager mSensorManager;
	private Vibrator mVibrator;
	private OnShakeCallback mCallback;
	private boolean mIgnoreSensor = false;
	private boolean mShaked = false;

	public interface OnShakeCallback {
		void onShake();
	}

	public SensorUtil(Context ctx) {
		mSensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		mVibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void setOnShakeCallback(OnShakeCallback callback) {
		mCallback = callback;
	}

	public void setIgnoreSensor(boolean ignore) {
		mIgnoreSensor = ignore;
	}

	/** 开始监听加速度传感器 */
	public void start() {
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			// Registers at the UI rate; on a device with no accelerometer nothing is registered
			// and no shake is ever reported.
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	/** 停止监听 */
	public void stop() {
		mSensorManager.unregisterListener(this);
	}

	/** 重新允许一次摇动 */
	public void reset() {
		mShaked = false;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (mIgnoreSensor || mShaked || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		float[] v = event.values;
		// Readings include gravity, about 9.8 on the axis facing down at rest, so a still phone
		// stays under 17 and only a sharp movement crosses it on some axis.
		if (Math.abs(v[0]) > SHAKE_THRESHOLD || Math.abs(v[1]) > SHAKE_THRESHOLD || Math.abs(v[2]) > SHAKE_THRESHOLD) {
			mShaked = true;
			if (mVibrator != null) {
				mVibrator.vibrate(300);
			}
			if (mCallback != null) {
				mCallback.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
