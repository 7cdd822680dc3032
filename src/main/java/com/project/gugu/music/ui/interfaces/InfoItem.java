/*
 * Lets list items report which kind of row they are: a video, a footer or an ad.
 */
package com.project.gugu.music.ui.interfaces;

public interface InfoItem {
    public InfoItemType getInfoItemType();

    enum InfoItemType { NORMAL_VIDEO_ITEM,NORMAL_FOOTER_ITEM,AD_ADMOB_ITEM,AD_FLUCT_ITEM };
}
