package com.baidu.location;

/* Stand-in for the Baidu location SDK's fix: the position Android's LocationManager gave, in the
 * coordinate type that was asked for by name (no conversion is made); the address fields, which
 * Baidu's servers fill in, stay empty. */

import android.location.Location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
    private final Location location;
    private final String coorType;

    BDLocation(Location location, String coorType) {
        this.location = location;
        this.coorType = coorType;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public double getAltitude() {
        return location.getAltitude();
    }

    public String getCoorType() {
        return coorType;
    }

    public String getNetworkLocationType() {
        return location.getProvider();
    }

    public String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime()));
    }

    public String getAddrStr() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getCityCode() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getStreetNumber() {
        return null;
    }

    public String getFloor() {
        return null;
    }

    public int getOperators() {
        return 0;
    }
}
