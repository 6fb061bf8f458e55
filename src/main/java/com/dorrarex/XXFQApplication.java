/*
 * Sets up process-wide services when the Android application starts. It publishes itself as a
 * static instance and loads the settings. It hands the API layer a provider that reads the current
 * user id and token from those settings, then initializes networking SSL, the image loader, the
 * login interceptor, location, address data loading and push.
 */
package com.dorrarex;

import android.app.Application;
import android.content.Context;

import com.dorrarex.api.Api;
import com.dorrarex.api.LoginInterceptor;
import com.dorrarex.net.okhttp.OkHttpEngine;
import com.dorrarex.broadcastreceiver.JPushManager;
import com.dorrarex.common.AppSettings;
import com.dorrarex.util.AddressDataLoader;
import com.dorrarex.util.ImageUtils;
import com.dorrarex.util.LocationHelper;

public class XXFQApplication extends Application {

    private static XXFQApplication instance;
    public LocationHelper locationHelper;

    public static Context getAppContext() {
        return instance;
    }

    public static XXFQApplication getInstance() {
        return instance;
    }

    private AppSettings configManager;

    /**
     * Reads configManager on every call, so it only works once onCreate has assigned
     * configManager; calling it earlier would throw a NullPointerException.
     */
    private final Api.UserInfoProvider valueProvider = new Api.UserInfoProvider() {
        @Override
        public String getUserId() {
            return configManager.getUserGid();
        }

        @Override
        public String getToken() {
            return configManager.getUserToken();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getAppContext and getInstance return this object for any code run
        // afterwards; before onCreate both return null.
        instance = this;
        configManager = AppSettings.getInstance(this);
        Api.setUserInfoProvider(valueProvider);
        OkHttpEngine.initSsl(this);
        ImageUtils.initLoader(this);
        new LoginInterceptor(this).register();
        locationHelper = new LocationHelper(this.getApplicationContext());
        AddressDataLoader.getInstance(this).startLoading();
        //JPush
        JPushManager.getInstance(this).initPush(false);
    }
}
