/*
 * Mutable holder for one location report: coordinates, country, city, district, street and address
 * text, plus two int codes. The constructor fills every field at once, setters change single
 * fields afterwards, and toString renders all of them for logs.
 */
package com.dorrarex.model;

public class LocationPostModel {

    private String ID;
    /**
     * Coordinates are kept as strings, so whatever text the caller supplies is stored and printed
     * unchanged, with no numeric parsing or range check.
     */
    private String lontitude;
    private String latitude;
    private String countryName;
    private String address;
    private String cityCode;
    private String cityName;
    private String district;
    private String street;
    /**
     * Int codes whose meanings are not defined in this class; they print unquoted in toString.
     */
    private int locType;
    private int countryCode;


    /**
     * Eleven positional arguments, nine of them String, in field order. Swapping adjacent strings
     * such as lontitude and latitude still compiles, so call sites must follow this order exactly.
     */
    public LocationPostModel(String ID, String lontitude, String latitude, String countryName, String address, String cityCode, String cityName, String district, String street, int locType, int countryCode) {
        this.ID = ID;
        this.lontitude = lontitude;
        this.latitude = latitude;
        this.countryName = countryName;
        this.address = address;
        this.cityCode = cityCode;
        this.cityName = cityName;
        this.district = district;
        this.street = street;
        this.locType = locType;
        this.countryCode = countryCode;
    }

    public String getAddress() {
        return address;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getDistrict() {
        return district;
    }

    public String getID() {
        return ID;
    }

    public String getLatitude() {
        return latitude;
    }

    public int getLocType() {
        return locType;
    }

    public String getLontitude() {
        return lontitude;
    }

    public String getStreet() {
        return street;
    }


    public void setAddress(String address) {
        this.address = address;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public void setLontitude(String lontitude) {
        this.lontitude = lontitude;
    }

    public void setStreet(String street) {
        this.street = street;
    }




    @Override
    public String toString() {
        // String fields appear in single quotes and the two ints appear bare; a null string prints
        // as 'null', so an empty value and a missing one look different.
        return "LocationPostModel{" +
                "ID='" + ID + '\'' +
                ", lontitude='" + lontitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", countryName='" + countryName + '\'' +
                ", address='" + address + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", cityName='" + cityName + '\'' +
                ", district='" + district + '\'' +
                ", street='" + street + '\'' +
                ", locType=" + locType +
                ", countryCode=" + countryCode +
                '}';
    }
}
