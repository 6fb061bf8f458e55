/*
 * Not a BaseResponse: Gson fills it straight from the address data, with cities under the key city
 * and districts under area.
 */
package com.dorrarex.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A province of the address asset: its name and its cities with their districts.
 */
public class PickerItem {
    @SerializedName("name")
    private String name;
    @SerializedName("city")
    private List<City> cityList;

    /**
     * Same value as toString, so a picker or a plain adapter both show the province name.
     */
    public String getPickerViewText() {
        return name;
    }

    public List<City> getCityList() {
        return cityList;
    }

    @Override
    public String toString() {
        return name;
    }

    public static class City {
        @SerializedName("name")
        private String name;
        @SerializedName("area")
        private List<String> districtList;

        public String getName() {
            return name;
        }

        public List<String> getDistrictList() {
            return districtList;
        }
    }
}
