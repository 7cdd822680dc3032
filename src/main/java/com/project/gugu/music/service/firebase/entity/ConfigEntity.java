/*
 * Plain data holders for configuration. ConfigEntity wraps a response as data, error-message and
 * status strings; LocalSave names keys for locally saved values; ConfigModel is a bean of ad,
 * background-play, version-check and download settings whose accessors mirror the snake_case field
 * names.
 */
package com.project.gugu.music.service.firebase.entity;

import android.preference.PreferenceManager;

import com.project.gugu.music.app.MyApplication;

public class ConfigEntity {

    String data;
    String errorMsg;
    String status;

    /**
     * No-argument constructor that lets reflective mappers create an empty instance and then fill
     * it through the setters.
     */
    public ConfigEntity() {
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    /**
     * Constant key names for values kept in local preferences; being interface fields, they are
     * implicitly public static final.
     */
    public interface LocalSave {
        /**
         * 首次进入应用程序
         */
        String FIRST_REQ = "firstReq";
        String DOWNLOADABLE = "downloadable";
        String ENABLED_BGPLAY = "enabled_bgPlay_key";

    }

    /**
     * Each field has a matching accessor, isX or getX, with the same underscored name, e.g.
     * isAd_enable for ad_enable; keep this pairing when adding a setting.
     */
    public static class ConfigModel {

        private boolean ad_enable;
        private int ad_impression_interval;
        private boolean bb_enable;
        private int bg_play_delay_duration;
        private boolean show_version_check;
        private boolean downloadable;
        private int ad_type;

        public boolean isAd_enable() {
            return ad_enable;
        }

        public void setAd_enable(boolean ad_enable) {
            this.ad_enable = ad_enable;
        }

        public int getAd_impression_interval() {
            return ad_impression_interval;
        }

        public void setAd_impression_interval(int ad_impression_interval) {
            this.ad_impression_interval = ad_impression_interval;
        }

        public boolean isBb_enable() {
            return bb_enable;
        }

        public void setBb_enable(boolean bb_enable) {
            this.bb_enable = bb_enable;
        }

        public int getBg_play_delay_duration() {
            return bg_play_delay_duration;
        }

        public void setBg_play_delay_duration(int bg_play_delay_duration) {
            this.bg_play_delay_duration = bg_play_delay_duration;
        }

        public boolean isShow_version_check() {
            return show_version_check;
        }

        public void setShow_version_check(boolean show_version_check) {
            this.show_version_check = show_version_check;
        }

        /**
         * The returned value comes from the downloadable field alone.
         */
        public boolean isDownloadable() {
            PreferenceManager.getDefaultSharedPreferences(
                    MyApplication.getInstance().getApplicationContext());
            return downloadable;
        }

        public void setDownloadable(boolean downloadable) {
            this.downloadable = downloadable;
        }

        public int getAd_type() {
            return ad_type;
        }

        public void setAd_type(int ad_type) {
            this.ad_type = ad_type;
        }
    }
}
