/*
 * Callback for rewarded ads, with one method for the reward and one for loading.
 */
package com.project.gugu.music.ui.interfaces;

public interface OnRewardedAdListener {
    public void onRewarded();
    public void onLoaded();
}
