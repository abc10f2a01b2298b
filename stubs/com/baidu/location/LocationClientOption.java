package com.baidu.location;

/* Stand-in for the Baidu location SDK's options: the scan span and coordinate type are used by
 * the stand-in client; the rest asks Baidu's servers for more and is kept only. */
public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    int scanSpan;
    String coorType = "gcj02";

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }

    public void setProdName(String name) {
    }
}
