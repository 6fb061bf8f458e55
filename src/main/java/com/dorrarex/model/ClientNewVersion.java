/*
 * Gson-mapped reply to a client version check, extending BaseResponse. It carries the new
 * version's title, description, size, download URL and date. It also holds updateFlag, which says
 * whether an upgrade is needed and whether it is forced. The class is Serializable, with a fixed
 * serialVersionUID.
 */
package com.dorrarex.model;

import com.google.gson.annotations.SerializedName;
import com.dorrarex.json.BaseResponse;

import java.io.Serializable;

public class ClientNewVersion extends BaseResponse implements Serializable{

	private static final long serialVersionUID = -8334488700127434898L;

	/**
	 * A constant key string.
	 */
	public static final String UPGRADE_INFO = "upgrade_info";

	/**
	 * Possible values of updateFlag: 0 means no upgrade, 1 means an optional upgrade, 2 means a
	 * forced upgrade.
	 */
	public static final int NO_NEED_UPGRADE = 0;
	public static final int NEED_UPGRADE_NO_FORCE = 1;
	public static final int NEED_UPGRADE_FORCE = 2;

	@SerializedName("newTitle")
	private String newTitle;

	@SerializedName("newDesc")  
	private String newDesc;

	@SerializedName("newVersion")
	private String newVersion;

	@SerializedName("newSize")
	private String newSize;
	
	@SerializedName("upgradeURL")  
	private String upgradeURL;

	@SerializedName("upgradeDate")
	private String upgradeDate;

	/**
	 * The class has an implicit no-arg constructor, so Gson runs this initializer. A reply without
	 * updateFlag therefore reads as 0, NO_NEED_UPGRADE.
	 */
	@SerializedName("updateFlag" )
	private int    updateFlag = 0;

	public String getNewDesc() {
		return newDesc;
	}

	public String getNewSize() {
		return newSize;
	}

	public String getNewTitle() {
		return newTitle;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public int getUpdateFlag() {
		return updateFlag;
	}
	public String getUpgradeDate(){
		return upgradeDate;
	}
	
	public String getUpgradeURL() {
		return upgradeURL;
	}
	

	public void setNewDesc(String newDesc) {
		this.newDesc = newDesc;
	}

	public void setNewSize(String newSize) {
		this.newSize = newSize;
	}

	public void setNewTitle(String newTitle) {
		this.newTitle = newTitle;
	}

	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}

	public void setUpdateFlag(int updateFlag) {
		this.updateFlag = updateFlag;
	}
	public void setUpgradeDate(String upgradeDate) {
		this.upgradeDate = upgradeDate;
	}
	public void setUpgradeURL(String upgradeURL) {
		this.upgradeURL = upgradeURL;
	}
	
	
	
}
