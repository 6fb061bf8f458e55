// Stand-in for the Baidu location SDK's LocationClientOption; only scan span, address and description change what LocationClient reports.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    int scanSpan;
    boolean needAddress, needLocationDescribe;

    public void setLocationMode(LocationMode mode) {
    }

    /**
     * Ignored here; the Baidu SDK converts fixes to the coordinate type named.
     */
    public void setCoorType(String type) {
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
    }

    public void setLocationNotify(boolean on) {
    }

    public void setIgnoreKillProcess(boolean on) {
    }

    public void setIsNeedLocationPoiList(boolean on) {
    }

    public void SetIgnoreCacheException(boolean on) {
    }

    public void setIsNeedAltitude(boolean on) {
    }
}
