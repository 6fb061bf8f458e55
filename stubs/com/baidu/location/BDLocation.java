// Stand-in for the Baidu location SDK's BDLocation: one location result.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    /**
     * These fields are package-private and have no setters, unlike the SDK class, which has public
     * setters such as setLatitude; only code in com.baidu.location can fill them.
     */
    String time, locTypeDescription, countryCode, country, cityCode, city, district, street, streetNumber, addrStr,
            locationDescribe;
    int locType, userIndoorState, satelliteNumber, gpsAccuracyStatus, operators;
    double latitude, longitude, altitude = Double.MIN_VALUE;
    float radius, direction = -1, speed;
    List<Poi> poiList = new ArrayList<Poi>();

    public String getTime() { return time; }
    public int getLocType() { return locType; }
    public String getLocTypeDescription() { return locTypeDescription; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public float getRadius() { return radius; }
    public String getCountryCode() { return countryCode; }
    public String getCountry() { return country; }
    public String getCityCode() { return cityCode; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getStreet() { return street; }
    public String getStreetNumber() { return streetNumber; }
    public String getAddrStr() { return addrStr; }
    public int getUserIndoorState() { return userIndoorState; }
    public float getDirection() { return direction; }
    public String getLocationDescribe() { return locationDescribe; }
    public List<Poi> getPoiList() { return poiList; }
    public float getSpeed() { return speed; }
    public int getSatelliteNumber() { return satelliteNumber; }
    public double getAltitude() { return altitude; }
    public boolean hasAltitude() { return altitude != Double.MIN_VALUE; }
    public int getGpsAccuracyStatus() { return gpsAccuracyStatus; }
    public int getOperators() { return operators; }
}
