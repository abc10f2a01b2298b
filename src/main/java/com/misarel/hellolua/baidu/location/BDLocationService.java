/*
 * Wraps a Baidu LocationClient that is built on the UI thread and reports fixes to one
 * BDLocationInterface on the GL thread. requestLocation stores the receiver, starts the client and
 * asks for a fix. The listener then copies the fix into a detail map and into the latitude and
 * longitude fields before notifying the receiver. The client is created asynchronously from the
 * constructor, so start, stop and the request methods check it for null and act only once it
 * exists. checkPermission is a standalone helper that combines the runtime permission check with
 * the matching app-op.
 */
package com.misarel.hellolua.baidu.location;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.AppOpsManagerCompat;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.misarel.android.BaseActivity;
import com.misarel.android.MainActivityHolder;

import java.util.HashMap;
import java.util.Map;

public class BDLocationService {
    private static BDLocationService instance;
    /**
     * Holds only the receiver from the most recent requestLocation call; each call replaces it.
     */
    private BDLocationInterface bdLocationInterface = null;

    /**
     * Null until the first fix arrives; each fix replaces the whole map.
     */
    private Map<String, Object> locationData;
    private double latitude = 0, longitude = 0;

    public static BDLocationService getInstance() {
        if (instance == null) {
            synchronized (BDLocationService.class) {
                instance = new BDLocationService();
            }
        }
        return instance;
    }

    private BaseActivity mActivity = null;
    public LocationClient mLocationClient = null;
    /**
     * Runs for every fix from the client, including the repeated ones from the scan span; a null
     * location is ignored.
     */
    public BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                updateLocationData(location);
                latitude = location.getLatitude();
                longitude = location.getLongitude();

                if (bdLocationInterface != null) {
                    // The runnable reads the fields when it runs, so if another fix lands first it
                    // reports the newer coordinates.
                    mActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            bdLocationInterface.onReceiveLocation(longitude, latitude);
                        }
                    });
                }
            }
        }
    };

    /**
     * Client construction is posted to the UI thread, so mLocationClient is still null when the
     * constructor returns.
     */
    public BDLocationService() {
        mActivity = MainActivityHolder.ACTIVITY;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLocationClient = new LocationClient(mActivity);
                mLocationClient.registerLocationListener(mListener);

                setLocationOption();
            }
        });
    }

    private void updateLocationData(BDLocation location) {
        // A new map for each fix means a map already returned by getLocationData is not changed by
        // later fixes.
        locationData = new HashMap<String, Object>();
        locationData.put("latitude", location.getLatitude());
        locationData.put("longitude", location.getLongitude());

        locationData.put("addrStr", location.getAddrStr());
        locationData.put("province", location.getProvince());
        locationData.put("city", location.getCity());
        locationData.put("cityCode", location.getCityCode());
        locationData.put("district", location.getDistrict());
        locationData.put("streetNumber", location.getStreetNumber());
        locationData.put("coorType", location.getCoorType());

        locationData.put("floor", location.getFloor());
        locationData.put("altitude", location.getAltitude());
        locationData.put("networkLocationType", location.getNetworkLocationType());

        locationData.put("operators", location.getOperators());
        locationData.put("time", location.getTime());
    }

    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        // Asks for high-accuracy mode, bd09ll coordinates, a repeating scan span of 5000, and
        // address plus device direction in the result, so the address entries in the detail map
        // can be filled.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        option.setProdName("AndroidAnimal");
        mLocationClient.setLocOption(option);
    }

    public void start() {
        if (mLocationClient != null) {
            mLocationClient.start();
        }
    }

    public void stop() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    /**
     * The work is posted to the UI thread; if the client has not been built yet, start does
     * nothing and the request is only logged.
     */
    public void requestLocation(final BDLocationInterface locaInterface) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bdLocationInterface = locaInterface;
                start();

                if (mLocationClient != null && mLocationClient.isStarted()) {
                    mLocationClient.requestLocation();
                } else  {
                    Log.d("LocSDK3", "locClient is null or not started");
                }
            }
        });
    }

    /**
     * Leaves the receiver unchanged and does nothing unless the client already exists and has been
     * started.
     */
    public void requestOfflineLocation() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLocationClient != null && mLocationClient.isStarted()) {
                    mLocationClient.requestOfflineLocation();
                }
            }
        });
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * The next fix from the listener overwrites this value.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Map<String, Object> getLocationData() {
        return locationData;
    }

    /**
     * Returns true when the package lookup fails, and true when the permission is granted and has
     * no app op. Otherwise it returns true only if noteProxyOp reports MODE_ALLOWED, and a denied
     * runtime permission gives false.
     */
    public static boolean checkPermission(String permission) {
        boolean given = true;
        Activity context = MainActivityHolder.ACTIVITY;
        int pid = android.os.Process.myPid();
        int uid = android.os.Process.myUid();
        String packageName;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            packageName = packageInfo.packageName;

        } catch (Exception e) {
            // given is still true at this point, so a failed lookup counts as granted.
            return given;
        }

        if (context.checkPermission(permission, pid, uid) != PackageManager.PERMISSION_DENIED) {
            // For example, a permission with no associated app op maps to null here and is
            // accepted once the runtime check has passed.
            String op = AppOpsManagerCompat.permissionToOp(permission);
            if (op == null) {
                return true;
            }

            int result = AppOpsManagerCompat.noteProxyOp(context, op, packageName);
            given = (result == AppOpsManagerCompat.MODE_ALLOWED);

        } else {
            given = false;
        }

        return given;
    }
}
