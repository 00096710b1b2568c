/*
 * Holds a user's storage figures and device details next to that user's id, as a plain bean with
 * no checks.
 */
package com.torvirel.qihua.data.bo;

import java.util.Date;

public class UserEx {
	private long id;
	
	/**
	 * Id of the owning account; nothing in this class links it to a loaded User.
	 */
	private long userId;
	
	private String deviceToken;
	
	private DeviceType deviceType;
	/**
	 * 持有的文件容量
	 */
	private long capacity;
	/**
	 * 已使用容量
	 */
	private long capacityUsed;
	
	private int petals;

	private Date gmtCreate;

	private Date gmtModified;


	public long getCapacity() {
		return capacity;
	}

	public long getCapacityUsed() {
		return capacityUsed;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}

	public Date getGmtCreate() {
		return gmtCreate;
	}

	public Date getGmtModified() {
		return gmtModified;
	}

	public long getId() {
		return id;
	}
	
	public int getPetals() {
		return petals;
	}

	public long getUserId() {
		return userId;
	}

	/**
	 * Setters store any value. Nothing keeps capacityUsed at or below capacity, or keeps either
	 * one non-negative. Remaining space worked out as capacity minus capacityUsed can be negative,
	 * for example 100 held and 120 used gives -20.
	 */
	public void setCapacity(long capacity) {
		this.capacity = capacity;
	}
	public void setCapacityUsed(long capacityUsed) {
		this.capacityUsed = capacityUsed;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public void setGmtCreate(Date gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public void setGmtModified(Date gmtModified) {
		this.gmtModified = gmtModified;
	}

	public void setId(long id) {
		this.id = id;
	}
	public void setPetals(int petals) {
		this.petals = petals;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

}
