/*
 * Collection view callbacks plus a call that shows a loading state.
 */
package com.project.gugu.music.service.view;

public interface MyMusicView extends CollectView {

    void showLoading(boolean isFirstLoad,String again);
}
