/*
 * Holds one camera's subscription figures as plain fields with getters and setters and no
 * validation, so numeric fields default to 0 and strings to null until set.
 */
package com.welriro.videocloudsdk.datamodels;

/**
 * Subscription details of a camera
 */
public class IVCameraSubscription {

	private String subscriptionPlan; 
	/**
	 * The limit is an int while usedSpaceLimit is a float, so comparing them promotes the limit to
	 * float.
	 */
	private int maxSpaceLimit;
	private float usedSpaceLimit;
	/**
	 * Nothing in this class checks noOfMarkedEvents against this maximum, and setters accept any
	 * value, including negatives.
	 */
	private int maxNoOfMarkedEvents;
	private int noOfMarkedEvents;
	private float pricePerMonth;
	private String cameraId;
	/**
	 * Kept as the raw string; no date format is checked or parsed.
	 */
	private String expiryDate;
	
	
	public int getMaxSpaceLimit() {
		return maxSpaceLimit;
	}
	public void setMaxSpaceLimit(int maxSpaceLimit) {
		this.maxSpaceLimit = maxSpaceLimit;
	}
	public float getPricePerMonth() {
		return pricePerMonth;
	}
	public void setPricePerMonth(float pricePerMonth) {
		this.pricePerMonth = pricePerMonth;
	}
	public int getMaxNoOfMarkedEvents() {
		return maxNoOfMarkedEvents;
	}
	public void setMaxNoOfMarkedEvents(int maxNoOfMarkedEvents) {
		this.maxNoOfMarkedEvents = maxNoOfMarkedEvents;
	}
	public String getCameraId() {
		return cameraId;
	}
	public void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}
	public String getExpiryDate() {
		return expiryDate;
	}
	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}
	public String getSubscriptionPlan() {
		return subscriptionPlan;
	}
	public void setSubscriptionPlan(String subscriptionPlan) {
		this.subscriptionPlan = subscriptionPlan;
	}
	public float getUsedSpaceLimit() {
		return usedSpaceLimit;
	}
	public void setUsedSpaceLimit(float usedSpaceLimit) {
		this.usedSpaceLimit = usedSpaceLimit;
	}
	public int getNoOfMarkedEvents() {
		return noOfMarkedEvents;
	}
	public void setNoOfMarkedEvents(int noOfMarkedEvents) {
		this.noOfMarkedEvents = noOfMarkedEvents;
	}
	
}
