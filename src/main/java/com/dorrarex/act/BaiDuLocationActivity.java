/*
 * Shows a readout of the device location from the Baidu location SDK. The LocationHelper is shared
 * through the application object, so this screen's listener is added and removed in step with its
 * lifecycle. onCreate registers the listener, sets the default option and starts the helper;
 * onStop removes it and stops; onRestart adds it and starts again. Each fix is formatted into a
 * multi-line string and handed to displayLocation, which posts it to the TextView.
 */
package com.dorrarex.act;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.Poi;
import com.dorrarex.R;
import com.dorrarex.XXFQApplication;
import com.dorrarex.act.base.BaseActivity;
import com.dorrarex.util.LocationHelper;

public class BaiDuLocationActivity extends BaseActivity {
	private TextView resultView;

	/**
	 * Taken from the application in onCreate rather than created here, so this screen only
	 * attaches and detaches its own listener.
	 */
	private LocationHelper locationService;

	private BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes and server errors are dropped without touching the view, which keeps its
			// previous text.
			if (location == null) {
				return;
			}

			if (location.getLocType() == BDLocation.TypeServerError) {
				return;
			}

			// The capacity of 256 only presizes the buffer, which grows as fields are appended.
			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");

			sb.append(location.getTime());
			sb.append("\nlocType : ");
			sb.append(location.getLocType());
			sb.append("\nlocType description : ");
			sb.append(location.getLocTypeDescription());
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\nradius : ");
			sb.append(location.getRadius());
			sb.append("\nCountryCode : ");
			sb.append(location.getCountryCode());
			sb.append("\nCountry : ");
			sb.append(location.getCountry());
			sb.append("\ncitycode : ");
			sb.append(location.getCityCode());
			sb.append("\ncity : ");
			sb.append(location.getCity());
			sb.append("\nDistrict : ");
			sb.append(location.getDistrict());
			sb.append("\nStreet : ");
			sb.append(location.getStreet());
			sb.append("\nStreetNumber : ");
			sb.append(location.getStreetNumber());
			sb.append("\naddr : ");
			sb.append(location.getAddrStr());
			sb.append("\nUserIndoorState: ");
			sb.append(location.getUserIndoorState());
			sb.append("\nDirection(not all devices have value): ");
			sb.append(location.getDirection());
			sb.append("\nlocationdescribe: ");
			sb.append(location.getLocationDescribe());
			sb.append("\nPoi: ");
			// POI names are joined with a trailing ';' each, e.g. POIs A and B give "A;B;". A null
			// or empty list leaves the line blank.
			if (location.getPoiList() != null && !location.getPoiList().isEmpty()) {
				for (int i = 0; i < location.getPoiList().size(); i++) {
					Poi poi = location.getPoiList().get(i);
					sb.append(poi.getName() + ";");
				}
			}
			// The extra lines depend on the fix type. GPS adds speed, satellites, altitude and
			// accuracy status. Network adds altitude only when present, plus operators. The other
			// types add just a description.
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				sb.append("\nspeed : ");
				sb.append(location.getSpeed());
				sb.append("\nsatellite : ");
				sb.append(location.getSatelliteNumber());
				sb.append("\nheight : ");
				sb.append(location.getAltitude());
				sb.append("\ngps status : ");
				sb.append(location.getGpsAccuracyStatus());
				sb.append("\ndescribe : ");
				sb.append("gps定位成功");
			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				if (location.hasAltitude()) {
					sb.append("\nheight : ");
					sb.append(location.getAltitude());
				}
				sb.append("\noperationers : ");
				sb.append(location.getOperators());
				sb.append("\ndescribe : ");
				sb.append("网络定位成功");
			} else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
				sb.append("\ndescribe : ");
				sb.append("离线定位成功，离线定位结果也是有效的");
			} else if (location.getLocType() == BDLocation.TypeServerError) {
				sb.append("\ndescribe : ");
				sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
			} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
				sb.append("\ndescribe : ");
				sb.append("网络不同导致定位失败，请检查网络是否通畅");
			} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
				sb.append("\ndescribe : ");
				sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
			}

			displayLocation(sb.toString());
		}

		@Override
		public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
		}
	};

	private void initViews() {
		resultView = (TextView) this.findViewById(R.id.textView1);
	}

	/**
	 * Does nothing until initViews has bound the view. The new thread only hands the text back
	 * through post, so setText itself runs on the view's UI thread.
	 */
	public void displayLocation(final String text) {
		try {
			if (resultView != null) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						resultView.post(new Runnable() {
							@Override
							public void run() {
								resultView.setText(text);
							}
						});
					}
				}).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);

		initViews();

		locationService = ((XXFQApplication) getApplication()).locationHelper;
		locationService.addListener(locationListener);

		// The option is set before start so the first request already uses it.
		locationService.setOption(locationService.getDefaultOption());
		locationService.start();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop removed the listener, so it must be added back before restarting for fixes to
		// reach this screen again.
		locationService.addListener(locationListener);
		locationService.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		locationService.removeListener(locationListener);
		locationService.stop();
	}
}
