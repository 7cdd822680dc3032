/*
 * Read-only record of the newest app version: a numeric code, a display version, release notes, a
 * forced-update flag and two links. It has no setters and no constructor with arguments.
 */
package com.project.gugu.music.service.entity;

/**
 * The newest version of the app (v2/checkVer).
 */
public class VersionEntity {
    private int versionCode;
    private boolean forceUpdate;
    private String version;
    private String content;
    private String downloadUrl;
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getUrl() {
        return url;
    }
}
