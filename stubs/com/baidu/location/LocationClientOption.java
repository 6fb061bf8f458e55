// Stand-in for the Baidu location SDK's LocationClientOption.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan;
    boolean needAddress, needLocationDescribe, needDeviceDirect, locationNotify, ignoreKillProcess = true,
            needPoiList, ignoreCacheException = true, needAltitude;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setCoorType(String type) {
        coorType = type;
    }

    public void setScanSpan(int span) {
        scanSpan = span;
    }

    public void setIsNeedAddress(boolean on) {
        needAddress = on;
    }

    public void setIsNeedLocationDescribe(boolean on) {
        needLocationDescribe = on;
    }

    public void setNeedDeviceDirect(boolean on) {
        needDeviceDirect = on;
    }

    public void setLocationNotify(boolean on) {
        locationNotify = on;
    }

    public void setIgnoreKillProcess(boolean on) {
        ignoreKillProcess = on;
    }

    public void setIsNeedLocationPoiList(boolean on) {
        needPoiList = on;
    }

    public void SetIgnoreCacheException(boolean on) {
        ignoreCacheException = on;
    }

    public void setIsNeedAltitude(boolean on) {
        needAltitude = on;
    }
}
