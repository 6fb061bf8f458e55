/*
 * Holds the token and user id returned by an auth call; the user id comes from the JSON key "ID".
 */
package com.dorrarex.json;

import com.google.gson.annotations.SerializedName;

public class AuthResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    @SerializedName("token")
    private String token;

    @SerializedName("ID")
    private String userId;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
