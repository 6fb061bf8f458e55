/*
 * Adds nothing to BaseResponse; callers read only code and msg.
 */
package com.dorrarex.json;

public class FaceVerifyResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;
}
