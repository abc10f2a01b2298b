package com.misarel.hellolua.share;

/**
 * Receives the raw accelerometer values of a reading that SensorService judged a shake.
 */
public interface SensorInterface
{
	public void onSensorChanged(float x, float y, float z);
}
