/*
 * Cached advertisement state kept in preferences: help message, link, remaining watch time in
 * milliseconds, and today's earnings with a daily limit. The two string getters return "" instead
 * of null. AdvertisementFragment's empty checks rely on this, and its equality test on a fetched
 * message can then compare against a stored value that was never set.
 */
package com.obdevel.ui.wallet;

public class AdvertisementObj {
    private String messageToShow;
    private String linkAd;
    private long allTime;
    private double maxEarnToday;
    private double earnToday;

    public void setMessageToShow(String advertisementText) {
        this.messageToShow = advertisementText;
    }

    public void setLinkAd(String linkAd) {
        this.linkAd = linkAd;
    }

    public void setAllTime(long time) {
        this.allTime = time;
    }

    public void setMaxEarnToday(double maxEarnToday) {
        this.maxEarnToday = maxEarnToday;
    }

    public void setEarnToday(double earnToday) {
        this.earnToday = earnToday;
    }


    public double getEarnToday() {
        return earnToday;
    }

    public double getMaxEarnToday() {
        return maxEarnToday;
    }


    public long getAllTime() {
        return allTime;
    }

    public String getMessageToShow() {
        return messageToShow == null? "" : messageToShow;
    }

    public String getLinkAd() {
        return linkAd == null? "" : linkAd;
    }
}
