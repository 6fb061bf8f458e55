/*
 * A BaseResponse subtype that declares nothing of its own except a serialization version.
 */
package com.dorrarex.json;

public class SimpleResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;
}
