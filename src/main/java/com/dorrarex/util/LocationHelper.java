/*
 * Wraps a Baidu LocationClient with a default option set. The constructor creates the client with
 * getDefaultOption; callers register listeners, then start and stop location updates, which repeat
 * at the option's scan interval. setOption swaps in another option and stops a running client, so
 * start must be called again to resume.
 */
package com.dorrarex.util;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;

public class LocationHelper {
	private LocationClient client = null;
	private LocationClientOption defaultOption;
	private LocationClientOption customOption;
	private Object lock = new Object();
	
	/**
	 * client is always null at this point because it is an instance field, so each helper builds
	 * its own client.
	 */
	public LocationHelper(Context context){
		synchronized (lock) {
			if (client == null) {
				client = new LocationClient(context);
				client.setLocOption(getDefaultOption());
			}
		}
	}
	
	public LocationClientOption getDefaultOption(){
		// Built on the first call and cached, so every call returns the same option object.
		if(defaultOption == null){
			defaultOption = new LocationClientOption();
			defaultOption.setLocationMode(LocationMode.Hight_Accuracy);//设置定位模式
			defaultOption.setCoorType("bd09ll");//返回的定位结果是百度经纬度
			defaultOption.setScanSpan(3000);//设置发起定位请求的间隔时间为3000ms
			defaultOption.setIsNeedAddress( true );//返回的定位结果包含地址信息
			defaultOption.setIsNeedLocationDescribe(true);//返回的定位结果包含位置语义化描述
			defaultOption.setNeedDeviceDirect(false);//返回的定位结果不包含手机机头的方向
			defaultOption.setLocationNotify(false);//设置是否当gps有效时按照1S/1次频率输出GPS结果
			defaultOption.setIgnoreKillProcess(true);//设置在stop的时候不杀死定位进程
			defaultOption.setIsNeedLocationDescribe(true);//返回的定位结果包含位置语义化描述
			defaultOption.setIsNeedLocationPoiList(true);//返回的定位结果包含POI信息
			defaultOption.SetIgnoreCacheException(false);//设置是否收集Crash信息
			defaultOption.setIsNeedAltitude(false);
			//设置是否需要返回海拔高度信息
		}
		return defaultOption;
	}
	
	public boolean addListener(BDLocationListener listener){
		if (listener != null) {
			client.registerLocationListener(listener);
			return true;
		}
		return false;
	}
	
	public boolean setOption(LocationClientOption option){
		if (option != null) {
			// A running client is stopped before the new option is applied and is not restarted
			// here.
			if(client.isStarted()){
				client.stop();
			}
			customOption = option;
			client.setLocOption(customOption);
		}
		return false;
	}
	
	public void start(){
		synchronized (lock) {
			// start and stop both check isStarted, so repeated calls leave the client as it is.
			if (client != null && !client.isStarted()) {
				client.start();
			}
		}
	}
	
	public void removeListener(BDLocationListener listener){
		if (listener != null) {
			client.unRegisterLocationListener(listener);
		}
	}
	
	public void stop(){
		synchronized (lock) {
			if (client != null && client.isStarted()) {
				client.stop();
			}
		}
	}
	
}
