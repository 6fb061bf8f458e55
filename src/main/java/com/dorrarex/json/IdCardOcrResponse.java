/*
 * Only the inherited code and msg are read; no extra fields.
 */
package com.dorrarex.json;

public class IdCardOcrResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;
}
