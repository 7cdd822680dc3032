/*
 * Holds the geo-IP answer plus the app's own fields. Only ip and org have getters, and only the
 * app's fields have setters, so the geo-IP part is read and the app part is written before
 * storing.
 */
package com.project.gugu.music.service.entity;

/**
 * The geo-IP answer ({ip, org, …}), extended with the app's own fields before it is stored under
 * v2/devices.
 */
public class GeoIpResponseModel {
    private String ip;
    private String org;
    private boolean backgroundable;
    private boolean downloadable;
    private String date;
    /**
     * A primitive, so it is 0 until setSimState is called.
     */
    private int simState;
    private String simOperatorName;

    public String getIp() {
        return ip;
    }

    public String getOrg() {
        return org;
    }

    public void setBackgroundable(boolean backgroundable) {
        this.backgroundable = backgroundable;
    }

    public void setDownloadable(boolean downloadable) {
        this.downloadable = downloadable;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSimState(int simState) {
        this.simState = simState;
    }

    public void setSimOperatorName(String simOperatorName) {
        this.simOperatorName = simOperatorName;
    }
}
