package com.misarel.hellolua.share;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.misarel.hellolua.MainActivity;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Keeps the last known coordinates. onCreate must run before any other call, and
 * requestLocationUpdate casts the stored activity to MainActivity.
 */
public class LocationService
{
	private LocationManager locationManager;
	private Location location;
	private double longitude;
	private double latitude;
	private String provider;
	private Activity activity;
	private LocationInterface locationInterface;
	
	private static LocationService instance;
	
	public static LocationService getInstance()
	{
		if (instance == null)
		{
			synchronized (LocationService.class)
			{
				instance = new LocationService();
			}
		}
		return instance;
	}
	
	public void onCreate(Cocos2dxActivity mainActivity)
	{
		activity = mainActivity;
		locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager != null)
			updateProvider();
	}
	
	public void requestLocationUpdate(LocationInterface callback)
	{
		locationInterface = callback;
		
		// the actual request runs on the UI thread via requestLocationUpdate_UI
		MainActivity mainActivity = (MainActivity)activity;
		Message msg = new Message();
	    msg.what = 1;
		mainActivity.handler.sendMessage(msg);
	}
	
	public void requestLocationUpdate_UI()
	{
		if (locationManager != null)
		{
			try
			{
				 // Asks for updates at most every 2000 ms, with no minimum distance. If neither
				 // provider was enabled, provider is still null, so this throws and the error is
				 // only printed.
				 locationManager.requestLocationUpdates(provider, 2000, 0, locationListener);
			} catch (IllegalArgumentException e)
			{
				System.out.print(e.getMessage());
			} catch (RuntimeException e)
			{
				System.out.print(e.getMessage());
			}
		}
	}
	
	public double getLongtide(){
		return longitude;
	}
	
	public double getLatitude(){
		return latitude;
	}
	
	public boolean isGPSEnabled()
	{
		if(locationManager == null)
			return false;
		boolean enabled = false;
		try
		{
			enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex)
		{
			System.out.print(ex.getMessage());
		}
		return enabled;
	}
	
	public boolean isNETEnabled()
	{
		if(locationManager == null)
			return false;
		boolean enabled = false;
		try
		{
			enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex)
		{
			System.out.print(ex.getMessage());
		}
		return enabled;
	}
	
	/**
	 * Prefers GPS. It falls back to network when GPS is off, or when GPS has no cached fix and
	 * network is on. If neither is on, provider keeps its previous value.
	 */
	public void updateProvider()
	{
		if (locationManager != null)
		{
			boolean gpsEnabled = isGPSEnabled();
			boolean netEnabled = isNETEnabled();
			if (gpsEnabled)
			{
				provider = LocationManager.GPS_PROVIDER;
				location = locationManager.getLastKnownLocation(provider);
				if (location == null && netEnabled)
					provider = LocationManager.NETWORK_PROVIDER;
			}
			else if (netEnabled)
			{
				provider = LocationManager.NETWORK_PROVIDER;
			}
			if (provider != null)
			{
				try
				{
					location = locationManager.getLastKnownLocation(provider);
					// With no cached fix, the coordinates keep their previous values, which start
					// at 0.0.
					if (location != null)
					{
						longitude = location.getLongitude();
		    			latitude = location.getLatitude();
					}
				}  catch (SecurityException e)
				{
					System.out.print(e.getMessage());
				} catch (IllegalArgumentException e)
				{
					System.out.print(e.getMessage());
				}
			}
		}
	}
	
	private final LocationListener locationListener = new LocationListener()
	{
		@Override
		public void onLocationChanged(Location location)
		{
			if (location != null)
			{
				longitude = location.getLongitude();
				latitude = location.getLatitude();
	    		// locationInterface is set in requestLocationUpdate before updates are registered.
	    		locationInterface.onLocationChanged(longitude, latitude);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{
			Log.d("animal", "onStatusChanged");
			// This re-picks the provider, but the listener stays on the old one until
			// requestLocationUpdate_UI runs again.
			updateProvider();
		}

		@Override
		public void onProviderEnabled(String provider)
		{
			Log.d("animal", "onProviderEnabled");
			updateProvider();
		}

		@Override
		public void onProviderDisabled(String provider)
		{
			Log.d("animal", "onProviderDisabled");
			updateProvider();
		}
	};
}
