/*
 * Wraps the logged-in User read from the user key; null if the key is missing.
 */
package com.dorrarex.json;

import com.google.gson.annotations.SerializedName;
import com.dorrarex.model.User;

public class LoginResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    @SerializedName("user")
    private User user;

    public User getUser() {
        return user;
    }
}
