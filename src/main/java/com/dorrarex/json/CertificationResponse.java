/*
 * Carries two AuthStatus objects, each with authorized and expired flags, read from zhimaStatus
 * and alipayStatus.
 */
package com.dorrarex.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CertificationResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    @SerializedName("zhimaStatus")
    private AuthStatus zhimaStatus;

    @SerializedName("alipayStatus")
    private AuthStatus alipayStatus;

    /**
     * Null when the key is missing, so callers check before reading flags.
     */
    public AuthStatus getZhimaStatus() {
        return zhimaStatus;
    }

    public AuthStatus getAlipayStatus() {
        return alipayStatus;
    }

    /**
     * Serializable like its outer class so the whole response can be serialized; flags absent from
     * the JSON default to false.
     */
    public static class AuthStatus implements Serializable {

        private static final long serialVersionUID = 1L;

        @SerializedName("authorized")
        private boolean authorized;

        @SerializedName("expired")
        private boolean expired;

        public boolean isAuthorized() {
            return authorized;
        }

        public boolean isExpired() {
            return expired;
        }
    }
}
