/*
 * Loads the province, city and district picker data from a bundled JSON asset once per process and
 * keeps it in memory. getInstance creates the single loader, and startLoading runs loadData on a
 * background thread. loadData reads the asset with readAsset, turns it into PickerItem objects
 * with parseProvinces and flattens them into three lists indexed in parallel, which the getters
 * hand out.
 */
package com.dorrarex.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.dorrarex.json.PickerItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 读取省市区数据,json格式,封装数据，避免多次读取
 */

public class AddressDataLoader {
	/**
	 * Used only to open the asset; it is the context from the first getInstance call, since later
	 * calls receive the existing instance and their context is ignored.
	 */
	private Context context;
	private ArrayList<PickerItem> provinces = new ArrayList<>();
	/**
	 * cities.get(i) holds the city names of provinces.get(i), in the same order as that province's
	 * city list.
	 */
	private ArrayList<ArrayList<String>> cities = new ArrayList<>();
	/**
	 * districts.get(i).get(j) holds the districts of city j of province i, so a three-column
	 * picker can index all three lists with the same positions.
	 */
	private ArrayList<ArrayList<ArrayList<String>>> districts = new ArrayList<ArrayList<ArrayList<String>>>();

	private static AddressDataLoader instance;
	private Thread loadThread;
	private AddressDataLoader(Context context) {
		this.context = context;
	}

	public static AddressDataLoader getInstance(Context context){
		synchronized (AddressDataLoader.class) {
			if (instance == null) {
				instance = new AddressDataLoader(context);
			}
		}
		return instance;
	}

	/**
	 * Runs on the loader thread. The three lists are built apart and appended under this object's
	 * lock, so the getters see all of them filled or none; calling this twice would duplicate their
	 * entries.
	 */
	private void loadData() {
		String json = readAsset(context, "province.json");
		ArrayList<PickerItem> allProvinces = parseProvinces(json);
		ArrayList<ArrayList<String>> allCities = new ArrayList<>();
		ArrayList<ArrayList<ArrayList<String>>> allDistricts = new ArrayList<>();
		for (int i=0;i<allProvinces.size();i++){
			ArrayList<String> _cities = new ArrayList<>();
			ArrayList<ArrayList<String>> _districts = new ArrayList<>();
			for (int j=0;j<allProvinces.get(i).getCityList().size();j++){
				PickerItem.City city = allProvinces.get(i).getCityList().get(j);
				_cities.add(city.getName());
				ArrayList<String> districts =new ArrayList<>();
				// A city with no district list gets one blank entry, so every city has a district
				// list of at least one element and the third column is never empty.
				if (city.getDistrictList() == null || city.getDistrictList().size()== 0){
					districts.add("");
				}else{
					for (int k=0;k<city.getDistrictList().size();k++){
						districts.add(city.getDistrictList().get(k));
					}
				}
				_districts.add(districts);
			}
			allCities.add(_cities);
			allDistricts.add(_districts);
		}
		synchronized (this) {
			provinces.addAll(allProvinces);
			cities.addAll(allCities);
			districts.addAll(allDistricts);
		}
	}

	public String readAsset(Context context, String fileName) {
		StringBuilder assetContent = new StringBuilder();

		AssetManager assetMgr = context.getAssets();
		// Lines are joined with no separator, which does not matter for JSON; on an IOException
		// the text read up to that point is returned.
		try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(assetMgr.open(fileName)))) {
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				assetContent.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return assetContent.toString();
	}

	public ArrayList<PickerItem> parseProvinces(String json) {
		ArrayList<PickerItem> provinces = new ArrayList<>();
		try {
			JSONArray array = new JSONArray(json);
			Gson gson = new Gson();
			// Each array element is turned back into text and mapped by Gson onto PickerItem; any
			// failure ends the loop and returns the provinces added before it.
			for (int i = 0; i < array.length(); i++) {
				JSONObject province = array.optJSONObject(i);
				PickerItem provinceItem = gson.fromJson(province.toString(), PickerItem.class);
				provinces.add(provinceItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return provinces;
	}

	/**
	 * Only the first call starts a thread. The getters give no signal of completion; the lists they
	 * return stay empty until loading ends and are then filled together.
	 */
	public void startLoading() {
		if(loadThread == null) {
			loadThread = new Thread(new Runnable() {
				@Override
				public void run() {
					loadData();
				}
			});
			loadThread.start();
		}
	}

	/**
	 * Each getter returns the live list rather than a copy, so a caller holding it sees the
	 * entries once loading has appended them.
	 */
	public synchronized ArrayList<PickerItem> getProvinces() {
		return provinces;
	}

	public synchronized ArrayList<ArrayList<String>> getCities() {
		return cities;
	}

	public synchronized ArrayList<ArrayList<ArrayList<String>>> getDistricts() {
		return districts;
	}
}
