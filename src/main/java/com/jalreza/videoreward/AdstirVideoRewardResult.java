package com.jalreza.videoreward;

/**
 * What became of a shown ad.
 */
public class AdstirVideoRewardResult {
    private Status status;

    public enum Status {
        SHOWN
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
