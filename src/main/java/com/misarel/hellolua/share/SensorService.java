package com.misarel.hellolua.share;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.misarel.hellolua.MainActivity;

public class SensorService implements SensorEventListener
{
	private Vibrator vibrator;
	private SensorManager sensorManager;
	private Sensor sensor;
	private SensorInterface sensorInterface;
	private MainActivity mainActivity;
	
	private long lastUpdateTime;
	private float lastX;
	private float lastY;
	private float lastZ;
	
	private static final int UPTATE_INTERVAL_TIME = 70;
	/**
	 * Compared against the scaled rate of change computed in onSensorChanged.
	 */
	private static final int SPEED_SHRESHOLD = 1000;
	
	private static SensorService instance;
	
	public static SensorService getInstance()
	{
		if (instance == null)
		{
			synchronized (SensorService.class)
			{
				instance = new SensorService();
			}
		}
		return instance;
	}
	
	public void onCreate(MainActivity activity)
	{
		mainActivity = activity; 
		vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		if(sensorManager != null)
		{
			//获取加速度感应器，也可以改成其他感应器  
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
	}
	
	public void startVibrator()
	{
		if (vibrator != null)
		{
			long[] pattern = {500, 200, 500, 200};
			// Repeat -1 plays the pattern once: wait 500 ms, vibrate 200, wait 500, vibrate 200.
			vibrator.vibrate(pattern,-1);
		}
	}
	
	public void startListenerShake(SensorInterface listener)
	{
		if (sensorManager != null)
		{
			if (listener != null)
			{
				sensorInterface = listener;
				// Without an accelerometer, the listener is stored but never called.
				if (sensor != null)
				{
					//注册监听器  
					sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);  
				}
			}
		}
	}
	
	public void stopListenerShake()
	{
		if (sensorManager != null)
		{
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
		
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		long currentUpdateTime = System.currentTimeMillis();
		long timeInterval = currentUpdateTime - lastUpdateTime;
		// Drops readings less than 70 ms after the last accepted one.
		if (timeInterval < UPTATE_INTERVAL_TIME)
		{
			return;
		}
		lastUpdateTime = currentUpdateTime;
		// 传感器信息改变时执行该方法  
		float x = event.values[0]; // x轴方向的重力加速度，向右为正  
		float y = event.values[1]; // y轴方向的重力加速度，向前为正  
		float z = event.values[2]; // z轴方向的重力加速度，向上为正  
		//现在检测的神速是否达到摇晃状态  
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		// Example: a change of (3, 4, 0) over 100 ms gives 5 / 100 * 10000 = 500, which is no
		// shake. The same change over 50 ms gives 1000 and counts as a shake.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
		if (speed >= SPEED_SHRESHOLD)
		{
			if(sensorInterface != null)
				sensorInterface.onSensorChanged(x,y,z);
		}
	}
}
