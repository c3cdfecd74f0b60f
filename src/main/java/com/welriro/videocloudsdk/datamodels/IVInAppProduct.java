/*
 * Plain mutable holder for one product's id, name, limits and monthly price. Every field keeps
 * Java's default (null or 0) until its setter runs.
 */
package com.welriro.videocloudsdk.datamodels;

public class IVInAppProduct {

    private String id;
    private String name;
    private int maxSpaceLimit;
    private int viewPeriod;
    private int maxNoOfMarkedEvents;
    private int maxStorageTime;
    /**
     * Set to 0 explicitly, which matches the default, so an unset price reads as 0.0.
     */
    private float pricePerMonth = 0;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMaxSpaceLimit() {
        return maxSpaceLimit;
    }

    public void setMaxSpaceLimit(int maxSpaceLimit) {
        this.maxSpaceLimit = maxSpaceLimit;
    }

    /**
     * Returns the int field widened to float, so a stored 30 comes back as 30.0.
     */
    public float getViewPeriod() {
        return viewPeriod;
    }

    public void setViewPeriod(int viewPeriod) {
        this.viewPeriod = viewPeriod;
    }

    public int getMaxNoOfMarkedEvents() {
        return maxNoOfMarkedEvents;
    }

    public void setMaxNoOfMarkedEvents(int maxNoOfMarkedEvents) {
        this.maxNoOfMarkedEvents = maxNoOfMarkedEvents;
    }

    public int getMaxStorageTime() {
        return maxStorageTime;
    }

    public void setMaxStorageTime(int maxStorageTime) {
        this.maxStorageTime = maxStorageTime;
    }

    public float getPricePerMonth() {
        return pricePerMonth;
    }

    public void setPricePerMonth(float pricePerMonth) {
        this.pricePerMonth = pricePerMonth;
    }
}
