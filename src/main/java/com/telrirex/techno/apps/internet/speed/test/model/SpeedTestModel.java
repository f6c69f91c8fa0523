/*
 * Holds one speed test result as plain mutable fields: download speed, upload speed and ping as
 * floats, two network type strings, a date-time string and a selection flag. Nothing is validated
 * or computed, so each field reads 0, null or false until its setter is called.
 */
package com.telrirex.techno.apps.internet.speed.test.model;

public class SpeedTestModel {

    float downloadSpeed;
    float uploadSpeed;
    float ping;
    String networkTypeName;
    String networkType;
    String dateTime;
    /**
     * Not a measurement; it is read through isSelected() and written through setIsSelected(),
     * separately from the other fields.
     */
    boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public float getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(float downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public float getPing() {
        return ping;
    }

    public void setPing(float ping) {
        this.ping = ping;
    }

    public float getUploadSpeed() {
        return uploadSpeed;
    }

    public void setUploadSpeed(float uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }

    public String getNetworkTypeName() {
        return networkTypeName;
    }

    public void setNetworkTypeName(String networkTypeName) {
        this.networkTypeName = networkTypeName;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }


}
