/*
 * Holds a dotted name and the text after its last dot, fixed at construction: "a.b.CAMERA" gives
 * "CAMERA", and a name with no dot is kept whole.
 */
package com.dorrarex.model;

public class PermissionInfo {

	private String mName;
	private String mShortName;

	public PermissionInfo(String name) {
		this.mName = name;
		this.mShortName = this.mName.substring(mName.lastIndexOf(".") + 1);
	}

	public String getName() {
		return mName;
	}

	public String getShortName() {
		return mShortName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

}
