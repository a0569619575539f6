package wa.android.hrattendance.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇：加速度传感器在相邻两次读数间的变化速度超过阈值时通知监听者
 */
public class ShakeListener implements SensorEventListener {
	/** 速度阈值，两次读数间加速度变化之和除以间隔(毫秒)再乘10000 */
	private static final int SPEED_SHRESHOLD = 3000;
	/** 两次检测的最小间隔(毫秒) */
	private static final int UPTATE_INTERVAL_TIME = 70;

	private final SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private float lastX, lastY, lastZ;
	private long lastUpdateTime;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void start() {
		if (sensorManager == null)
			return;
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null)
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	public void stop() {
		if (sensorManager != null)
			sensorManager.unregisterListener(this);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = System.currentTimeMillis();
		long interval = now - lastUpdateTime;
		if (interval < UPTATE_INTERVAL_TIME)
			return;
		lastUpdateTime = now;
		float x = event.values[0], y = event.values[1], z = event.values[2];
		float deltaX = x - lastX, deltaY = y - lastY, deltaZ = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / interval * 10000;
		if (speed >= SPEED_SHRESHOLD && onShakeListener != null)
			onShakeListener.onShake();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		void onShake();
	}
}
