// Stands in for Megvii's native licence API: the licence comes from the maker's licence server, which is out of reach, so every request is refused.
package com.megvii.licencemanage.sdk.jni;

import android.content.Context;

public class LicenceApi {

    private static final int MG_RETCODE_INVALID_LICENSE = 103;

    /**
     * Arguments are ignored and no native library is loaded.
     */
    public static String nativeGetLicense(Context context, String licenceKey, int validDays, long[] certExpireTime) {
        return String.valueOf(MG_RETCODE_INVALID_LICENSE);
    }

    public static int nativeSetLicense(Context context, String licence) {
        return MG_RETCODE_INVALID_LICENSE;
    }
}
