/*
 * Holder filled only through setters: no getter reads any field back, so the values leave the
 * object only when it is serialized as a whole.
 */
package com.project.gugu.music.service.entity;

/**
 * A user's feedback with the device's details, pushed to v2/feedbacks.
 */
public class FeedbackModel {
    private String suggestion;
    private String contact;
    private String manufacturer;
    private String model;
    private String deviceId;
    /**
     * A primitive, so it is false unless set.
     */
    private boolean enabled_BGPlay;
    private String ver_sdk;
    // yyyy-MM-dd HH:mm:ss
    private String date;
    /**
     * The version code is kept as a String, like the other version field.
     */
    private String versionCode;
    private String versionName;

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEnabled_BGPlay(boolean enabled_BGPlay) {
        this.enabled_BGPlay = enabled_BGPlay;
    }

    public void setVer_sdk(String ver_sdk) {
        this.ver_sdk = ver_sdk;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
